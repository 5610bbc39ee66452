/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): answers a consume with the purchase token.
 */
package com.android.billingclient.api;

public interface j_2 {
    void a(h_2 billingResult, String purchaseToken);
}
