/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): details of a SKU.
 */
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;
    final String type;

    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }
}
