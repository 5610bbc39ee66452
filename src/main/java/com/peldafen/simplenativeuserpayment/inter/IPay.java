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
     * id is the channel's own id for shopItem.
     */
    void startPayment(long gameOrderId, ShopItem shopItem, String id, SDKCallback<StartPaymentResult> callback);
}
