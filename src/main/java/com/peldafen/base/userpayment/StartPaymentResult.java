/*
 * Holds the game order id of a started payment.
 */
package com.peldafen.base.userpayment;

public class StartPaymentResult {
    private long gameOrderId;

    public StartPaymentResult(long gameOrderId) {
        this.gameOrderId = gameOrderId;
    }
}
