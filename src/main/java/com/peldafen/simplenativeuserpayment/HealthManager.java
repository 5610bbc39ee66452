/*
 * Checks the gateway's health with one HTTP request on a new thread and reports true only for
 * status 200. Connection errors, timeouts and any other status report false. The answer always
 * reaches the callback through the main looper of the given context.
 */
package com.peldafen.simplenativeuserpayment;

import android.content.Context;
import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells whether the gateway answers a GET on its health path with 200.
 */
public class HealthManager {
    private final Context context;

    public interface HealthCallback {
        void onHealthChecked(boolean health);
    }

    public HealthManager(Context context) {
        this.context = context;
    }

    /**
     * The callback runs on the main thread.
     */
    public void checkHealth(String url, HealthCallback callback) {
        // Built before the thread starts and bound to the main looper, which lets the worker hand
        // the result back to the main thread.
        Handler mainHandler = new Handler(context.getMainLooper());
        new Thread(() -> {
            boolean health;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // getResponseCode sends the request; any other status, e.g. 204 or 503, counts as
                // unhealthy.
                health = connection.getResponseCode() == 200;
                connection.disconnect();
            } catch (Exception e) {
                health = false;
            }
            boolean finalHealth = health;
            mainHandler.post(() -> callback.onHealthChecked(finalHealth));
        }).start();
    }
}
