/*
 * Stateless helper; each call walks PAY_TYPE in declaration order and looks up each channel by its
 * name.
 */
package com.peldafen.simplenativeuserpayment.services;

import android.app.Activity;

import com.peldafen.base.userpayment.ShopItemResult;
import com.peldafen.simplenativeuserpayment.contants.PAY_TYPE;
import com.peldafen.simplenativeuserpayment.inter.IPayFactory;

public class PaymentServices {

    /**
     * Inits every pay channel with the shop catalogue.
     */
    public static void initAllPay(Activity activity, ShopItemResult shopItemResult) {
        for (PAY_TYPE payType : PAY_TYPE.values()) {
            // An unmapped type gets null from getPay and throws here.
            IPayFactory.getPay(payType.name()).init(activity, shopItemResult);
        }
    }
}
