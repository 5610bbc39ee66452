/*
 * Checks ads, attribution, remote config and analytics through the Unity bridge, with init run
 * before each test. Ad behaviour is read from two sides: the Unity messages each ad event sends,
 * which await takes off the list, and the JSON status summary the bridge reports. Analytics events
 * are read from the list that AnalyticsBackend records.
 */
package com.peldafen.simplenativeunitybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldafen.stubs.AnalyticsBackend;

import org.junit.Before;
import org.junit.Test;

public class AdsAndAnalyticsJobsTest extends BridgeTestBase {

    @Before
    public void initSdk() {
        init();
    }

    /**
     * Ad messages carry the unit id and a callbackInfo JSON string, parsed separately, whose
     * spaceId must match it.
     */
    private static void assertAdEvent(String methodName, String spaceId) {
        JsonObject event = await(methodName);
        assertEquals(spaceId, event.get("unitId").getAsString());
        JsonObject info = JsonParser.parseString(event.get("callbackInfo").getAsString()).getAsJsonObject();
        assertEquals(spaceId, info.get("spaceId").getAsString());
    }

    @Test
    public void interstitialLoadsThenShowsAndCloses() {
        assertFalse(SimpleNativeUnityBridge.hasInterstitial("inter_1"));
        // Right after init the interstitial is still loading, so hasInterstitial stays false until
        // runUntil pumps the looper.
        assertTrue(SimpleNativeUnityBridge.getLoadingStatusSummary().contains("\"inter_1\":\"loading\""));
        runUntil(() -> SimpleNativeUnityBridge.hasInterstitial("inter_1"), "never loaded");
        SimpleNativeUnityBridge.showInterstitial("inter_1");
        // await searches the whole message list, so show and close are checked to arrive, not
        // checked for order.
        assertAdEvent("onInterstitialAdShow", "inter_1");
        assertAdEvent("onInterstitialAdClose", "inter_1");
    }

    @Test
    public void rewardedVideoPlaysRewardsAndCloses() {
        // Showing before the ad has loaded fails with a play-fail message for that unit.
        SimpleNativeUnityBridge.showReward("reward_1");
        assertEquals("reward_1", await("onRewardedVideoAdPlayFail").get("unitId").getAsString());
        runUntil(() -> SimpleNativeUnityBridge.hasReward("reward_1"), "never loaded");
        SimpleNativeUnityBridge.showReward("reward_1");
        assertAdEvent("onRewardedVideoAdPlayStart", "reward_1");
        assertAdEvent("onReward", "reward_1");
        assertAdEvent("onRewardedVideoAdPlayClosed", "reward_1");
    }

    @Test
    public void bannerShowsHidesAndGoes() {
        // The int argument 7 comes back as the string unit id "7" and appears in the summary.
        SimpleNativeUnityBridge.showOrReShowBanner(7);
        assertAdEvent("onAdImpress", "7");
        assertTrue(SimpleNativeUnityBridge.getLoadingStatusSummary().contains("\"banner\":\"shown 7\""));
        SimpleNativeUnityBridge.hideBanner();
        assertTrue(SimpleNativeUnityBridge.getLoadingStatusSummary().contains("\"banner\":\"hidden 7\""));
        SimpleNativeUnityBridge.removeBanner();
        // Removing drops the banner entry from the summary entirely, unlike hiding.
        assertFalse(SimpleNativeUnityBridge.getLoadingStatusSummary().contains("banner"));
    }

    @Test
    public void attributionAndRemoteConfigReachUnity() {
        // Both messages follow init with no further call, and config values arrive as strings.
        assertEquals("Organic", await("setAttributionInfo").get("network").getAsString());
        JsonObject config = await("onlineConfigComplete");
        assertTrue(config.get("isSuccess").getAsBoolean());
        assertEquals("true", config.getAsJsonObject("config").get("show_shop").getAsString());
    }

    @Test
    public void eventsReachTheAnalyticsBackEnds() {
        SimpleNativeUnityBridge.log("{\"eventName\":\"open_chest\",\"params\":{\"n\":3}}");
        SimpleNativeUnityBridge.logThirdEvent("{\"eventName\":\"tutorial\",\"params\":{\"step\":\"two\"}}");
        SimpleNativeUnityBridge.logThirdLevel(4);
        // The peldafen event gains a uid parameter after the game's own ones; third-party events
        // and levels pass on without it.
        assertTrue(AnalyticsBackend.events.stream().anyMatch(e -> e.startsWith("peldafen open_chest {n=3, uid=")));
        assertTrue(AnalyticsBackend.events.contains("third tutorial {step=two}"));
        assertTrue(AnalyticsBackend.events.contains("third level {level=4}"));
        // Input that is not a JSON object throws IllegalStateException at the call.
        assertThrows(IllegalStateException.class, () -> SimpleNativeUnityBridge.logThirdEvent("[\"tutorial\"]"));
    }
}
