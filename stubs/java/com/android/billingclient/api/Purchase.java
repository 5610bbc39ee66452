/*
 * Stand-in for the Google Play Billing client (a billing service, not rebuilt here): a purchase.
 */
package com.android.billingclient.api;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Purchase {
    final String type;
    private final String sku;
    private final String orderId;
    private final String token = UUID.randomUUID().toString();
    private final String profileId;
    private final long purchaseTime = System.currentTimeMillis();
    private final String originalJson;
    boolean acknowledged = false;

    public Purchase(SkuDetails skuDetails, String orderId, String profileId, String accountId) {
        this.type = skuDetails.type;
        this.sku = skuDetails.sku;
        this.orderId = orderId;
        this.profileId = profileId;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("orderId", orderId);
        json.put("productId", sku);
        json.put("purchaseTime", purchaseTime);
        json.put("purchaseToken", token);
        json.put("obfuscatedAccountId", accountId);
        json.put("obfuscatedProfileId", profileId);
        this.originalJson = new Gson().toJson(json);
    }

    /**
     * Purchase state: 1 purchased.
     */
    public int getPurchaseState() {
        // Fixed here, so a purchase is never pending (state 2), which the real library can report.
        return 1;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(profileId);
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The purchase as JSON text, as the gateway's check reads it.
     */
    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return token;
    }

    /**
     * The signature of getOriginalJson().
     */
    public String getSignature() {
        // A hex hash here, unlike Google Play's signature made with the app's key.
        return Integer.toHexString(originalJson.hashCode());
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
