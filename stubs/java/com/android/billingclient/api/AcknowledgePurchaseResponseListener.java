/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): answers an acknowledge.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
