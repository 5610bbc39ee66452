/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): details of a SKU.
 */
package com.android.billingclient.api;

public class p_2 {
    final String sku;
    final String type;

    public p_2(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String b() {
        return sku;
    }
}
