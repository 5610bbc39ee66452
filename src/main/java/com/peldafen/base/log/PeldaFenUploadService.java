package com.peldafen.base.log;

import com.peldafen.stubs.AnalyticsBackend;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own event upload. Every event carries the uid of the logged-in account, once known.
 */
public class PeldaFenUploadService {
    private static String uid = "";

    public static void setUid(String uid) {
        PeldaFenUploadService.uid = uid;
    }

    public static void log(String eventName, Map<String, String> params) {
        Map<String, String> event = new HashMap<>(params);
        event.put("uid", uid);
        AnalyticsBackend.record("peldafen", eventName, event);
    }
}
