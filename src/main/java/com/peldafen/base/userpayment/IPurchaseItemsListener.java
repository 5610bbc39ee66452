/*
 * Receives unconsumed paid orders, owned one-time items and subscriptions, one method per kind.
 */
package com.peldafen.base.userpayment;

public interface IPurchaseItemsListener {
    void getPurchaseItems(PurchaseItems purchaseItems);

    void getOneTimeItems(OneTimeItemList oneTimeItemList);

    void getSubscriptionItems(SubscriptionData subscriptionData);
}
