/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): which purchase
 * to consume, by its token.
 */
package com.android.billingclient.api;

public class i_2 {
    String token;

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final i_2 params = new i_2();

        public Builder a(String token) {
            params.token = token;
            return this;
        }

        public i_2 a() {
            return params;
        }
    }
}
