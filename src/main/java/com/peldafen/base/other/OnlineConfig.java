package com.peldafen.base.other;

import android.os.Handler;
import android.os.Looper;

import com.peldafen.stubs.RemoteConfigService;

public class OnlineConfig {
    public static OnlineConfig instance = new OnlineConfig();

    /**
     * Asks the remote-config service off the main thread and hands the result to complete on the
     * main thread. A failed fetch completes with isSuccess false and no values.
     */
    public void getRemoteConfigAsync(GetOnlineConfig getOnlineConfig) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            OnlineConfigResult result;
            try {
                result = new OnlineConfigResult(true, RemoteConfigService.fetchValues());
            } catch (Exception e) {
                result = new OnlineConfigResult(false, null);
            }
            OnlineConfigResult finalResult = result;
            mainHandler.post(() -> getOnlineConfig.complete(finalResult));
        }).start();
    }
}
