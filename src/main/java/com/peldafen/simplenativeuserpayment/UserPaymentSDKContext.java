/*
 * Holds login and shop state in one static instance shared across the module: the account id and
 * session token set after login, the token stored under a fixed file name and key, and the shop
 * item list indexed by item id. Setting the login context starts the unconsumed and consume item
 * handlers. Loading shop items initialises the pay services and then notifies any registered shop
 * listener.
 */
package com.peldafen.simplenativeuserpayment;

import android.app.Activity;
import android.util.Log;

import com.peldafen.base.SimpleStaticInfo;
import com.peldafen.base.Utils;
import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.base.userpayment.ShopItem;
import com.peldafen.base.userpayment.ShopItemResult;
import com.peldafen.simplenativeuserpayment.services.ConsumeItemHandler;
import com.peldafen.simplenativeuserpayment.services.PaymentServices;
import com.peldafen.simplenativeuserpayment.services.UnconsumeItemHandler;

import java.util.HashMap;
import java.util.Map;

public class UserPaymentSDKContext {

    private SimpleStaticInfo simpleStaticInfo;
    private Activity activity;

    /*
    * 存储 sessionToken
    * */
    static String fileName = "PeldaFenUserPayment";
    static String key = "contextToken";
    public static UserPaymentSDKContext instance = new UserPaymentSDKContext();

    /*
    * 保存当前商品Items 结果
    * */
    private ShopItemResult shopItemResult = null;
    private SDKCallback<ShopItemResult> shopItemListener = null;
    private Map<String, ShopItem> itemMap = null;

    /*
    * 登录后验证的 Token
    * */
    private String sessionToken = null;
    /**
     * -1 means nobody is logged in; isLogin tests for a value above 0.
     */
    private long gameAccountId = -1;


    public void init(Activity a, SimpleStaticInfo s) {
        activity = a;
        simpleStaticInfo = s;
    }

    public void clear() {
        sessionToken = null;
        gameAccountId = -1;
        Utils.clearDiskData(activity, fileName, key);
    }

    private void saveToDisk() {
        Utils.saveDiskData(activity, fileName, key, sessionToken);
        Log.i(UserPaymentSDK.LOG_TAG, "save token to disk");
    }

    public String getTokenFromDisk(Activity a) {
        String token = Utils.readDiskData(a, fileName, key);
        if (token != null) {
            Log.i(UserPaymentSDK.LOG_TAG, "find token in cache");
            return token;
        } else {
            Log.i(UserPaymentSDK.LOG_TAG, "no cache find");
            return null;
        }
    }

    /**
     * isSave false is used when the token was just read from disk, to avoid writing it back. The
     * item handlers are started on every call, so they run after each successful login.
     */
    public void setContext(long gid, String token, boolean isSave) {
        gameAccountId = gid;
        sessionToken = token;
        if (isSave) {
            saveToDisk();
        }

        UnconsumeItemHandler.getInstance().onStart();
        ConsumeItemHandler.getInstance().start();
    }

    public SimpleStaticInfo getSimpleStaticInfo() {
        return simpleStaticInfo;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getGameAccountId() {
        return gameAccountId;
    }

    /**
     * Only one listener is kept, and a new registration replaces the old one. If items are already
     * loaded, it is called immediately, and again on each later load.
     */
    public void setShopItemsAsyncCallback(SDKCallback<ShopItemResult> callback) {
        shopItemListener = callback;
        if (shopItemResult != null) {
            shopItemListener.success(shopItemResult);
        }
    }

    public ShopItemResult getShopItemResult() {
        return shopItemResult;
    }

    /**
     * If two items share an id, the later one wins in the map. Pay services are initialised before
     * the listener is notified, so a payment started from the listener finds them ready.
     */
    public void initShopItemResult(ShopItemResult r) {
        shopItemResult = r;
        itemMap = new HashMap<String, ShopItem>();
        for (ShopItem i : r.getItems()) {
            itemMap.put(i.getItemId(), i);
        }
        PaymentServices.initAllPay(activity, r);

        if (shopItemListener != null) {
            shopItemListener.success(shopItemResult);
        }
    }

    /**
     * Returns null for unknown ids; itemMap is null until initShopItemResult has run.
     */
    public ShopItem findByItemId(String itemid) {
        return itemMap.get(itemid);
    }
}
