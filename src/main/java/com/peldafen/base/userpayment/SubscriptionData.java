/*
 * Wraps a list of subscriptions, each with its item id, original transaction id and expiry time.
 */
package com.peldafen.base.userpayment;

import java.util.List;

public class SubscriptionData {
    private List<SubscriptionItem> subscriptionItems;

    public SubscriptionData(List<SubscriptionItem> subscriptionItems) {
        this.subscriptionItems = subscriptionItems;
    }

    public static class SubscriptionItem {
        private String itemId;
        private String originalTransactionId;
        private long expireTime;
    }
}
