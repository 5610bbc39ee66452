/*
 * Exposes the native SDK's ad, attribution, logging, online-config, login and payment features as
 * static methods that take and return strings, and turns each asynchronous SDK result into a call
 * to instance.callback with an event name and a Gson JSON tree. init hands instance.getActivity()
 * to the SDK, so setActivity comes first. init registers the nested listener classes on whichever
 * SDK parts exist, then starts the online-config fetch and SDK initialisation. Synchronous getters
 * return JSON text or plain strings. Async methods return nothing and report later under event
 * names ending in Success or Fail. All calls share the static instance, gson and jsonParser.
 */
package com.peldafen.simplenativeunitybridge;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldafen.base.SimpleCallback;
import com.peldafen.base.SimpleStaticInfo;
import com.peldafen.base.attribution.SimpleAttributionCallback;
import com.peldafen.base.attribution.SimpleAttributionInfo;
import com.peldafen.base.log.ThirdUploadLoggerService;
import com.peldafen.base.other.GetOnlineConfig;
import com.peldafen.base.other.OnlineConfig;
import com.peldafen.base.other.OnlineConfigResult;
import com.peldafen.base.simplenativead.SimpleAdCallbackInfo;
import com.peldafen.base.simplenativead.PeldaFenBannerAdListener;
import com.peldafen.base.simplenativead.PeldaFenInterstitialAdListener;
import com.peldafen.base.simplenativead.PeldaFenRewardedVideoListener;
import com.peldafen.base.userpayment.AutoLoginResult;
import com.peldafen.base.userpayment.CheckLoginResult;
import com.peldafen.base.userpayment.IPurchaseItemsListener;
import com.peldafen.base.userpayment.LOGIN_TYPE;
import com.peldafen.base.userpayment.LoginResult;
import com.peldafen.base.userpayment.OneTimeItemList;
import com.peldafen.base.userpayment.PurchaseItems;
import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.base.userpayment.ShopItemResult;
import com.peldafen.base.userpayment.StartPaymentResult;
import com.peldafen.base.userpayment.State;
import com.peldafen.base.userpayment.SubscriptionData;
import com.peldafen.base.userpayment.UserInfoResult;
import com.peldafen.simplenativeandroidsdk.SimpleNativeAndroidSDK;

import java.util.HashMap;
import java.util.Map;

public class SimpleNativeUnityBridge {
    static String LOG_TAG = "SimpleBaseBridge";
    /**
     * Receives every event and supplies the activity; it is protected and non-final, so code in
     * this package or a subclass can replace the default implementation before init runs.
     */
    protected static BridgeInterface instance = new SimpleNativeUnityImpl();

    /**
     * Shared by all calls: gson serializes SDK result objects into trees or text, and jsonParser
     * reads the strings given to log and logThirdEvent.
     */
    private static Gson gson = new Gson();
    private static JsonParser jsonParser = new JsonParser();

    /**
     * init, onPause and onResume pass instance.getActivity() to the SDK, so this must be called
     * before them.
     */
    public static void setActivity(Activity activity) {
        instance.setActivity(activity);
    }

    /**
     * initJson is passed to the SDK unchanged. The listeners are registered before
     * sdkInitWithString is called, so they are in place for events raised while the SDK starts.
     * Each registration is skipped when its SDK part is null, and calling init again registers
     * fresh listener objects.
     */
    public static void init(String initJson) {
        if (null != SimpleNativeAndroidSDK.getAdInstance()) {
            SimpleNativeAndroidSDK.getAdInstance().setPeldaFenRewardedVideoListener(new SimpleNativeBridgeRewardListener());
            SimpleNativeAndroidSDK.getAdInstance().setPeldaFenInterstitialAdListener(new SimpleNativeBridgenInterstitialAdListener());
            SimpleNativeAndroidSDK.getAdInstance().setPeldaFenBannerAdListener(new SimpleNativeBridgenBannerAdListener());
        }

        if (null != SimpleNativeAndroidSDK.getAttrInstance()) {
            SimpleNativeAndroidSDK.getAttrInstance().setSimpleAttributionCallback( new SimpleNativeBridgeAttrCallback());
        }

        if(null != SimpleNativeAndroidSDK.getUserPaymentInterface()){
            SimpleNativeAndroidSDK.getUserPaymentInterface().setIPurchaseItemsListener(new SimpleNativeBridgePurchaseItemsListener());
        }

        // Runs independently of SDK initialisation; its result is delivered as
        // onlineConfigComplete with the OnlineConfigResult serialized by gson.
        OnlineConfig.instance.getRemoteConfigAsync(new GetOnlineConfig() {
            @Override
            public void complete(OnlineConfigResult onlineConfigResult) {
                instance.callback("onlineConfigComplete", gson.toJsonTree(onlineConfigResult));
            }
        });

        // The callback fires for both outcomes under the one name sdkInitSuccess, and the log line
        // is written either way, so receivers must read isSuccess: {"isSuccess":false,"msg":"x"}
        // still arrives as sdkInitSuccess.
        SimpleNativeAndroidSDK.sdkInitWithString(instance.getActivity(), initJson, new SimpleCallback() {
            @Override
            public void callback(boolean isSuccess, String message) {
                Log.d(LOG_TAG,"init success");
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("isSuccess",isSuccess);
                jsonObject.addProperty("msg",message);

                instance.callback("sdkInitSuccess",jsonObject);
            }
        });
    }

