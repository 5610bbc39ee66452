/*
 * Eager singleton that asks the gateway for the shop catalogue, parses the answer data into
 * ShopItemResult with Gson and passes it to UserPaymentSDKContext; each onStart call makes a new
 * request.
 */
package com.peldafen.simplenativeuserpayment.services;

import android.util.Log;

import com.google.gson.Gson;
import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.base.userpayment.ShopItemResult;
import com.peldafen.base.userpayment.State;
import com.peldafen.simplenativeuserpayment.ServerCall;
import com.peldafen.simplenativeuserpayment.UrlPath;
import com.peldafen.simplenativeuserpayment.UserPaymentSDK;
import com.peldafen.simplenativeuserpayment.UserPaymentSDKContext;
import com.peldafen.simplenativeuserpayment.bean.NullBodyRead;

public class ShopItemHandler {
    private static final ShopItemHandler instance = new ShopItemHandler();

    public static ShopItemHandler getInstance() {
        return instance;
    }

    /**
     * Fetches the shop catalogue and hands it to UserPaymentSDKContext.
     */
    public void onStart() {
        new ServerCall<NullBodyRead, ShopItemResult>().postJsonAsync(false, UrlPath.SHOP_ITEMS_PATH, new NullBodyRead(), new SDKCallback<ShopItemResult>() {
            @Override
            public void success(ShopItemResult shopItemResult) {
                UserPaymentSDKContext.instance.initShopItemResult(shopItemResult);
            }

            @Override
            public void fail(State state) {
                // A failure is only logged, and the context keeps whatever catalogue it had.
                Log.e(UserPaymentSDK.LOG_TAG, "fail to get shop items " + state);
            }
        }, in -> new Gson().fromJson(in, ShopItemResult.class), null, 3);
    }
}
