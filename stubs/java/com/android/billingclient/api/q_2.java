/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): which SKUs of
 * which type ("inapp" or "subs") to give details for.
 */
package com.android.billingclient.api;

import java.util.List;

public class q_2 {
    List<String> skus;
    String type;

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final q_2 params = new q_2();

        public Builder a(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder a(String type) {
            params.type = type;
            return this;
        }

        public q_2 a() {
            return params;
        }
    }
}
