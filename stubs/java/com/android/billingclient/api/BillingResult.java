/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): the result of a
 * billing call, a response code (0 ok, 1 user canceled, 8 item not owned) and a debug message.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
