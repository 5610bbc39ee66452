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

public class l_2 {
    final String type;
    private final String sku;
    private final String orderId;
    private final String token = UUID.randomUUID().toString();
    private final String profileId;
    private final long purchaseTime = System.currentTimeMillis();
    private final String originalJson;
    boolean acknowledged = false;

    public l_2(p_2 skuDetails, String orderId, String profileId, String accountId) {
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
    public int a() {
        return 1;
    }

    public long b() {
        return purchaseTime;
    }

    public a_2 c() {
        return new a_2(profileId);
    }

    public String d() {
        return orderId;
    }

    /**
     * The purchase as JSON text, as the gateway's check reads it.
     */
    public String e() {
        return originalJson;
    }

    public String f() {
        return token;
    }

    /**
     * The signature of e().
     */
    public String g() {
        return Integer.toHexString(originalJson.hashCode());
    }

    public List<String> h() {
        return Collections.singletonList(sku);
    }

    public boolean i() {
        return acknowledged;
    }
}
