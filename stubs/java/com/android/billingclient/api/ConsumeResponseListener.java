/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): answers a consume with the purchase token.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
