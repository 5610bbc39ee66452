package com.peldafen.simplenativeuserpayment.inter;

import android.app.Activity;

import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.base.userpayment.ShopItem;
import com.peldafen.base.userpayment.ShopItemResult;
import com.peldafen.base.userpayment.StartPaymentResult;

/**
 * A pay channel.
 */
public interface IPay {
    void init(Activity activity, ShopItemResult shopItemResult);

    /**
     * productId is the channel's own id for shopItem.
     */
    void startPayment(long gameOrderId, ShopItem shopItem, String productId, SDKCallback<StartPaymentResult> callback);
}
