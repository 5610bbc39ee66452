package com.peldafen.simplenativeuserpayment.bean;

import com.peldafen.base.userpayment.LOGIN_TYPE;

import java.util.Map;

/**
 * What a login type proves on this device, e.g. DEVICE: its device id.
 */
public class ClientLoginParams {
    private LOGIN_TYPE loginType;
    private Map<String, String> params;

    public ClientLoginParams(LOGIN_TYPE loginType, Map<String, String> params) {
        this.loginType = loginType;
        this.params = params;
    }

    public LOGIN_TYPE getLoginType() {
        return loginType;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
