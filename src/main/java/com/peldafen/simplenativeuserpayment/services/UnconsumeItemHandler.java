package com.peldafen.simplenativeuserpayment.services;

import android.util.Log;

import com.google.gson.Gson;
import com.peldafen.base.userpayment.IPurchaseItemsListener;
import com.peldafen.base.userpayment.OneTimeItem;
import com.peldafen.base.userpayment.OneTimeItemList;
import com.peldafen.base.userpayment.PurchaseItems;
import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.base.userpayment.State;
import com.peldafen.base.userpayment.SubscriptionData;
import com.peldafen.simplenativeuserpayment.ServerCall;
import com.peldafen.simplenativeuserpayment.UrlPath;
import com.peldafen.simplenativeuserpayment.UserPaymentSDK;
import com.peldafen.simplenativeuserpayment.UserPaymentSDKContext;
import com.peldafen.simplenativeuserpayment.bean.NullBodyRead;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands the game what it owns and has not been given yet: paid orders, one-time items and
 * subscriptions.
 */
public class UnconsumeItemHandler {
    private static UnconsumeItemHandler instance;
    private static IPurchaseItemsListener listener;

    /**
     * The account whose paid orders are being fetched; -1 after logout, so a late answer is dropped.
     */
    private long accountId = -1;
    private final Map<String, OneTimeItem> oneTimeItems = new LinkedHashMap<>();
    private boolean hasNewOneTimeItem = false;

    public static void init() {
        instance = new UnconsumeItemHandler();
    }

    public static UnconsumeItemHandler getInstance() {
        return instance;
    }

    public static void setIPurchaseItemsListener(IPurchaseItemsListener purchaseItemsListener) {
        listener = purchaseItemsListener;
    }

    /**
     * Fetches the logged-in account's paid orders that the game has not consumed yet.
     */
    public void onStart() {
        accountId = UserPaymentSDKContext.instance.getGameAccountId();
        long forAccount = accountId;
        new ServerCall<NullBodyRead, PurchaseItems>().postJsonAsync(true, UrlPath.UNCONSUMED_PATH, new NullBodyRead(), new SDKCallback<PurchaseItems>() {
            @Override
            public void success(PurchaseItems purchaseItems) {
                if (forAccount == accountId && listener != null) {
                    listener.getPurchaseItems(purchaseItems);
                }
            }

            @Override
            public void fail(State state) {
                Log.e(UserPaymentSDK.LOG_TAG, "fail to get unconsumed items " + state);
            }
        }, in -> new Gson().fromJson(in, PurchaseItems.class));
    }

    public void onStop() {
        accountId = -1;
    }

    public void addOneTimeItem(OneTimeItem oneTimeItem) {
        oneTimeItems.put(oneTimeItem.getItemId(), oneTimeItem);
        hasNewOneTimeItem = true;
    }

    /**
     * Hands the one-time items to the listener when one was added since the last call.
     */
    public void tryCallOneTimeItems() {
        if (hasNewOneTimeItem && listener != null) {
            hasNewOneTimeItem = false;
            listener.getOneTimeItems(getOneTimeItemList());
        }
    }

    public OneTimeItemList getOneTimeItemList() {
        return new OneTimeItemList(new ArrayList<>(oneTimeItems.values()));
    }

    public void callSubscriptions(SubscriptionData subscriptionData) {
        if (listener != null) {
            listener.getSubscriptionItems(subscriptionData);
        }
    }
}
