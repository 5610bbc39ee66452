/*
 * Login outcome read through getters: account id, session token, login type text, and whether the
 * account is new.
 */
package com.peldafen.base.userpayment;

public class LoginResult {
    private long gameAccountId;
    private String sessionToken;
    private String loginType;
    private boolean isNew;

    public long getGameAccountId() {
        return gameAccountId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getLoginType() {
        return loginType;
    }

    public boolean isNew() {
        return isNew;
    }
}
