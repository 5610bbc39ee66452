/*
 * Pay channels; PaymentServices inits each constant, so each one needs an IPayFactory mapping.
 */
package com.peldafen.simplenativeuserpayment.contants;

public enum PAY_TYPE {
    GOOGLE
}
