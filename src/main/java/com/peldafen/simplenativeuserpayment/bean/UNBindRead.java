/*
 * Unbind request body naming the single login type to detach.
 */
package com.peldafen.simplenativeuserpayment.bean;

public class UNBindRead {
    private String loginType;

    public UNBindRead(String loginType) {
        this.loginType = loginType;
    }
}
