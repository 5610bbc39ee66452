/*
 * Receives show, close and click events of an interstitial ad, each with the ad's details.
 */
package com.peldafen.base.simplenativead;

public interface PeldaFenInterstitialAdListener {
    void onInterstitialAdShow(String id, SimpleAdCallbackInfo adCallbackInfo);

    void onInterstitialAdClose(String id, SimpleAdCallbackInfo adCallbackInfo);

    void onInterstitialAdClick(String id, SimpleAdCallbackInfo adCallbackInfo);
}
