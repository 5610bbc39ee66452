/*
 * Exposes the SDK through static methods: module getters, initialization, lifecycle forwarding and
 * event logging. The payment, ad and attribution modules are created once when the class loads, so
 * every getter returns the same instance. sdkInitWithString parses the config, builds the static
 * app info with a device id kept in SharedPreferences, and passes both to the payment module's
 * init. onPause, onResume and log only forward their calls.
 */
package com.peldafen.simplenativeandroidsdk;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.peldafen.base.SimpleCallback;
import com.peldafen.base.SimpleConfig;
import com.peldafen.base.SimpleStaticInfo;
import com.peldafen.base.Utils;
import com.peldafen.base.attribution.SimpleAttributionInterface;
import com.peldafen.base.log.PeldaFenUploadService;
import com.peldafen.base.simplenativead.SimpleAdInterface;
import com.peldafen.base.userpayment.UserPaymentInterface;
import com.peldafen.simplenativeuserpayment.UserPaymentSDK;
import com.peldafen.stubs.AdService;
import com.peldafen.stubs.AttributionService;

import java.util.Map;
import java.util.UUID;

/**
 * The SDK's entry point. Its modules exist from the start, so listeners can be attached before
 * init.
 */
public class SimpleNativeAndroidSDK {
    /**
     * The SharedPreferences file and key where the device id is kept; changing either makes every
     * install create a new id.
     */
    private static final String FILE_NAME = "PeldaFenSDK";
    private static final String DEVICE_ID_KEY = "deviceId";

    /**
     * Null until sdkInitWithString has run.
     */
    public static SimpleStaticInfo simpleStaticInfo = null;

    private static final UserPaymentInterface userPaymentInterface = new UserPaymentSDK();
    private static final SimpleAdInterface adInstance = new AdService();
    private static final SimpleAttributionInterface attrInstance = new AttributionService();

    public static UserPaymentInterface getUserPaymentInterface() {
        return userPaymentInterface;
    }

    public static SimpleAdInterface getAdInstance() {
        return adInstance;
    }

    public static SimpleAttributionInterface getAttrInstance() {
        return attrInstance;
    }

    /**
     * initJson is parsed into SimpleConfig, e.g. {"gameName":"demo","host":"http://127.0.0.1:8080"}.
     */
    public static void sdkInitWithString(Activity activity, String initJson, SimpleCallback simpleCallback) {
        // Gson leaves fields that are missing from the JSON as null, so, e.g., {"gameName":"demo"}
        // gives a null host and iphost.
        SimpleConfig simpleConfig = new Gson().fromJson(initJson, SimpleConfig.class);
        // Platform is always "android" and pn is the app package name; the info goes into the
        // public static field before init, so other code can read it from then on.
        simpleStaticInfo = new SimpleStaticInfo(simpleConfig.gameName, "android", activity.getPackageName(), getDeviceId(activity));
        userPaymentInterface.init(activity, simpleStaticInfo, simpleConfig, simpleCallback);
    }

    /**
     * A random id made on the first start and kept on disk, so it stays the same afterwards.
     */
    private static String getDeviceId(Context context) {
        // readDiskData gives null only when nothing is stored, which happens on the first start or
        // after the key is cleared.
        String deviceId = Utils.readDiskData(context, FILE_NAME, DEVICE_ID_KEY);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // Saved with apply, so the id is returned at once while the write finishes in the
            // background.
            Utils.saveDiskData(context, FILE_NAME, DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }

    public static void onPause(Activity activity) {
        userPaymentInterface.onPause(activity);
    }

    public static void onResume(Activity activity) {
        userPaymentInterface.onResume(activity);
    }

    public static void log(String eventName, Map<String, String> params) {
        PeldaFenUploadService.log(eventName, params);
    }
}
