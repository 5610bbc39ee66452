/*
 * Auto-login outcome: game id, account id, login type as text, and whether the account is new, all
 * set only by the constructor.
 */
package com.peldafen.base.userpayment;

public class AutoLoginResult {
    private String gameId;
    private long gameAccountId;
    private String loginType;
    private boolean isNew;

    public AutoLoginResult(String gameId, long gameAccountId, String loginType, boolean isNew) {
        this.gameId = gameId;
        this.gameAccountId = gameAccountId;
        this.loginType = loginType;
        this.isNew = isNew;
    }
}
