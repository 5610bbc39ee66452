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

public class d_2 {
    public static boolean completesPurchases = false;

    /**
     * What the store account owns, across clients.
     */
    private static final List<l_2> owned = new ArrayList<>();

    private final o_2 purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected = false;

    private d_2(o_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder a(Context context) {
        return new Builder();
    }

    public static class Builder {
        private o_2 purchasesListener;

        public Builder a(o_2 purchasesListener) {
            this.purchasesListener = purchasesListener;
            return this;
        }

        /**
         * Allows pending purchases; the stand-in makes none.
         */
        public Builder a() {
            return this;
        }

        public d_2 b() {
            return new d_2(purchasesListener);
        }
    }

    /**
     * Starts the connection.
     */
    public void a(f_2 listener) {
        mainHandler.post(() -> {
            connected = true;
            listener.a(new h_2(0, "connected"));
        });
    }

    /**
     * Whether the connection is up.
     */
    public boolean a() {
        return connected;
    }

    /**
     * Lists the owned purchases of a type, "inapp" or "subs".
     */
    public void a(String skuType, n_2 listener) {
        List<l_2> purchases = new ArrayList<>();
        for (l_2 purchase : owned) {
            if (purchase.type.equals(skuType)) {
                purchases.add(purchase);
            }
        }
        mainHandler.post(() -> listener.a(new h_2(0, ""), purchases));
    }

    /**
     * Gives details for the SKUs asked, of the type asked.
     */
    public void a(q_2 params, r_2 listener) {
        List<p_2> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new p_2(sku, params.type));
        }
        mainHandler.post(() -> listener.a(new h_2(0, ""), details));
    }

    /**
     * Launches a purchase flow; its end reaches the client's listener later.
     */
    public h_2 a(Activity activity, g_2 params) {
        mainHandler.post(() -> {
            if (!completesPurchases) {
                purchasesListener.onPurchasesUpdated(new h_2(1, "user canceled"), null);
                return;
            }
            String orderId = "GPA." + UUID.randomUUID().toString().substring(0, 18);
            l_2 purchase = new l_2(params.skuDetails, orderId, params.profileId, params.accountId);
            owned.add(purchase);
            purchasesListener.onPurchasesUpdated(new h_2(0, "purchased"), Collections.singletonList(purchase));
        });
        return new h_2(0, "launched");
    }

    /**
     * Consumes an owned purchase, so it is owned no more.
     */
    public void a(i_2 params, j_2 listener) {
        l_2 purchase = find(params.token);
        owned.remove(purchase);
        mainHandler.post(() -> listener.a(purchase == null ? new h_2(8, "item not owned") : new h_2(0, "consumed"), params.token));
    }

    /**
     * Acknowledges an owned purchase.
     */
    public void a(b_2 params, c_2 listener) {
        l_2 purchase = find(params.token);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        mainHandler.post(() -> listener.a(purchase == null ? new h_2(8, "item not owned") : new h_2(0, "acknowledged")));
    }

    private static l_2 find(String token) {
        for (l_2 purchase : owned) {
            if (purchase.f().equals(token)) {
                return purchase;
            }
        }
        return null;
    }
}
