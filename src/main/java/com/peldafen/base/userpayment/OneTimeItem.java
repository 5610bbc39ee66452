/*
 * One owned one-time item: its item id, SKU and purchase time; only the item id has a getter.
 */
package com.peldafen.base.userpayment;

public class OneTimeItem {
    private String itemId;
    private String sku;
    private long purchaseTime;

    public OneTimeItem(String itemId, String sku, long purchaseTime) {
        this.itemId = itemId;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
    }

    public String getItemId() {
        return itemId;
    }
}
