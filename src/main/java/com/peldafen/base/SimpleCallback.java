/*
 * Callback reporting whether an operation succeeded, with a message.
 */
package com.peldafen.base;

public interface SimpleCallback {
    void callback(boolean isSuccess, String message);
}