    /**
     * Both lifecycle forwards use instance.getActivity(), so they also depend on setActivity
     * having been called.
     */
    public static void onPause(){
        Log.d(LOG_TAG,"onPause");
        SimpleNativeAndroidSDK.onPause(instance.getActivity());
    }

    public static void onResume(){
        Log.d(LOG_TAG,"onResume");
        SimpleNativeAndroidSDK.onResume(instance.getActivity());
    }

    /**
     * Returns SimpleStaticInfo as JSON text, or null (not an empty string, unlike getShopItems)
     * when the SDK's static field is null.
     */
    public static String getStaticInfo(){
        SimpleStaticInfo simpleStaticInfo = SimpleNativeAndroidSDK.simpleStaticInfo;
        if(simpleStaticInfo != null){
            return gson.toJson(simpleStaticInfo);
        }

        return null;
    }

    // Expects {"eventName": ..., "params": {...}}; param values are passed on as strings
    public static void log(String logStr){
        // Nothing is caught: malformed text, a missing eventName or params key, or a params value
        // that is not an object each throw here.
        JsonObject jsonObject = jsonParser.parse(logStr).getAsJsonObject();
        String eventName = jsonObject.get("eventName").getAsString();
        JsonObject param = jsonObject.get("params").getAsJsonObject();

        Map<String, String> params = new HashMap<>();

        // Primitive values become their text, so {"level": 3, "won": true} gives level="3" and
        // won="true", while a null or object value throws from getAsString. Entries go into a
        // HashMap, so the original parameter order is not kept.
        for(Map.Entry<String, JsonElement> entry : param.entrySet()){

            params.put(entry.getKey(), entry.getValue().getAsString());
        }

        SimpleNativeAndroidSDK.log(eventName, params);
    }

    /**
     * The level number goes to the third-party upload logger as is, with no JSON parsing.
     */
    public static void logThirdLevel(int levelId){
        ThirdUploadLoggerService.level(levelId);
    }

    /**
     * Uses the same input format and conversion rules as log, but sends the event to
     * ThirdUploadLoggerService instead of the SDK.
     */
    public static void logThirdEvent(String logStr){
        JsonObject jsonObject = jsonParser.parse(logStr).getAsJsonObject();
        String eventName = jsonObject.get("eventName").getAsString();
        JsonObject param = jsonObject.get("params").getAsJsonObject();

        Map<String, String> params = new HashMap<>();

        for(Map.Entry<String, JsonElement> entry : param.entrySet()){

            params.put(entry.getKey(), entry.getValue().getAsString());
        }

        ThirdUploadLoggerService.logCustom(eventName, params);
    }

    /**
     * The ad calls below use getAdInstance() without the null check that init applies, so the ad
     * part must exist; a null instance throws NullPointerException.
     */
    public static boolean hasInterstitial(String spaceId){
        return SimpleNativeAndroidSDK.getAdInstance().hasInterstitial(spaceId);
    }

    public static void showInterstitial(String spaceId){
        SimpleNativeAndroidSDK.getAdInstance().showInterstitial(spaceId);
    }

    public static boolean hasReward(String spaceId){
        return SimpleNativeAndroidSDK.getAdInstance().hasReward(spaceId);
    }

    public static void showReward(String spaceId){
        SimpleNativeAndroidSDK.getAdInstance().showReward(spaceId);
    }

    /**
     * Banner space ids are ints here, while interstitial and rewarded ids are strings.
     */
    public static void showOrReShowBanner(int spaceId) { SimpleNativeAndroidSDK.getAdInstance().showOrReShowBanner(spaceId); }

    public static void hideBanner() { SimpleNativeAndroidSDK.getAdInstance().hideBanner(); }

