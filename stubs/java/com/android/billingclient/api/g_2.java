/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): what a purchase
 * flow buys and the ids it carries.
 */
package com.android.billingclient.api;

public class g_2 {
    p_2 skuDetails;
    String profileId;
    String accountId;

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final g_2 params = new g_2();

        public Builder a(p_2 skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder b(String profileId) {
            params.profileId = profileId;
            return this;
        }

        public Builder a(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public g_2 a() {
            return params;
        }
    }
}
