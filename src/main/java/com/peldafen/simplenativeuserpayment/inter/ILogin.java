/*
 * Yields one login type's parameters asynchronously, handing them to the callback once they are
 * ready.
 */
package com.peldafen.simplenativeuserpayment.inter;

import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.simplenativeuserpayment.bean.ClientLoginParams;

public interface ILogin {
    void getLoginParams(SDKCallback<ClientLoginParams> callback);
}
