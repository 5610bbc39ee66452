package com.peldafen.base.userpayment;

import com.peldafen.simplenativeuserpayment.contants.ITEM_TYPE;

import java.util.Map;

public class ShopItem {
    private String itemId;
    private String name;
    private double price;
    private String currency;
    /**
     * One of the ITEM_TYPE names.
     */
    private String itemType;
    /**
     * Pay method name (a PAY_TYPE name) to that method's own item id, e.g. GOOGLE to the SKU.
     */
    private Map<String, String> methodItemMap;

    public String getItemId() {
        return itemId;
    }

    public double getDoublePrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getItemType() {
        return itemType;
    }

    public Map<String, String> getMethodItemMap() {
        return methodItemMap;
    }

    public boolean isConsume() {
        return ITEM_TYPE.consume.name().equals(itemType);
    }

    public boolean isUnconsume() {
        return ITEM_TYPE.unconsume.name().equals(itemType);
    }

    public boolean isSubscription() {
        return ITEM_TYPE.subscription.name().equals(itemType);
    }
}
