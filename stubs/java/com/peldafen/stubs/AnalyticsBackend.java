/*
 * Stand-in for the analytics back ends, the SDK's own upload and the third-party one (services
 * not rebuilt here): it keeps each event, as "backend eventName {params}", and prints it.
 */
package com.peldafen.stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AnalyticsBackend {
    public static final List<String> events = new ArrayList<>();

    public static synchronized void record(String backend, String eventName, Map<String, String> params) {
        String event = backend + " " + eventName + " " + new TreeMap<>(params);
        events.add(event);
        System.out.println("analytics " + event);
    }
}
