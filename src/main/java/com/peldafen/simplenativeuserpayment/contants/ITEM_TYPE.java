/*
 * Three kinds of shop item, with the constant names used as written.
 */
package com.peldafen.simplenativeuserpayment.contants;

public enum ITEM_TYPE {
    consume,
    unconsume,
    subscription
}
