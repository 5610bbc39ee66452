/*
 * Result body of subscription items; the getter returns the held list itself, which is null if
 * nothing set it.
 */
package com.peldafen.simplenativeuserpayment.bean;

import com.peldafen.base.userpayment.SubscriptionData;

import java.util.List;

public class GoogleQuerySubResult {
    private List<SubscriptionData.SubscriptionItem> subscriptionItems;

    public List<SubscriptionData.SubscriptionItem> getSubscriptionItems() {
        return subscriptionItems;
    }
}
