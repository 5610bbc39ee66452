/*
 * Request body pairing a login type name with its parameter map.
 */
package com.peldafen.simplenativeuserpayment.bean;

import java.util.Map;

public class BindRead {
    private String loginType;
    private Map<String, String> params;

    public BindRead(String loginType, Map<String, String> params) {
        this.loginType = loginType;
        this.params = params;
    }
}
