/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): the ids a
 * purchase carries from its flow.
 */
package com.android.billingclient.api;

public class AccountIdentifiers {
    private final String profileId;

    AccountIdentifiers(String profileId) {
        this.profileId = profileId;
    }

    /**
     * The profile id given to the flow.
     */
    public String getObfuscatedProfileId() {
        return profileId;
    }
}
