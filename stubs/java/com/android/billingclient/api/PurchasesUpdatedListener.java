/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): hears the end of each purchase flow.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
