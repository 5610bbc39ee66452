package com.peldafen.base.userpayment;

import java.util.List;

/**
 * Paid orders that the game has not consumed yet: orderId, itemId and the order data given to
 * startPayment.
 */
public class PurchaseItems {
    private List<PurchaseItem> items;

    public static class PurchaseItem {
        private long orderId;
        private String itemId;
        private String orderData;
    }
}
