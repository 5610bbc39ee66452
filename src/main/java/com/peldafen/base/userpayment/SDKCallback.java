/*
 * Async result: success with a value, or fail with a State code and message.
 */
package com.peldafen.base.userpayment;

public interface SDKCallback<T> {
    void success(T t);

    void fail(State state);
}
