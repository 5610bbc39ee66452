/*
 * Carries the single order id that a consume request posts.
 */
package com.peldafen.simplenativeuserpayment.bean;

public class ConsumeRead {
    private long orderId;

    public ConsumeRead(long orderId) {
        this.orderId = orderId;
    }
}
