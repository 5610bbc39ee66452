/*
 * Receives rewarded video events by space id; only a play failure carries an error code and
 * message instead of ad details, and onReward is a separate event from closing.
 */
package com.peldafen.base.simplenativead;

public interface PeldaFenRewardedVideoListener {
    void onRewardedVideoAdPlayStart(String spaceId, SimpleAdCallbackInfo adCallbackInfo);

    void onRewardedVideoAdPlayFail(String spaceId, String code, String message);

    void onRewardedVideoAdPlayClosed(String spaceId, SimpleAdCallbackInfo adCallbackInfo);

    void onRewardedVideoAdPlayClicked(String spaceId, SimpleAdCallbackInfo adCallbackInfo);

    void onReward(String spaceId, SimpleAdCallbackInfo adCallbackInfo);
}
