/*
 * Payment request body: item id, pay method, order data and an extra string map, each stored as
 * passed, with no getters.
 */
package com.peldafen.simplenativeuserpayment.bean;

import java.util.Map;

public class PaymentParamsRead {
    private String itemId;
    private String method;
    private String orderData;
    private Map<String, String> extra;

    public PaymentParamsRead(String itemId, String method, String orderData, Map<String, String> extra) {
        this.itemId = itemId;
        this.method = method;
        this.orderData = orderData;
        this.extra = extra;
    }
}
