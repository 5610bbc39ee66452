/*
 * Receives impressions and clicks of banner ads, with their details.
 */
package com.peldafen.base.simplenativead;

public interface PeldaFenBannerAdListener {
    void onAdImpress(String id, SimpleAdCallbackInfo adCallbackInfo);

    void onAdClick(String id, SimpleAdCallbackInfo adCallbackInfo);
}
