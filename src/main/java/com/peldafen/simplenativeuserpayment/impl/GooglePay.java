package com.peldafen.simplenativeuserpayment.impl;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.peldafen.base.SimpleStaticInfo;
import com.peldafen.base.log.ThirdUploadLoggerService;
import com.peldafen.base.userpayment.GoogleListenerCallback;
import com.peldafen.base.userpayment.OneTimeItem;
import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.base.userpayment.ShopItem;
import com.peldafen.base.userpayment.ShopItemResult;
import com.peldafen.base.userpayment.StartPaymentResult;
import com.peldafen.base.userpayment.State;
import com.peldafen.base.userpayment.SubscriptionData;
import com.peldafen.simplenativeuserpayment.EventName;
import com.peldafen.simplenativeuserpayment.ServerCall;
import com.peldafen.simplenativeuserpayment.UrlPath;
import com.peldafen.simplenativeuserpayment.UserPaymentSDK;
import com.peldafen.simplenativeuserpayment.UserPaymentSDKContext;
import com.peldafen.simplenativeuserpayment.bean.GoogleCheckRead;
import com.peldafen.simplenativeuserpayment.bean.GoogleCheckResult;
import com.peldafen.simplenativeuserpayment.bean.GoogleQuerySubRead;
import com.peldafen.simplenativeuserpayment.bean.GoogleQuerySubResult;
import com.peldafen.simplenativeuserpayment.contants.ERROR_CODE;
import com.peldafen.simplenativeuserpayment.contants.ITEM_TYPE;
import com.peldafen.simplenativeuserpayment.contants.PAY_TYPE;
import com.peldafen.simplenativeuserpayment.inter.IPay;
import com.peldafen.simplenativeuserpayment.inter.ResponseParser;
import com.peldafen.simplenativeuserpayment.services.UnconsumeItemHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play payment channel. It maps store SKUs to shop items, starts purchases and settles
 * finished ones with the game server before consuming or acknowledging them.
 */
public class GooglePay implements o_2, IPay {
    public static PAY_TYPE payType = PAY_TYPE.GOOGLE;

    /**
     * Shared singleton. init must run on it before startPayment or querySubscription, because both
     * use billingClient.
     */
    public static GooglePay instance = new GooglePay();
    public static String LOG_TAG = UserPaymentSDK.LOG_TAG + "GooglePay";

    /**
     * Stays null until init, so any call made before init fails on this field.
     */
    d_2 billingClient=null;
    private Activity activity;
    private Map<String, ShopItem> productIdToItemMap;

    private GoogleListenerCallback googleListenerCallback;
    public void setGoogleListenerCallback(GoogleListenerCallback googleListenerCallback) {
        this.googleListenerCallback = googleListenerCallback;
    }

    /**
     * Set as soon as the connection has been started, not when it succeeds. A true value does not
     * mean the client is connected.
     */
    public boolean hasInited = false;

    @Override
    public void init(Activity activity, ShopItemResult shopItemResult){
        this.activity = activity;
        this.productIdToItemMap = new HashMap<>();

        // Items with no GOOGLE entry in their method map are left out. If two items share a SKU,
        // the later one wins.
        for (ShopItem shopItem : shopItemResult.getItems()) {
            String sku = shopItem.getMethodItemMap().get(payType.toString());
            Log.i(LOG_TAG, String.format("find item %s %s", sku, shopItem.getItemId()));
            if (null != sku) {
                this.productIdToItemMap.put(sku, shopItem);
            }
        }

        // Passing this as the listener routes every purchase result to onPurchasesUpdated.
        this.billingClient = d_2.a(activity).a(this).a().b();
        this.billingClient.a(new f_2(){

            @Override
            public void a() {
                // A dropped connection is only logged here. startPayment checks the connection and
                // reconnects before buying.
                Log.i(LOG_TAG,  "connect fail and would try before buying");
            }

            @Override
            public void a(h_2 billingResult) {
                // 0 = OK
                if (billingResult.a()==0){
                    Log.i(LOG_TAG,  "connect to google ok");
                    // On each successful connect, purchases and subscriptions left over from
                    // earlier sessions are replayed, so nothing bought while the app was closed is
                    // lost.
                    queryPurchase();
                    querySubscriptionAndCall();
                } else {
                    Log.i(LOG_TAG, String.format("connect success but return %d not ok", billingResult.a()));
                }
            }
        });
        this.hasInited = true;
    }

