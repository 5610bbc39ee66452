/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): answers a SKU details query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface r_2 {
    void a(h_2 billingResult, List<p_2> skuDetailsList);
}
