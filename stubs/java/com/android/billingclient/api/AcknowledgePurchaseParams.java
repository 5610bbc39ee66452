/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): which purchase
 * to acknowledge, by its token.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String token;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String token) {
            params.token = token;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
