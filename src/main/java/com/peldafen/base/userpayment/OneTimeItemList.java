/*
 * Wraps the list of owned one-time items.
 */
package com.peldafen.base.userpayment;

import java.util.List;

public class OneTimeItemList {
    private List<OneTimeItem> items;

    public OneTimeItemList(List<OneTimeItem> items) {
        this.items = items;
    }
}
