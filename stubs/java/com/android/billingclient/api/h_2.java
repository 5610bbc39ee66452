/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): the result of a
 * billing call, a response code (0 ok, 1 user canceled, 8 item not owned) and a debug message.
 */
package com.android.billingclient.api;

public class h_2 {
    private final int responseCode;
    private final String debugMessage;

    public h_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int a() {
        return responseCode;
    }

    public String c() {
        return debugMessage;
    }
}
