/*
 * Result body carrying one game order id, with no accessor or constructor.
 */
package com.peldafen.simplenativeuserpayment.bean;

public class GoogleCheckResult {
    private long gameOrderId;
}
