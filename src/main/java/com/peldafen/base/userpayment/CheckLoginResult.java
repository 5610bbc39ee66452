/*
 * Game id and account id of a checked login, exposed only through getters.
 */
package com.peldafen.base.userpayment;

public class CheckLoginResult {
    private String gameId;
    private long gameAccountId;

    public String getGameId() {
        return gameId;
    }

    public long getGameAccountId() {
        return gameAccountId;
    }
}
