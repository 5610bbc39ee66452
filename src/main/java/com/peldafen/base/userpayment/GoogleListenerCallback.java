package com.peldafen.base.userpayment;

public interface GoogleListenerCallback {
    /**
     * Every response code of a Google Play purchase update, e.g. 0 ok, 1 user canceled.
     */
    void callbackCode(int code);
}