    public static void removeBanner() { SimpleNativeAndroidSDK.getAdInstance().removeBanner(); }

    /**
     * Turns the SDK's status map into a JSON object string, so a map {x=y} becomes {"x":"y"}; a
     * null map yields the text null.
     */
    public static String getLoadingStatusSummary(){
        Map<String, String> status = SimpleNativeAndroidSDK.getAdInstance().getLoadingStatusSummary();
        return gson.toJson(status);
    }

    /**
     * Like the ad calls, the account methods use getUserPaymentInterface() unguarded, so the
     * payment part must exist.
     */
    public static boolean isLogin() {return SimpleNativeAndroidSDK.getUserPaymentInterface().isLogin();}

    /**
     * The numeric account id is returned as decimal text, so 42L becomes "42".
     */
    public static String getGameAccountId() { return Long.toString(SimpleNativeAndroidSDK.getUserPaymentInterface().getGameAccountId()); }

    public static String getSessionToken() { return SimpleNativeAndroidSDK.getUserPaymentInterface().getSessionToken();}

    public static void logout() { SimpleNativeAndroidSDK.getUserPaymentInterface().logout();}

    /**
     * Results arrive as autoLoginSuccess with the serialized AutoLoginResult, or as autoLoginFail
     * with the serialized State. The async methods below follow the same pattern, though the names
     * vary: checkLogin drops the Async suffix and loginWithTypeAsync keeps it.
     */
    public static void autoLoginAsync(boolean isGame) {
        SimpleNativeAndroidSDK.getUserPaymentInterface().autoLoginAsync(isGame, new SDKCallback<AutoLoginResult>() {
            @Override
            public void success(AutoLoginResult autoLoginResult) {
                instance.callback("autoLoginSuccess", gson.toJsonTree(autoLoginResult));
            }

            @Override
            public void fail(State state) {
                instance.callback("autoLoginFail", gson.toJsonTree(state));
            }
        });
    }

    public static void checkLoginAsync() {
        SimpleNativeAndroidSDK.getUserPaymentInterface().checkLoginAsync(new SDKCallback<CheckLoginResult>() {
            @Override
            public void success(CheckLoginResult checkLoginResult) {
                instance.callback("checkLoginSuccess", gson.toJsonTree(checkLoginResult));
            }

            @Override
            public void fail(State state) {
                instance.callback("checkLoginFail", gson.toJsonTree(state));
            }
        });
    }

    public static void loginWithTypeAsync(String type) {
        // type must match a LOGIN_TYPE constant name exactly, case included. Otherwise valueOf
        // throws IllegalArgumentException (NullPointerException for null) before the SDK is
        // called, and no callback is sent.
        LOGIN_TYPE loginType = LOGIN_TYPE.valueOf(type);
        SimpleNativeAndroidSDK.getUserPaymentInterface().loginWithTypeAsync(loginType, new SDKCallback<LoginResult>() {
            @Override
            public void success(LoginResult loginResult) {
                instance.callback("loginWithTypeAsyncSuccess", gson.toJsonTree(loginResult));
            }

            @Override
            public void fail(State state) {
                instance.callback("loginWithTypeAsyncFail", gson.toJsonTree(state));
            }
        });
    }

    public static void bindWithTypeAsync(String type) {
        // Follows the same name rule as loginWithTypeAsync.
        LOGIN_TYPE loginType = LOGIN_TYPE.valueOf(type);
        SimpleNativeAndroidSDK.getUserPaymentInterface().bindWithTypeAsync(loginType, new SDKCallback<UserInfoResult>() {
            @Override
            public void success(UserInfoResult userInfoResult) {
                instance.callback("bindWithTypeAsyncSuccess", gson.toJsonTree(userInfoResult));
            }

            @Override
            public void fail(State state) {
                instance.callback("bindWithTypeAsyncFail", gson.toJsonTree(state));
            }
        });
    }

    public static void unbindWithTypeAsync(String type) {
        // Follows the same name rule as loginWithTypeAsync.
        LOGIN_TYPE loginType = LOGIN_TYPE.valueOf(type);
        SimpleNativeAndroidSDK.getUserPaymentInterface().unbindWithTypeAsync(loginType, new SDKCallback<UserInfoResult>() {
            @Override
            public void success(UserInfoResult userInfoResult) {
                instance.callback("unbindWithTypeAsyncSuccess", gson.toJsonTree(userInfoResult));
            }

            @Override
            public void fail(State state) {
                instance.callback("unbindWithTypeAsyncFail", gson.toJsonTree(state));
            }
        });
    }

