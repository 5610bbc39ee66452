/*
 * Shop item list, exposed through a single getter.
 */
package com.peldafen.base.userpayment;

import java.util.List;

public class ShopItemResult {
    private List<ShopItem> items;

    public List<ShopItem> getItems() {
        return items;
    }
}
