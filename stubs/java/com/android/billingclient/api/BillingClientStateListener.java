/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): hears the connection end or set up.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
