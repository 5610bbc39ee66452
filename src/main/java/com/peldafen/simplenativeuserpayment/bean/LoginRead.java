/*
 * Login request body: the login type, its string parameter map, device id, game name, platform and
 * pn, each stored as passed by the constructor; there are no getters, so nothing here reads them
 * back.
 */
package com.peldafen.simplenativeuserpayment.bean;

import java.util.Map;

public class LoginRead {
    private String loginType;
    private Map<String, String> params;
    private String deviceid;
    private String gameName;
    private String platform;
    private String pn;

    public LoginRead(String loginType, Map<String, String> params, String deviceid, String gameName, String platform, String pn) {
        this.loginType = loginType;
        this.params = params;
        this.deviceid = deviceid;
        this.gameName = gameName;
        this.platform = platform;
        this.pn = pn;
    }
}
