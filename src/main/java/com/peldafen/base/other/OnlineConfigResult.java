/*
 * Remote config outcome: a success flag and the values, which are null after a failed fetch.
 */
package com.peldafen.base.other;

import java.util.Map;

public class OnlineConfigResult {
    private boolean isSuccess;
    private Map<String, String> config;

    public OnlineConfigResult(boolean isSuccess, Map<String, String> config) {
        this.isSuccess = isSuccess;
        this.config = config;
    }
}
