package com.peldafen.base.simplenativead;

import java.util.Map;

/**
 * The ad module as the bridge drives it.
 */
public interface SimpleAdInterface {
    void setPeldaFenRewardedVideoListener(PeldaFenRewardedVideoListener listener);

    void setPeldaFenInterstitialAdListener(PeldaFenInterstitialAdListener listener);

    void setPeldaFenBannerAdListener(PeldaFenBannerAdListener listener);

    boolean hasInterstitial(String spaceId);

    void showInterstitial(String spaceId);

    boolean hasReward(String spaceId);

    void showReward(String spaceId);

    void showOrReShowBanner(int spaceId);

    void hideBanner();

    void removeBanner();

    /**
     * Space id to its loading state.
     */
    Map<String, String> getLoadingStatusSummary();
}
