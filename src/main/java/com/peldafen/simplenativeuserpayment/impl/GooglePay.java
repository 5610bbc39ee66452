/*
 * Connects the payment SDK to Google Play Billing, for one-time items, consumable items and
 * subscriptions. init builds a map from store SKU to ShopItem and connects a BillingClient. Once
 * connected, it replays owned in-app purchases and subscriptions. startPayment reconnects if
 * needed, looks up the SKU details and launches the purchase screen. Every purchase, whether from
 * that startup query or from onPurchasesUpdated, goes through processPurchases. There each
 * purchase is checked on the server and then consumed or acknowledged by item type, and the
 * results are handed to UnconsumeItemHandler.
 */
package com.peldafen.simplenativeuserpayment.impl;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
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
 * Receives purchase updates from the BillingClient it builds, since init registers this object as
 * the listener. The static instance is shared, so productIdToItemMap, activity and billingClient
 * hold whatever the last init call set. init must run before startPayment or querySubscription,
 * because both use billingClient without a null check.
 */
public class GooglePay implements PurchasesUpdatedListener, IPay {
    /**
     * Its toString() is the key looked up in each ShopItem's method item map, to find the store
     * SKU that belongs to this payment method.
     */
    public static PAY_TYPE payType = PAY_TYPE.GOOGLE;

    public static GooglePay instance = new GooglePay();
    public static String LOG_TAG = UserPaymentSDK.LOG_TAG + "GooglePay";

    /**
     * Stays null until init runs; every billing call in this class goes through it.
     */
    BillingClient billingClient=null;
    private Activity activity;
    /**
     * Maps a store SKU to its ShopItem. Only items with a SKU under payType are added, so
     * purchases of other SKUs find no entry here.
     */
    private Map<String, ShopItem> productIdToItemMap;

    /**
     * Optional hook; when it is set, onPurchasesUpdated passes it the raw response code of every
     * update, handled or not.
     */
    private GoogleListenerCallback googleListenerCallback;
    public void setGoogleListenerCallback(GoogleListenerCallback googleListenerCallback) {
        this.googleListenerCallback = googleListenerCallback;
    }

    /**
     * Set as soon as startConnection returns, so it means init ran, not that the connection to
     * Google Play succeeded.
     */
    public boolean hasInited = false;