    public static void getUserInfoAsync() {
        SimpleNativeAndroidSDK.getUserPaymentInterface().getUserInfoAsync(new SDKCallback<UserInfoResult>() {
            @Override
            public void success(UserInfoResult userInfoResult) {
                instance.callback("getUserInfoAsyncSuccess", gson.toJsonTree(userInfoResult));
            }

            @Override
            public void fail(State state) {
                instance.callback("getUserInfoAsyncFail", gson.toJsonTree(state));
            }
        });
    }

    /**
     * Synchronous read: a null result gives "" rather than null, and a non-null result is
     * serialized and then passed through instance.change before being turned into text.
     * getShopItemsAsync does not apply change.
     */
    public static String getShopItems() {
        ShopItemResult shopItems = SimpleNativeAndroidSDK.getUserPaymentInterface().getShopItems();
        if(shopItems != null) {
            JsonElement jsonTree = gson.toJsonTree(shopItems);
            // The tree that change returns is what becomes the string, so a null return would
            // throw on toString.
            return instance.change(jsonTree).toString();
        }
        return "";
    }

    public static void getShopItemsAsync() {
        SimpleNativeAndroidSDK.getUserPaymentInterface().getShopItemsAsync(new SDKCallback<ShopItemResult>() {
            @Override
            public void success(ShopItemResult shopItemResult) {
                instance.callback("getShopItemsAsyncSuccess", gson.toJsonTree(shopItemResult));
            }

            @Override
            public void fail(State state) {
                instance.callback("getShopItemsAsyncFail", gson.toJsonTree(state));
            }
        });
    }

    /**
     * itemId and orderData go to the SDK unchanged; the outcome arrives later as
     * startPaymentSuccess or startPaymentFail.
     */
    public static void startPayment(String itemId, String orderData) {
        SimpleNativeAndroidSDK.getUserPaymentInterface().startPayment(itemId, orderData, new SDKCallback<StartPaymentResult>() {
            @Override
            public void success(StartPaymentResult startPaymentResult) {
                instance.callback("startPaymentSuccess", gson.toJsonTree(startPaymentResult));
            }

            @Override
            public void fail(State state) {
                instance.callback("startPaymentFail", gson.toJsonTree(state));
            }
        });
    }

    public static void consumeItem(String orderId) {
        // orderId must be decimal text within long range, e.g. "1001" becomes 1001L. Anything
        // else throws NumberFormatException.
        SimpleNativeAndroidSDK.getUserPaymentInterface().consumeItem(Long.parseLong(orderId));
    }

    /**
     * SubscriptionData also reaches instance through SimpleNativeBridgePurchaseItemsListener as
     * getSubscriptionItems, under a different event name from this query's.
     */
    public static void querySubscriptionAsync() {
        SimpleNativeAndroidSDK.getUserPaymentInterface().querySubscriptionAsync(new SDKCallback<SubscriptionData>() {
            @Override
            public void success(SubscriptionData subscriptionData) {
                instance.callback("querySubscriptionAsyncSuccess", gson.toJsonTree(subscriptionData));
            }

            @Override
            public void fail(State state) {
                instance.callback("querySubscriptionAsyncFail", gson.toJsonTree(state));
            }
        });
    }

    /**
     * OneTimeItemList also reaches instance through SimpleNativeBridgePurchaseItemsListener as
     * getOneTimeItems, separately from this query's events.
     */
    public static void queryOneTimeItemAsync() {
        SimpleNativeAndroidSDK.getUserPaymentInterface().queryOneTimeItemAsync(new SDKCallback<OneTimeItemList>() {
            @Override
            public void success(OneTimeItemList oneTimeItemList) {
                instance.callback("queryOneTimeItemAsyncSuccess", gson.toJsonTree(oneTimeItemList));
            }

            @Override
            public void fail(State state) {
                instance.callback("queryOneTimeItemAsyncFail", gson.toJsonTree(state));
            }
        });
    }

    /**
     * init registers this on the payment part; each callback forwards the SDK-supplied object,
     * serialized by gson, under an event named after the listener method.
     */
    public static class SimpleNativeBridgePurchaseItemsListener implements IPurchaseItemsListener {

        @Override
        public void getPurchaseItems(PurchaseItems purchaseItems) {
            instance.callback("getPurchaseItems", gson.toJsonTree(purchaseItems));
        }

        @Override
        public void getOneTimeItems(OneTimeItemList oneTimeItemList) {
            instance.callback("getOneTimeItems", gson.toJsonTree(oneTimeItemList));
        }

        @Override
        public void getSubscriptionItems(SubscriptionData subscriptionData) {
            instance.callback("getSubscriptionItems", gson.toJsonTree(subscriptionData));
        }
    }