    /**
     * Pending in-app purchases found at start-up go through the same processPurchases path as
     * fresh ones. A non-zero code drops them until the next init.
     */
    private void queryPurchase(){
        this.billingClient.a("inapp", new n_2() {
            @Override
            public void a(@NonNull h_2 billingResult, @NonNull List<l_2> list) {
                if (billingResult.a() != 0) {
                    Log.e(LOG_TAG, "google start up query purchase error");
                    return;
                }
                Log.i(LOG_TAG, "google query purchase success");
                processPurchases(list);
            }

        });
    }

    /**
     * Lists owned subscriptions, reduces each order id to its first order, and asks the server for
     * their state. Exactly one of success or fail is called on callback.
     */
    public void querySubscription(SDKCallback<SubscriptionData> callback){
        this.billingClient.a("subs", new n_2() {
            @Override
            public void a(@NonNull h_2 billingResult, @NonNull List<l_2> list) {
                if (billingResult.a() != 0) {
                    Log.e(LOG_TAG,  String.format("google query subscription error %d %s", billingResult.a(), billingResult.c()));
                    callback.fail(ERROR_CODE.CLIENT_GOOGLE_QUERY_FAIL.withMsg(String.format(" query result %d %s", billingResult.a(), billingResult.c())));
                    return;
                }
                Log.i(LOG_TAG, "google query subscription success");
                // An empty purchase list still posts an empty id list to the server.
                List<String> originalTransactionIds = new ArrayList();
                for (l_2 purchase : list) {
                    String orderId = purchase.d();
                    String originalTransactionId = toOriginalTransactionId(orderId);
                    originalTransactionIds.add(originalTransactionId);
                }
                ServerCall<GoogleQuerySubRead,GoogleQuerySubResult> serverCall = new ServerCall<>();
                SimpleStaticInfo userSDKStaticInfo = UserPaymentSDKContext.instance.getSimpleStaticInfo();
                serverCall.postJsonAsync(false, UrlPath.GOOGLE_QUERY_SUB_PATH, new GoogleQuerySubRead(originalTransactionIds), new SDKCallback<GoogleQuerySubResult>() {

                    @Override
                    public void success(GoogleQuerySubResult googleQuerySubResult) {
                        handleQuerySubResult(googleQuerySubResult);
                    }

                    public void handleQuerySubResult(GoogleQuerySubResult googleQuerySubResult) {
                        SubscriptionData subscriptionData = new SubscriptionData(googleQuerySubResult.getSubscriptionItems());
                        callback.success(subscriptionData);
                    }

                    @Override
                    public void fail(State state) {
                        EventName.uploadQuerySubCheckFail(state);
                        Log.e(LOG_TAG, "fail to query google sub " + state.getCode() + " " + state.getMsg());
                        callback.fail(state);
                    }
                }, new ResponseParser() {
                    @Override
                    public Object parse(JsonElement object) {
                        return parseResult(object);
                    }

                    public GoogleQuerySubResult parseResult(JsonElement object) {
                        Gson gson = new Gson();
                        GoogleQuerySubResult queryResult = gson.fromJson(object, GoogleQuerySubResult.class);
                        return queryResult;
                    }
                });
            }

        });
    }

    /**
     * Renewal order ids extend the first order's id. For example, "GPA.11-22..3" gives
     * "GPA.11-22", and "GPA.11-22" is returned as is.
     */
    public String toOriginalTransactionId(String orderId) {
        // Cuts at the first "..", so only the part before it is kept.
        int indexOfDot = orderId.indexOf("..");
        if (indexOfDot >= 0) {
            return orderId.substring(0, indexOfDot);
        } else {
            return orderId;
        }
    }

    /**
     * id is the store SKU for shopItem. A success callback means only that the purchase screen
     * opened.
     */
    @Override
    public void startPayment(long gameOrderId,ShopItem shopItem,String id, SDKCallback<StartPaymentResult> callback) {
        String productId = id;


        // The connection may have dropped since init, so it is rebuilt here. If it fails, the
        // callback gets a fail result and no purchase starts.
        if (this.billingClient.a()) {
            querySku(gameOrderId, shopItem, productId, callback);
        } else {
            billingClient.a(new f_2() {
                private boolean setupFinished = false;

                @Override
                public void a() {
                    Log.i(LOG_TAG, "connect fail and would try before buying");
                    if (!setupFinished) {
                        callback.fail(ERROR_CODE.CLIENT_GOOGLE_PAY_NOT_CONNECT);
                    }
                }

                @Override
                public void a(h_2 billingResult) {
                    setupFinished = true;
                    int code = billingResult.a();
                    if (code == 0) {
                        Log.i(LOG_TAG, "connect to google ok");
                        querySku(gameOrderId, shopItem, productId, callback);
                    } else {
                        callback.fail(ERROR_CODE.CLIENT_GOOGLE_PAY_RESPONSE_NOTOK.withMsg("in api onBillingSetupFinished"));
                    }
                }
            });
        }
    }

