/*
 * Result body whose one field, the game order id, the getter returns.
 */
package com.peldafen.simplenativeuserpayment.bean;

public class PaymentParamsResult {
    private long gameOrderId;

    public long getGameOrderId() {
        return gameOrderId;
    }
}