    /**
     * The event name setAttributionInfo differs from the listener method getAttribution, so
     * receivers must match on setAttributionInfo.
     */
    public static class SimpleNativeBridgeAttrCallback implements SimpleAttributionCallback{

        @Override
        public void getAttribution(SimpleAttributionInfo simpleAttributionInfo) {
            instance.callback("setAttributionInfo", gson.toJsonTree(simpleAttributionInfo));
        }
    }

    /**
     * Banner events carry {"unitId": id, "callbackInfo": value}. callbackInfo is added with
     * addProperty, so it is a primitive value (whatever toJson returns) and not a nested object,
     * and a null adCallbackInfo throws NullPointerException. The interstitial and rewarded
     * listeners use the same shape.
     */
    public static class SimpleNativeBridgenBannerAdListener implements PeldaFenBannerAdListener {
        @Override
        public void onAdImpress(String id, SimpleAdCallbackInfo adCallbackInfo) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("unitId",id);
            jsonObject.addProperty("callbackInfo",adCallbackInfo.toJson());

            instance.callback("onAdImpress",jsonObject);
        }

        @Override
        public void onAdClick(String id, SimpleAdCallbackInfo adCallbackInfo) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("unitId",id);
            jsonObject.addProperty("callbackInfo",adCallbackInfo.toJson());

            instance.callback("onAdClick",jsonObject);
        }
    }

    /**
     * Each interstitial event takes the listener method's own name as its event name and uses the
     * same unitId/callbackInfo shape as banners.
     */
    public static class SimpleNativeBridgenInterstitialAdListener implements PeldaFenInterstitialAdListener {
        @Override
        public void onInterstitialAdShow(String id, SimpleAdCallbackInfo adCallbackInfo) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("unitId",id);
            jsonObject.addProperty("callbackInfo",adCallbackInfo.toJson());

            instance.callback("onInterstitialAdShow",jsonObject);
        }

        @Override
        public void onInterstitialAdClose(String id, SimpleAdCallbackInfo adCallbackInfo) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("unitId",id);
            jsonObject.addProperty("callbackInfo",adCallbackInfo.toJson());

            instance.callback("onInterstitialAdClose",jsonObject);
        }

        @Override
        public void onInterstitialAdClick(String id, SimpleAdCallbackInfo adCallbackInfo) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("unitId",id);
            jsonObject.addProperty("callbackInfo",adCallbackInfo.toJson());

            instance.callback("onInterstitialAdClick",jsonObject);
        }
    }

    /**
     * The id parameter is called spaceId here but is still sent under the key unitId, so receivers
     * read one key for every ad type.
     */
    public static class SimpleNativeBridgeRewardListener implements PeldaFenRewardedVideoListener {
        @Override
        public void onRewardedVideoAdPlayStart(String spaceId, SimpleAdCallbackInfo adCallbackInfo) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("unitId",spaceId);
            jsonObject.addProperty("callbackInfo",adCallbackInfo.toJson());

            instance.callback("onRewardedVideoAdPlayStart",jsonObject);
        }

        /**
         * Failures carry code and message in place of callbackInfo, both as strings; a null code
         * or message becomes a JSON null.
         */
        @Override
        public void onRewardedVideoAdPlayFail(String spaceId, String code, String message) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("unitId",spaceId);
            jsonObject.addProperty("code",code);
            jsonObject.addProperty("message",message);

            instance.callback("onRewardedVideoAdPlayFail",jsonObject);
        }

        @Override
        public void onRewardedVideoAdPlayClosed(String spaceId, SimpleAdCallbackInfo adCallbackInfo) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("unitId",spaceId);
            jsonObject.addProperty("callbackInfo",adCallbackInfo.toJson());

            instance.callback("onRewardedVideoAdPlayClosed",jsonObject);
        }

        @Override
        public void onRewardedVideoAdPlayClicked(String spaceId, SimpleAdCallbackInfo adCallbackInfo) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("unitId",spaceId);
            jsonObject.addProperty("callbackInfo",adCallbackInfo.toJson());

            instance.callback("onRewardedVideoAdPlayClicked",jsonObject);
        }

        /**
         * The reward is sent as its own onReward event, separate from the play events, with the
         * same unitId/callbackInfo shape.
         */
        @Override
        public void onReward(String spaceId, SimpleAdCallbackInfo adCallbackInfo) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("unitId",spaceId);
            jsonObject.addProperty("callbackInfo",adCallbackInfo.toJson());

            instance.callback("onReward",jsonObject);
        }
    }
}
