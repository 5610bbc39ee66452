/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): the client.
 * It answers on the main thread. It answers unpaid: a launched flow ends in "user canceled"
 * (code 1). Only tests set completesPurchases, and then a flow ends in a purchased purchase that
 * the account owns until it is consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static boolean completesPurchases = false;

    /**
     * What the store account owns, across clients.
     */
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected = false;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener purchasesListener;

        public Builder setListener(PurchasesUpdatedListener purchasesListener) {
            this.purchasesListener = purchasesListener;
            return this;
        }

        /**
         * Allows pending purchases; the stand-in makes none.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(purchasesListener);
        }
    }

    /**
     * Starts the connection.
     */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(new BillingResult(0, "connected"));
        });
    }

    /**
     * Whether the connection is up.
     */
    public boolean isReady() {
        return connected;
    }

    /**
     * Lists the owned purchases of a type, "inapp" or "subs".
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.type.equals(skuType)) {
                purchases.add(purchase);
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(0, ""), purchases));
    }

    /**
     * Gives details for the SKUs asked, of the type asked.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(0, ""), details));
    }

    /**
     * Launches a purchase flow; its end reaches the client's listener later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> {
            if (!completesPurchases) {
                purchasesListener.onPurchasesUpdated(new BillingResult(1, "user canceled"), null);
                return;
            }
            String orderId = "GPA." + UUID.randomUUID().toString().substring(0, 18);
            Purchase purchase = new Purchase(params.skuDetails, orderId, params.profileId, params.accountId);
            owned.add(purchase);
            purchasesListener.onPurchasesUpdated(new BillingResult(0, "purchased"), Collections.singletonList(purchase));
        });
        return new BillingResult(0, "launched");
    }

    /**
     * Consumes an owned purchase, so it is owned no more.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase purchase = find(params.token);
        owned.remove(purchase);
        mainHandler.post(() -> listener.onConsumeResponse(purchase == null ? new BillingResult(8, "item not owned") : new BillingResult(0, "consumed"), params.token));
    }

    /**
     * Acknowledges an owned purchase.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = find(params.token);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(purchase == null ? new BillingResult(8, "item not owned") : new BillingResult(0, "acknowledged")));
    }

    private static Purchase find(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }
}
