/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): the ids a
 * purchase carries from its flow.
 */
package com.android.billingclient.api;

public class a_2 {
    private final String profileId;

    a_2(String profileId) {
        this.profileId = profileId;
    }

    /**
     * The profile id given to the flow.
     */
    public String a() {
        return profileId;
    }
}
