/*
 * Receives the outcome of an asynchronous remote config fetch.
 */
package com.peldafen.base.other;

public interface GetOnlineConfig {
    void complete(OnlineConfigResult onlineConfigResult);
}
