package com.peldafen.simplenativeuserpayment.inter;

import com.peldafen.simplenativeuserpayment.contants.PAY_TYPE;
import com.peldafen.simplenativeuserpayment.impl.GooglePay;

public class IPayFactory {

    /**
     * method is a PAY_TYPE name, as in a shop item's method map.
     */
    public static IPay getPay(String method) {
        if (PAY_TYPE.GOOGLE.name().equals(method)) {
            return GooglePay.instance;
        }
        return null;
    }
}
