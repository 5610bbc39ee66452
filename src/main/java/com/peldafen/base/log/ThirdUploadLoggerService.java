/*
 * Records analytics events under the backend label "third", turning every argument into a
 * string-to-string map. Fixed events such as game_start send an empty map, and level sends its
 * number. The four payment events share one helper that adds price, currency and an id under a
 * chosen key. logCustom passes the caller's map straight through.
 */
package com.peldafen.base.log;

import com.peldafen.stubs.AnalyticsBackend;

import java.util.HashMap;
import java.util.Map;

/**
 * Third-party analytics: each call is a named event with its values as text.
 */
public class ThirdUploadLoggerService {
    private static final String BACKEND = "third";

    public static void gameStart() {
        AnalyticsBackend.record(BACKEND, "game_start", new HashMap<>());
    }

    public static void login() {
        AnalyticsBackend.record(BACKEND, "login", new HashMap<>());
    }

    public static void registerEvent() {
        AnalyticsBackend.record(BACKEND, "register", new HashMap<>());
    }

    /**
     * Integer.toString turns, e.g., level 12 into "12".
     */
    public static void level(int levelId) {
        Map<String, String> params = new HashMap<>();
        params.put("level", Integer.toString(levelId));
        AnalyticsBackend.record(BACKEND, "level", params);
    }

    public static void addToCart(double price, String currency, String itemId) {
        AnalyticsBackend.record(BACKEND, "add_to_cart", payment(price, currency, "itemId", itemId));
    }

    public static void initCheckout(double price, String currency, String itemId) {
        AnalyticsBackend.record(BACKEND, "init_checkout", payment(price, currency, "itemId", itemId));
    }

    public static void purchase(double price, String currency, String itemId) {
        AnalyticsBackend.record(BACKEND, "purchase", payment(price, currency, "itemId", itemId));
    }

    public static void subscription(double price, String currency, String orderId) {
        AnalyticsBackend.record(BACKEND, "subscription", payment(price, currency, "orderId", orderId));
    }

    public static void logCustom(String eventName, Map<String, String> params) {
        AnalyticsBackend.record(BACKEND, eventName, params);
    }

    /**
     * Double.toString always keeps a decimal part, so price 5 becomes "5.0" and large prices
     * switch to exponent form, e.g. "1.0E7"; subscription keys its id as orderId, and the others
     * key it as itemId.
     */
    private static Map<String, String> payment(double price, String currency, String idName, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("price", Double.toString(price));
        params.put("currency", currency);
        params.put(idName, id);
        return params;
    }
}
