/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): answers a query of owned purchases.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