    /**
     * Consumable and unconsumable items are looked up as "inapp", subscriptions as "subs".
     */
    private void querySku(long gameOrderId,ShopItem shopItem,String productId,SDKCallback<StartPaymentResult> callback) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        String skuType;
        if (shopItem.isConsume()||shopItem.isUnconsume()) {
            skuType= "inapp";
        } else if (shopItem.isSubscription()) {
            skuType= "subs";
        } else {
            skuType= "";
        }
        q_2 skuDetailsParams = q_2
                .a()
                .a(skuList)
                .a(skuType).a();
        this.billingClient.a(skuDetailsParams, new r_2() {
            @Override
            public void a(h_2 billingResult, List<p_2> skuDetailsList) {
                if (billingResult.a() != 0) {
                    Log.e(LOG_TAG, "querySkuDetailsAsync return fail");
                    callback.fail(ERROR_CODE.CLIENT_GOOGLE_PAY_RESPONSE_NOTOK.withMsg("in api querySkuDetailsAsync"));
                    return;
                }
                p_2 skuDetails = null;
                // The SKU list can hold other entries, so the exact productId is searched for. If
                // it is missing, the callback fails with SKU_NOT_FOUND.
                for (p_2 sd : skuDetailsList) {
                    if(sd.b().equals(productId)) {
                        skuDetails = sd;
                        break;
                    }
                }
                if(null!=skuDetails) {
                    startBilling(gameOrderId, skuDetails, callback);
                } else {
                    Log.e(LOG_TAG, String.format("not find %s in google's sku", productId));
                    callback.fail(ERROR_CODE.CLIENT_GOOGLE_PAY_SKU_NOT_FOUND.withMsg(productId));
                }

            }
        });
    }


    /**
     * Both ids are sent as decimal strings. getGameOrderIdFromPurchase parses a decimal string
     * back from the purchase to find its game order.
     */
    private void startBilling(long gameOrderId,p_2 skuDetails, SDKCallback<StartPaymentResult> callback) {
        g_2 billingFlowParams = g_2.a()
                .a(skuDetails)
                .b(Long.toString(gameOrderId))
                .a(Long.toString(UserPaymentSDKContext.instance.getGameAccountId()))
                .a();
        h_2 billingResult = billingClient.a(activity, billingFlowParams);
        int code = billingResult.a();
        // Code 0 only means the flow was launched. The outcome arrives later in
        // onPurchasesUpdated.
        if (code == 0) {
            callback.success(new StartPaymentResult(gameOrderId));
        } else {
            Log.e(LOG_TAG, String.format("startBilling getting code %d", code));
            callback.fail(ERROR_CODE.CLIENT_GOOGLE_PAY_BUY_FAIL.withMsg(String.format("getting code:%d", code)));
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull h_2 billingResult, @Nullable List<l_2> purchases) {
        // The annotation is not enforced at run time, so a null result is still guarded.
        if (null == billingResult) {
            Log.wtf(LOG_TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.a();
        String debugMessage = billingResult.c();
        Log.d(LOG_TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        // Codes not listed here are only logged and passed on to the callback.
        switch (responseCode) {
            case 0: // OK
                if (null == purchases) {
                    Log.d(LOG_TAG, "onPurchasesUpdated: null purchase list");
                } else {
                    processPurchases(purchases);
                }
                break;
            case 7: // item already owned
                Log.i(LOG_TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            case 1: // user canceled
                Log.i(LOG_TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            case 5: // developer error
                Log.e(LOG_TAG, "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                break;

        }
        // The callback receives every response code, including failures and cancels.
        if (null != googleListenerCallback) {
            googleListenerCallback.callbackCode(responseCode);
        }
    }

    /**
     * Only purchases in state 1 are settled. Others, such as pending ones, are logged and will
     * come back on a later update or query.
     */
    private void processPurchases(List<l_2> purchaseList) {
        Log.i(LOG_TAG, "ready to processPurchases with " + purchaseList.size() + " items");
        for (l_2 purchase : purchaseList ){
            switch (purchase.a()) {
                case 1: // purchased
                    String itemType = null;
                    // With several SKUs, the type of the last SKU that has a shop item decides the
                    // path.
                    for(String sku : purchase.h()){
                        ShopItem shopItem = productIdToItemMap.get(sku);
                        Log.i(LOG_TAG, "find sku is " + sku);
                        if (null == shopItem) {
                            Log.e(LOG_TAG, "find no item match to sku " + sku);
                        } else {
                            itemType = shopItem.getItemType();
                            Log.i(LOG_TAG, "find item " + shopItem.getItemId() + " " + shopItem.getItemType() + " match to sku " + sku);
                        }
                    }
                    // Consumables are consumed, unconsumables are acknowledged once, and every
                    // other type is acknowledged as a subscription.
                    if (ITEM_TYPE.consume.name().equals(itemType)) {
                        consumePurchase(purchase);
                    } else if (ITEM_TYPE.unconsume.name().equals(itemType)) {
                        // When purchase.i() is true, the item goes straight to
                        // UnconsumeItemHandler with no server check.
                        if (purchase.i()) {
                            UnconsumeItemHandler.getInstance().addOneTimeItem(getOneTimeItem(purchase));
                        } else {
                            ackOneTimePurchase(purchase);
                        }
                    } else {
                        ackSubscription(purchase);
                    }
                    break;
                default:
                    String skuList = "";
                    for(String sku : purchase.h()) {
                        skuList += sku;
                    }
                    Log.i(LOG_TAG, "find " + skuList + " " + purchase.a());
            }
        }
        // Runs once after the loop, even for an empty list, so queued one-time items are
        // delivered.
        UnconsumeItemHandler.getInstance().tryCallOneTimeItems();
    }

    /**
     * Returns -1 when the stored id is missing or not a number. For example, "1024" gives 1024 and
     * "ab1" gives -1. Callers treat a negative value as "no game order".
     */
    private long getGameOrderIdFromPurchase(l_2 purchase) {
        String profileId = purchase.c().a();
        if (profileId != null) {
            try {
                return Long.valueOf(profileId);
            } catch (NumberFormatException numberFormatException) {
                Log.e(LOG_TAG, String.format("find purchase with profileId %s not long and skip", profileId));
            }
        }
        return -1L;
    }

    /**
     * Only the first SKU is used to find the shop item.
     */
    private OneTimeItem getOneTimeItem(l_2 purchase) {
        String sku = purchase.h().get(0);
        ShopItem shopItem = productIdToItemMap.get(sku);
        OneTimeItem oneTimeItem = new OneTimeItem(shopItem.getItemId(), sku, purchase.b());
        return oneTimeItem;
    }

    /**
     * A failed query is ignored here. querySubscription's fail path has already uploaded the
     * event.
     */
    private void querySubscriptionAndCall() {
        querySubscription(new SDKCallback<SubscriptionData>() {
            @Override
            public void success(SubscriptionData subscriptionData) {
                handleSubscriptions(subscriptionData);
            }

            public void handleSubscriptions(SubscriptionData subscriptionData) {
                UnconsumeItemHandler.getInstance().callSubscriptions(subscriptionData);
            }

            @Override
            public void fail(State state) {
            }

        });
    }

    /**
     * The purchase is consumed only after the server check succeeds. If the check fails, the
     * purchase stays unconsumed and is found again by queryPurchase on the next init.
     */
    private void consumePurchase(l_2 purchase) {
        long gameOrderId = getGameOrderIdFromPurchase(purchase);
        // Without a usable game order id, the purchase is neither checked nor consumed. Only an
        // event is uploaded.
        if(gameOrderId>=0) {
            final l_2 finalPurchase = purchase;
            Log.i(LOG_TAG, "find purchase " + purchase.e() + " " + purchase.g());
            ServerCall<GoogleCheckRead,GoogleCheckResult> serverCall = new ServerCall<>();
            SimpleStaticInfo userSDKStaticInfo = UserPaymentSDKContext.instance.getSimpleStaticInfo();

            serverCall.postJsonAsync(false, UrlPath.GOOGLE_CHECK_PATH, new GoogleCheckRead(userSDKStaticInfo.gameName, userSDKStaticInfo.platform, userSDKStaticInfo.pn, userSDKStaticInfo.deviceid, finalPurchase.e(), finalPurchase.g()), new SDKCallback<GoogleCheckResult>() {

                @Override
                public void success(GoogleCheckResult googleCheckResult) {
                    handleCheckResult(googleCheckResult);
                }

                public void handleCheckResult(GoogleCheckResult googleCheckResult) {
                    String sku = purchase.h().get(0);
                    ShopItem shopItem = productIdToItemMap.get(sku);
                    // The purchase is reported to third-party logging only after the server has
                    // accepted it.
                    ThirdUploadLoggerService.purchase(shopItem.getDoublePrice(), shopItem.getCurrency(), shopItem.getItemId());
                    com.android.billingclient.api.i_2 consumeParams =
                            com.android.billingclient.api.i_2.a()
                                    .a(finalPurchase.f()).a();
                    j_2 listener = new j_2() {
                        @Override
                        public void a(@NonNull h_2 billingResult, @NonNull String outToken) {
                            if (billingResult.a() != 0) {
                                Log.e(LOG_TAG, "consume google item " + finalPurchase.d() + " fail " + billingResult.a());
                            } else {
                                Log.i(LOG_TAG, "consume google item " + finalPurchase.d() + " success");
                                // Runs only after Google confirms the consume.
                                UnconsumeItemHandler.getInstance().onStart();
                            }
                        }
                    };
                    billingClient.a(consumeParams, listener);
                }

                @Override
                public void fail(State state) {
                    EventName.uploadPaymentCheckFail(state);
                    Log.e(LOG_TAG, "fail to consume google item " + state.getCode() + " " + state.getMsg());
                }
            }, new ResponseParser() {

                @Override
                public Object parse(JsonElement object) {
                    return parseResult(object);
                }

                public GoogleCheckResult parseResult(JsonElement object) {
                    Gson gson = new Gson();
                    GoogleCheckResult checkResult = gson.fromJson(object, GoogleCheckResult.class);
                    return checkResult;
                }
            }, null, 3);

        } else {
            Log.e(LOG_TAG, "find purchase with gameOrderId is null and skip");
            String profileId = purchase.c().a();
            EventName.uploadPaymentGameOrderIdMiss(purchase.d(),purchase.e(),profileId);
        }
    }

    /**
     * Same server check as consumePurchase, but the item is acknowledged rather than consumed, so
     * it stays owned.
     */
    private void ackOneTimePurchase(l_2 purchase) {
        long gameOrderId = getGameOrderIdFromPurchase(purchase);
        if(gameOrderId>=0) {
            final l_2 finalPurchase = purchase;
            Log.i(LOG_TAG, "find purchase " + purchase.e() + " " + purchase.g());
            ServerCall<GoogleCheckRead,GoogleCheckResult> serverCall = new ServerCall<>();
            SimpleStaticInfo userSDKStaticInfo = UserPaymentSDKContext.instance.getSimpleStaticInfo();

            serverCall.postJsonAsync(false, UrlPath.GOOGLE_CHECK_PATH, new GoogleCheckRead(userSDKStaticInfo.gameName, userSDKStaticInfo.platform, userSDKStaticInfo.pn, userSDKStaticInfo.deviceid, finalPurchase.e(), finalPurchase.g()), new SDKCallback<GoogleCheckResult>() {

                @Override
                public void success(GoogleCheckResult googleCheckResult) {
                    handleCheckResult(googleCheckResult);
                }

                public void handleCheckResult(GoogleCheckResult googleCheckResult) {
                    String sku = purchase.h().get(0);
                    ShopItem shopItem = productIdToItemMap.get(sku);
                    ThirdUploadLoggerService.purchase(shopItem.getDoublePrice(), shopItem.getCurrency(), shopItem.getItemId());
                    Log.d(LOG_TAG, "ready to ackOneTimePurchase " + purchase.b());
                    b_2 acknowledgePurchaseParams =
                            b_2.a()
                                    .a(finalPurchase.f())
                                    .a();
                    c_2 acknowListener = new c_2() {
                        @Override
                        public void a(h_2 billingResult) {
                            int responseCode = billingResult.a();
                            String debugMessage = billingResult.c();
                            Log.d(LOG_TAG, String.format("ackOneTimePurchase: %s %s", responseCode, debugMessage));
                            // The item is queued and delivered whatever code the acknowledgement
                            // returns.
                            UnconsumeItemHandler.getInstance().addOneTimeItem(getOneTimeItem(purchase));
                            UnconsumeItemHandler.getInstance().tryCallOneTimeItems();
                        }
                    };
                    billingClient.a(acknowledgePurchaseParams, acknowListener);

                }

                @Override
                public void fail(State state) {
                    EventName.uploadPaymentCheckFail(state);
                    Log.e(LOG_TAG, "fail to consume google item " + state.getCode() + " " + state.getMsg());
                }
            }, new ResponseParser() {

                @Override
                public Object parse(JsonElement object) {
                    return parseResult(object);
                }

                public GoogleCheckResult parseResult(JsonElement object) {
                    Gson gson = new Gson();
                    GoogleCheckResult checkResult = gson.fromJson(object, GoogleCheckResult.class);
                    return checkResult;
                }
            }, null, 3);

        } else {
            Log.e(LOG_TAG, "find purchase without profileId and skip");
            String profileId = purchase.c().a();
            EventName.uploadPaymentGameOrderIdMiss(purchase.d(),purchase.e(),profileId);
        }
    }

    /**
     * Subscriptions are acknowledged and logged before any server check, and whether or not the
     * order id is found.
     */
    private void ackSubscription(l_2 purchase) {
        Log.d(LOG_TAG, "ready to ackSubscription " + purchase.b());
        b_2 acknowledgePurchaseParams =
                b_2.a()
                        .a(purchase.f())
                        .a();
        c_2 acknowListener = new c_2()
        {
            @Override
            public void a(h_2 billingResult) {
                int responseCode = billingResult.a();
                String debugMessage = billingResult.c();
                Log.d(LOG_TAG, String.format("ackSubscription: %s %s", responseCode, debugMessage));
            }
        };
        this.billingClient.a(acknowledgePurchaseParams, acknowListener);
        String sku = purchase.h().get(0);
        ShopItem shopItem = productIdToItemMap.get(sku);
        if (shopItem != null) {
            ThirdUploadLoggerService.subscription(shopItem.getDoublePrice(), shopItem.getCurrency(), purchase.d());
        }

        long gameOrderId = getGameOrderIdFromPurchase(purchase);
        if(gameOrderId>0) {
            final l_2 finalPurchase = purchase;
            Log.i(LOG_TAG, "find purchase " + purchase.e() + " " + purchase.g());
            ServerCall<GoogleCheckRead,GoogleCheckResult> serverCall = new ServerCall<>();
            SimpleStaticInfo userSDKStaticInfo = UserPaymentSDKContext.instance.getSimpleStaticInfo();

            // Goes to the subscription check path rather than GOOGLE_CHECK_PATH.
            serverCall.postJsonAsync(false, UrlPath.GOOGLE_SUB_CHECK_PATH, new GoogleCheckRead(userSDKStaticInfo.gameName, userSDKStaticInfo.platform, userSDKStaticInfo.pn, userSDKStaticInfo.deviceid, finalPurchase.e(), finalPurchase.g()), new SDKCallback<GoogleCheckResult>() {

                @Override
                public void success(GoogleCheckResult googleCheckResult) {
                    handleCheckResult(googleCheckResult);
                }

                public void handleCheckResult(GoogleCheckResult googleCheckResult) {
                    Log.i(LOG_TAG, String.format("succss to update subscription %s %s", finalPurchase.e(), finalPurchase.g()));
                    // After the server records the subscription, the full list is queried again so
                    // UnconsumeItemHandler gets current data.
                    querySubscriptionAndCall();
                }

                @Override
                public void fail(State state) {
                    EventName.uploadPaymentCheckFail(state);
                    Log.e(LOG_TAG, "fail to update subscription" + state.getCode()+" "+state.getMsg());
                }
            }, new ResponseParser() {

                @Override
                public Object parse(JsonElement object) {
                    return parseResult(object);
                }

                public GoogleCheckResult parseResult(JsonElement object) {
                    Gson gson = new Gson();
                    GoogleCheckResult checkResult = gson.fromJson(object, GoogleCheckResult.class);
                    return checkResult;
                }
            }, null, 3);

        } else {
            Log.e(LOG_TAG, "find subscription without profileId and skip");
            String profileId = purchase.c().a();
            EventName.uploadPaymentGameOrderIdMiss(purchase.d(),purchase.e(),profileId);
        }
    }
}
