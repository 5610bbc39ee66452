/*
 * Keeps delivered order ids as one comma-joined string on disk and posts each one to the consume
 * path. consumeItem records an id before sending it, start sends every kept id, and each answer
 * rewrites the disk. Every read starts from disk, so no list is cached in memory. init must run
 * first, because getInstance returns null until then.
 */
package com.peldafen.simplenativeuserpayment.services;

import android.app.Activity;
import android.util.Log;

import com.peldafen.base.Utils;
import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.base.userpayment.State;
import com.peldafen.simplenativeuserpayment.ServerCall;
import com.peldafen.simplenativeuserpayment.UrlPath;
import com.peldafen.simplenativeuserpayment.UserPaymentSDK;
import com.peldafen.simplenativeuserpayment.UserPaymentSDKContext;
import com.peldafen.simplenativeuserpayment.bean.ConsumeRead;
import com.peldafen.simplenativeuserpayment.contants.ERROR_CODE;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells the gateway which orders the game has delivered. An order stays on disk until the gateway
 * has answered for it, and is sent again after the next login.
 */
public class ConsumeItemHandler {
    private static final String FILE_NAME = "PeldaFenConsume";
    private static final String KEY = "pendingOrderIds";
    private static ConsumeItemHandler instance;
    private final Activity activity;

    private ConsumeItemHandler(Activity activity) {
        this.activity = activity;
    }

    public static void init(Activity activity) {
        instance = new ConsumeItemHandler(activity);
    }

    public static ConsumeItemHandler getInstance() {
        return instance;
    }

    public void consumeItem(long orderId) {
        Set<String> pending = readPending();
        pending.add(Long.toString(orderId));
        // Saving before sending means an id whose send is cut short still waits on disk for start.
        savePending(pending);
        // With no logged-in account (an id of zero or below), the id only waits on disk.
        if (UserPaymentSDKContext.instance.getGameAccountId() > 0) {
            send(orderId);
        }
    }

    /**
     * Sends the orders kept from before; runs after each login.
     */
    public void start() {
        // readPending returns a new set, so removals made by answers write to disk and do not
        // disturb this loop.
        for (String orderId : readPending()) {
            send(Long.parseLong(orderId));
        }
    }

    private void send(long orderId) {
        new ServerCall<ConsumeRead, Object>().postJsonAsync(true, UrlPath.CONSUME_PATH, new ConsumeRead(orderId), new SDKCallback<Object>() {
            @Override
            public void success(Object o) {
                removePending(orderId);
            }

            @Override
            public void fail(State state) {
                Log.e(UserPaymentSDK.LOG_TAG, "consume " + orderId + " fail " + state);
                // Only an unsent order is kept; one the gateway refused is not sent again.
                if (state.getCode() != ERROR_CODE.CLIENT_NETWORK_ERROR.getCode()) {
                    removePending(orderId);
                }
            }
        }, in -> in);
    }

    /**
     * Rereading disk, rather than reusing a held set, keeps ids that were added since the send
     * began.
     */
    private void removePending(long orderId) {
        Set<String> pending = readPending();
        pending.remove(Long.toString(orderId));
        savePending(pending);
    }

    private Set<String> readPending() {
        Set<String> pending = new LinkedHashSet<>();
        String saved = Utils.readDiskData(activity, FILE_NAME, KEY);
        // A null or empty stored string means no ids; otherwise "12,34" yields 12 then 34, and a
        // repeated id collapses into one.
        if (saved != null && !saved.isEmpty()) {
            for (String orderId : saved.split(",")) {
                pending.add(orderId);
            }
        }
        return pending;
    }

    private void savePending(Set<String> pending) {
        // An empty set saves "", which readPending reads back as empty.
        Utils.saveDiskData(activity, FILE_NAME, KEY, String.join(",", pending));
    }
}
