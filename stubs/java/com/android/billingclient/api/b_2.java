/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): which purchase
 * to acknowledge, by its token.
 */
package com.android.billingclient.api;

public class b_2 {
    String token;

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final b_2 params = new b_2();

        public Builder a(String token) {
            params.token = token;
            return this;
        }

        public b_2 a() {
            return params;
        }
    }
}
