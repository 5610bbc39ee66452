/*
 * Ways to log in: by device or by Google Play account.
 */
package com.peldafen.base.userpayment;

public enum LOGIN_TYPE {
    DEVICE,
    GOOGLE_PLAY
}
