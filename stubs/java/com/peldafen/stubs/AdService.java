/*
 * Stand-in for the ad service (not rebuilt here). A space id starts loading when it is first
 * asked for and is ready once the main thread has run; a show fires the events of a real ad on the
 * main thread and loads the next one. The banner is shown, hidden or removed.
 */
package com.peldafen.stubs;

import android.os.Handler;
import android.os.Looper;

import com.peldafen.base.simplenativead.PeldaFenBannerAdListener;
import com.peldafen.base.simplenativead.PeldaFenInterstitialAdListener;
import com.peldafen.base.simplenativead.PeldaFenRewardedVideoListener;
import com.peldafen.base.simplenativead.SimpleAdCallbackInfo;
import com.peldafen.base.simplenativead.SimpleAdInterface;

import java.util.Map;
import java.util.TreeMap;

public class AdService implements SimpleAdInterface {
    private static final String NETWORK = "stand-in";
    private static final String LOADING = "loading";
    private static final String READY = "ready";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Space id to its state; the banner's under "banner". */
    private final Map<String, String> states = new TreeMap<>();
    private PeldaFenRewardedVideoListener rewardedVideoListener;
    private PeldaFenInterstitialAdListener interstitialAdListener;
    private PeldaFenBannerAdListener bannerAdListener;

    @Override
    public void setPeldaFenRewardedVideoListener(PeldaFenRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    @Override
    public void setPeldaFenInterstitialAdListener(PeldaFenInterstitialAdListener listener) {
        interstitialAdListener = listener;
    }

    @Override
    public void setPeldaFenBannerAdListener(PeldaFenBannerAdListener listener) {
        bannerAdListener = listener;
    }

    private boolean isReady(String spaceId) {
        if (!states.containsKey(spaceId)) {
            load(spaceId);
        }
        return READY.equals(states.get(spaceId));
    }

    private void load(String spaceId) {
        states.put(spaceId, LOADING);
        mainHandler.post(() -> states.put(spaceId, READY));
    }

    @Override
    public boolean hasInterstitial(String spaceId) {
        return isReady(spaceId);
    }

    @Override
    public void showInterstitial(String spaceId) {
        if (isReady(spaceId)) {
            SimpleAdCallbackInfo info = new SimpleAdCallbackInfo(spaceId, "interstitial", NETWORK);
            load(spaceId);
            mainHandler.post(() -> interstitialAdListener.onInterstitialAdShow(spaceId, info));
            mainHandler.post(() -> interstitialAdListener.onInterstitialAdClose(spaceId, info));
        }
    }

    @Override
    public boolean hasReward(String spaceId) {
        return isReady(spaceId);
    }

    @Override
    public void showReward(String spaceId) {
        if (!isReady(spaceId)) {
            mainHandler.post(() -> rewardedVideoListener.onRewardedVideoAdPlayFail(spaceId, "not_ready", "no ad loaded for " + spaceId));
            return;
        }
        SimpleAdCallbackInfo info = new SimpleAdCallbackInfo(spaceId, "rewarded_video", NETWORK);
        load(spaceId);
        mainHandler.post(() -> rewardedVideoListener.onRewardedVideoAdPlayStart(spaceId, info));
        mainHandler.post(() -> rewardedVideoListener.onReward(spaceId, info));
        mainHandler.post(() -> rewardedVideoListener.onRewardedVideoAdPlayClosed(spaceId, info));
    }

    @Override
    public void showOrReShowBanner(int spaceId) {
        String id = Integer.toString(spaceId);
        states.put("banner", "shown " + id);
        mainHandler.post(() -> bannerAdListener.onAdImpress(id, new SimpleAdCallbackInfo(id, "banner", NETWORK)));
    }

    @Override
    public void hideBanner() {
        states.computeIfPresent("banner", (key, state) -> state.replace("shown", "hidden"));
    }

    @Override
    public void removeBanner() {
        states.remove("banner");
    }

    @Override
    public Map<String, String> getLoadingStatusSummary() {
        return new TreeMap<>(states);
    }
}