    /**
     * Rebuilds the SKU map from shopItemResult, then builds the client with pending purchases
     * enabled and starts an async connection. A later init replaces both the map and the client.
     */
    @Override
    public void init(Activity activity, ShopItemResult shopItemResult){
        this.activity = activity;
        this.productIdToItemMap = new HashMap<>();

        // When two ShopItems share the same SKU, the later one wins, because put overwrites the
        // earlier entry.
        for (ShopItem shopItem : shopItemResult.getItems()) {
            String sku = shopItem.getMethodItemMap().get(payType.toString());
            Log.i(LOG_TAG, String.format("find item %s %s", sku, shopItem.getItemId()));
            if (null != sku) {
                this.productIdToItemMap.put(sku, shopItem);
            }
        }

        // Registering this object as the listener routes every purchase-flow result to
        // onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        this.billingClient.startConnection(new BillingClientStateListener(){

            // Only logs here; startPayment makes a new connection attempt when the client is not
            // ready.
            @Override
            public void onBillingServiceDisconnected() {
                Log.i(LOG_TAG,  "connect fail and would try before buying");
            }

            // On a good setup, both startup queries run in parallel, and neither one waits for the
            // other.
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 0 = OK
                if (billingResult.getResponseCode()==0){
                    Log.i(LOG_TAG,  "connect to google ok");
                    // Replays owned in-app purchases so that earlier purchases still pending a
                    // consume or acknowledgement get processed on this launch.
                    queryPurchase();
                    querySubscriptionAndCall();
                } else {
                    Log.i(LOG_TAG, String.format("connect success but return %d not ok", billingResult.getResponseCode()));
                }
            }
        });
        this.hasInited = true;
    }

    /**
     * Queries owned "inapp" purchases and passes them to processPurchases only when the response
     * code is 0; otherwise it just logs.
     */
    private void queryPurchase(){
        this.billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (billingResult.getResponseCode() != 0) {
                    Log.e(LOG_TAG, "google start up query purchase error");
                    return;
                }
                Log.i(LOG_TAG, "google query purchase success");
                processPurchases(list);
            }

        });
    }

    /**
     * Reads owned "subs" purchases, turns each order id into its base transaction id and posts the
     * list to the server. The server's GoogleQuerySubResult is then wrapped into SubscriptionData
     * for callback. A billing error or a server failure reaches callback.fail. An empty purchase
     * list is still posted to the server.
     */
    public void querySubscription(SDKCallback<SubscriptionData> callback){
        this.billingClient.queryPurchasesAsync("subs", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (billingResult.getResponseCode() != 0) {
                    Log.e(LOG_TAG,  String.format("google query subscription error %d %s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
                    callback.fail(ERROR_CODE.CLIENT_GOOGLE_QUERY_FAIL.withMsg(String.format(" query result %d %s", billingResult.getResponseCode(), billingResult.getDebugMessage())));
                    return;
                }
                Log.i(LOG_TAG, "google query subscription success");
                List<String> originalTransactionIds = new ArrayList<>();
                // Each purchase adds one entry, so two renewals of the same subscription add the
                // same base id twice.
                for (Purchase purchase : list) {
                    String orderId = purchase.getOrderId();
                    String originalTransactionId = toOriginalTransactionId(orderId);
                    originalTransactionIds.add(originalTransactionId);
                }
                ServerCall<GoogleQuerySubRead,GoogleQuerySubResult> serverCall = new ServerCall<>();
                serverCall.postJsonAsync(false, UrlPath.GOOGLE_QUERY_SUB_PATH, new GoogleQuerySubRead(originalTransactionIds), new SDKCallback<GoogleQuerySubResult>() {

                    @Override
                    public void success(GoogleQuerySubResult googleQuerySubResult) {
                        handleQuerySubResult(googleQuerySubResult);
                    }

                    // Only the result's subscription items are kept; nothing else from the server
                    // response reaches the caller.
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

                    // Gson maps the JSON element straight onto GoogleQuerySubResult, and that
                    // value is what success receives.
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
     * Cuts orderId at the first "..", so that renewal order ids map to the id of the first order.
     * For example, "ABC..2" becomes "ABC", while "ABC" has no ".." and is returned as is. A null
     * orderId would throw here.
     */
    public String toOriginalTransactionId(String orderId) {
        int indexOfDot = orderId.indexOf("..");
        if (indexOfDot >= 0) {
            return orderId.substring(0, indexOfDot);
        } else {
            return orderId;
        }
    }

    /**
     * productId is the store SKU for shopItem. A success callback means only that the purchase
     * screen opened.
     */
    @Override
    public void startPayment(long gameOrderId,ShopItem shopItem,String productId, SDKCallback<StartPaymentResult> callback) {
        // When the client is ready, it goes straight to the SKU lookup; otherwise it opens a new
        // connection and only looks up the SKU once setup succeeds.
        if (this.billingClient.isReady()) {
            querySku(gameOrderId, shopItem, productId, callback);
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                // Tracks whether setup already reported, so that a disconnect after setup doesn't
                // fail a callback that the setup path has already finished or failed.
                private boolean setupFinished = false;

                @Override
                public void onBillingServiceDisconnected() {
                    Log.i(LOG_TAG, "connect fail and would try before buying");
                    // callback gets fail only if the connection dropped before setup finished.
                    if (!setupFinished) {
                        callback.fail(ERROR_CODE.CLIENT_GOOGLE_PAY_NOT_CONNECT);
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    setupFinished = true;
                    int code = billingResult.getResponseCode();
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
     * Asks Google Play for details of the single productId, choosing the SKU type from the item
     * kind. Consume and unconsume items use "inapp", and subscriptions use "subs". It then starts
     * billing with the matching details, or fails with SKU_NOT_FOUND.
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
        SkuDetailsParams skuDetailsParams = SkuDetailsParams
                .newBuilder()
                .setSkusList(skuList)
                .setType(skuType).build();
        this.billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != 0) {
                    Log.e(LOG_TAG, "querySkuDetailsAsync return fail");
                    callback.fail(ERROR_CODE.CLIENT_GOOGLE_PAY_RESPONSE_NOTOK.withMsg("in api querySkuDetailsAsync"));
                    return;
                }
                SkuDetails skuDetails = null;
                // The returned list is searched for an exact SKU match; when the list has no
                // match, skuDetails stays null and the SKU_NOT_FOUND branch runs.
                for (SkuDetails sd : skuDetailsList) {
                    if(sd.getSku().equals(productId)) {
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
     * Launches the purchase screen for skuDetails. gameOrderId is written as the profile id in
     * decimal text, and getGameOrderIdFromPurchase reads it back later to link the Google purchase
     * to the game order. For example, order 42 is sent as "42".
     */
    private void startBilling(long gameOrderId,SkuDetails skuDetails, SDKCallback<StartPaymentResult> callback) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedProfileId(Long.toString(gameOrderId))
                .setObfuscatedAccountId(Long.toString(UserPaymentSDKContext.instance.getGameAccountId()))
                .build();
        // launchBillingFlow only opens the screen; the purchase itself arrives later in
        // onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        int code = billingResult.getResponseCode();
        // Success here only means the screen opened. StartPaymentResult carries the same
        // gameOrderId the caller passed in.
        if (code == 0) {
            callback.success(new StartPaymentResult(gameOrderId));
        } else {
            Log.e(LOG_TAG, String.format("startBilling getting code %d", code));
            callback.fail(ERROR_CODE.CLIENT_GOOGLE_PAY_BUY_FAIL.withMsg(String.format("getting code:%d", code)));
        }
    }

    /**
     * Called by the BillingClient when the purchase flow ends. Only code 0 with a non-null list
     * leads to processing; the other listed codes are only logged.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (null == billingResult) {
            Log.wtf(LOG_TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(LOG_TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        // A code not listed below falls through the switch with no log line, and it still reaches
        // googleListenerCallback.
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
        // Runs after the switch for every response code, including codes 1 and 7.
        if (null != googleListenerCallback) {
            googleListenerCallback.callbackCode(responseCode);
        }
    }

    /**
     * For each purchase in the purchased state, it finds the item type from its SKUs. Consumables
     * are consumed. Unconsumables are acknowledged, or queued if they are already acknowledged.
     * Anything else takes the subscription path. When every purchase has been dispatched, it asks
     * UnconsumeItemHandler to deliver its queued one-time items.
     */
    private void processPurchases(List<Purchase> purchaseList) {
        Log.i(LOG_TAG, "ready to processPurchases with " + purchaseList.size() + " items");
        for (Purchase purchase : purchaseList ){
            switch (purchase.getPurchaseState()) {
                case 1: // purchased
                    String itemType = null;
                    // itemType ends up with the type of the last SKU found in the map. If no SKU
                    // matches, itemType stays null and the purchase falls to the else branch,
                    // ackSubscription.
                    for(String sku : purchase.getSkus()){
                        ShopItem shopItem = productIdToItemMap.get(sku);
                        Log.i(LOG_TAG, "find sku is " + sku);
                        if (null == shopItem) {
                            Log.e(LOG_TAG, "find no item match to sku " + sku);
                        } else {
                            itemType = shopItem.getItemType();
                            Log.i(LOG_TAG, "find item " + shopItem.getItemId() + " " + shopItem.getItemType() + " match to sku " + sku);
                        }
                    }
                    // Comparing with ITEM_TYPE names means the ShopItem type strings must match
                    // the enum constant names exactly.
                    if (ITEM_TYPE.consume.name().equals(itemType)) {
                        consumePurchase(purchase);
                    } else if (ITEM_TYPE.unconsume.name().equals(itemType)) {
                        // When purchase.isAcknowledged() is true, the item goes straight to
                        // UnconsumeItemHandler with no server check.
                        if (purchase.isAcknowledged()) {
                            UnconsumeItemHandler.getInstance().addOneTimeItem(getOneTimeItem(purchase));
                        } else {
                            ackOneTimePurchase(purchase);
                        }
                    } else {
                        // Reached by subscriptions, and also by purchases whose SKUs match no
                        // mapped item or whose type is neither consume nor unconsume.
                        ackSubscription(purchase);
                    }
                    break;
                default:
                    // Joins the SKUs with no separator, for a log line about purchases that are
                    // not in the purchased state.
                    String skuList = "";
                    for(String sku : purchase.getSkus()) {
                        skuList += sku;
                    }
                    Log.i(LOG_TAG, "find " + skuList + " " + purchase.getPurchaseState());
            }
        }
        // Runs once after the loop, even when the list is empty, so one-time items queued by
        // earlier calls are also retried.
        UnconsumeItemHandler.getInstance().tryCallOneTimeItems();
    }

    /**
     * Reads back the profile id that startBilling set. It returns the parsed long, so "42" gives
     * 42, or -1 when the id is missing or not a number, such as "abc".
     */
    private long getGameOrderIdFromPurchase(Purchase purchase) {
        String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        if (profileId != null) {
            try {
                return Long.valueOf(profileId);
            } catch (NumberFormatException numberFormatException) {
                Log.e(LOG_TAG, String.format("find purchase with profileId %s not long and skip", profileId));
            }
        }
        // Callers read a negative value as "no game order", so -1 can't be mistaken for a real id.
        return -1L;
    }

    /**
     * Builds a OneTimeItem from the first SKU of the purchase, the matching item id and the
     * purchase time. The SKU must be in productIdToItemMap, because shopItem is used without a
     * null check.
     */
    private OneTimeItem getOneTimeItem(Purchase purchase) {
        String sku = purchase.getSkus().get(0);
        ShopItem shopItem = productIdToItemMap.get(sku);
        OneTimeItem oneTimeItem = new OneTimeItem(shopItem.getItemId(), sku, purchase.getPurchaseTime());
        return oneTimeItem;
    }

    /**
     * Fetches subscription data and passes it to UnconsumeItemHandler.callSubscriptions; a failure
     * is dropped without a call.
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
     * For a consumable that has a game order id, it first has the server check the signed purchase
     * JSON. Only when the check succeeds does it report the revenue and consume the token. A
     * purchase without a game order id is reported through EventName and left unconsumed.
     */
    private void consumePurchase(Purchase purchase) {
        long gameOrderId = getGameOrderIdFromPurchase(purchase);
        if(gameOrderId>=0) {
            Log.i(LOG_TAG, "find purchase " + purchase.getOriginalJson() + " " + purchase.getSignature());
            ServerCall<GoogleCheckRead,GoogleCheckResult> serverCall = new ServerCall<>();
            SimpleStaticInfo userSDKStaticInfo = UserPaymentSDKContext.instance.getSimpleStaticInfo();

            // The request carries app and device fields from SimpleStaticInfo, together with the
            // original purchase JSON and its signature.
            serverCall.postJsonAsync(false, UrlPath.GOOGLE_CHECK_PATH, new GoogleCheckRead(userSDKStaticInfo.gameName, userSDKStaticInfo.platform, userSDKStaticInfo.pn, userSDKStaticInfo.deviceid, purchase.getOriginalJson(), purchase.getSignature()), new SDKCallback<GoogleCheckResult>() {

                @Override
                public void success(GoogleCheckResult googleCheckResult) {
                    handleCheckResult(googleCheckResult);
                }

                // Looks up the ShopItem by the first SKU for price, currency and id; this lookup
                // must succeed, because shopItem is used without a null check.
                public void handleCheckResult(GoogleCheckResult googleCheckResult) {
                    String sku = purchase.getSkus().get(0);
                    ShopItem shopItem = productIdToItemMap.get(sku);
                    ThirdUploadLoggerService.purchase(shopItem.getDoublePrice(), shopItem.getCurrency(), shopItem.getItemId());
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken()).build();
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String outToken) {
                            if (billingResult.getResponseCode() != 0) {
                                Log.e(LOG_TAG, "consume google item " + purchase.getOrderId() + " fail " + billingResult.getResponseCode());
                            } else {
                                Log.i(LOG_TAG, "consume google item " + purchase.getOrderId() + " success");
                                // UnconsumeItemHandler.onStart runs only after a successful
                                // consume; a failed consume is only logged.
                                UnconsumeItemHandler.getInstance().onStart();
                            }
                        }
                    };
                    // Consuming the token lets the same consumable be bought again; until then,
                    // Google Play still reports it as owned.
                    billingClient.consumeAsync(consumeParams, listener);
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
            String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            EventName.uploadPaymentGameOrderIdMiss(purchase.getOrderId(),purchase.getOriginalJson(),profileId);
        }
    }

    /**
     * For a one-time item not yet acknowledged, it has the server check the purchase first. After
     * the check passes, it reports the revenue, acknowledges the token and queues the item with
     * UnconsumeItemHandler. A purchase without a game order id is reported and skipped.
     */
    private void ackOneTimePurchase(Purchase purchase) {
        long gameOrderId = getGameOrderIdFromPurchase(purchase);
        if(gameOrderId>=0) {
            Log.i(LOG_TAG, "find purchase " + purchase.getOriginalJson() + " " + purchase.getSignature());
            ServerCall<GoogleCheckRead,GoogleCheckResult> serverCall = new ServerCall<>();
            SimpleStaticInfo userSDKStaticInfo = UserPaymentSDKContext.instance.getSimpleStaticInfo();

            serverCall.postJsonAsync(false, UrlPath.GOOGLE_CHECK_PATH, new GoogleCheckRead(userSDKStaticInfo.gameName, userSDKStaticInfo.platform, userSDKStaticInfo.pn, userSDKStaticInfo.deviceid, purchase.getOriginalJson(), purchase.getSignature()), new SDKCallback<GoogleCheckResult>() {

                @Override
                public void success(GoogleCheckResult googleCheckResult) {
                    handleCheckResult(googleCheckResult);
                }

                // The acknowledgement runs only after the server check succeeds; a failed check
                // stops here without acknowledging.
                public void handleCheckResult(GoogleCheckResult googleCheckResult) {
                    String sku = purchase.getSkus().get(0);
                    ShopItem shopItem = productIdToItemMap.get(sku);
                    ThirdUploadLoggerService.purchase(shopItem.getDoublePrice(), shopItem.getCurrency(), shopItem.getItemId());
                    Log.d(LOG_TAG, "ready to ackOneTimePurchase " + purchase.getPurchaseTime());
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    AcknowledgePurchaseResponseListener acknowListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            int responseCode = billingResult.getResponseCode();
                            String debugMessage = billingResult.getDebugMessage();
                            Log.d(LOG_TAG, String.format("ackOneTimePurchase: %s %s", responseCode, debugMessage));
                            // The item is queued and delivery is tried whatever response code the
                            // acknowledgement returns.
                            UnconsumeItemHandler.getInstance().addOneTimeItem(getOneTimeItem(purchase));
                            UnconsumeItemHandler.getInstance().tryCallOneTimeItems();
                        }
                    };
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowListener);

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
            String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            EventName.uploadPaymentGameOrderIdMiss(purchase.getOrderId(),purchase.getOriginalJson(),profileId);
        }
    }

    /**
     * Acknowledges the subscription token and reports it, before any server check. When the
     * purchase has a positive game order id, it then posts the purchase to the subscription check
     * path, and on success refreshes subscription data for UnconsumeItemHandler.
     */
    private void ackSubscription(Purchase purchase) {
        Log.d(LOG_TAG, "ready to ackSubscription " + purchase.getPurchaseTime());
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowListener = new AcknowledgePurchaseResponseListener()
        {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Log.d(LOG_TAG, String.format("ackSubscription: %s %s", responseCode, debugMessage));
            }
        };
        // The acknowledgement is sent at once, and its result is only logged; it does not wait for
        // the server check below.
        this.billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowListener);
        // Revenue is reported only if the first SKU maps to a known item; here a missing item is
        // skipped rather than dereferenced.
        String sku = purchase.getSkus().get(0);
        ShopItem shopItem = productIdToItemMap.get(sku);
        if (shopItem != null) {
            ThirdUploadLoggerService.subscription(shopItem.getDoublePrice(), shopItem.getCurrency(), purchase.getOrderId());
        }

        long gameOrderId = getGameOrderIdFromPurchase(purchase);
        // The server check runs only when the profile id parsed to a number greater than zero.
        if(gameOrderId>0) {
            Log.i(LOG_TAG, "find purchase " + purchase.getOriginalJson() + " " + purchase.getSignature());
            ServerCall<GoogleCheckRead,GoogleCheckResult> serverCall = new ServerCall<>();
            SimpleStaticInfo userSDKStaticInfo = UserPaymentSDKContext.instance.getSimpleStaticInfo();

            serverCall.postJsonAsync(false, UrlPath.GOOGLE_SUB_CHECK_PATH, new GoogleCheckRead(userSDKStaticInfo.gameName, userSDKStaticInfo.platform, userSDKStaticInfo.pn, userSDKStaticInfo.deviceid, purchase.getOriginalJson(), purchase.getSignature()), new SDKCallback<GoogleCheckResult>() {

                @Override
                public void success(GoogleCheckResult googleCheckResult) {
                    handleCheckResult(googleCheckResult);
                }

                public void handleCheckResult(GoogleCheckResult googleCheckResult) {
                    Log.i(LOG_TAG, String.format("succss to update subscription %s %s", purchase.getOriginalJson(), purchase.getSignature()));
                    // A successful check triggers a new subscription query, so
                    // UnconsumeItemHandler gets data that includes this purchase.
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
            String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            EventName.uploadPaymentGameOrderIdMiss(purchase.getOrderId(),purchase.getOriginalJson(),profileId);
        }
    }
}
