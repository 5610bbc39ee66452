/*
 * Maps a login type to an ILogin that gathers that type's parameters: the device id from the
 * shared context, or a Play Games player id from sign-in.
 */
package com.peldafen.simplenativeuserpayment.inter;

import android.app.Activity;

import com.peldafen.base.SimpleConfig;
import com.peldafen.base.userpayment.LOGIN_TYPE;
import com.peldafen.simplenativeuserpayment.UserPaymentSDKContext;
import com.peldafen.simplenativeuserpayment.bean.ClientLoginParams;
import com.peldafen.stubs.PlayGamesSignIn;

import java.util.Collections;

public class ILoginFactory {

    /**
     * DEVICE proves the device id, GOOGLE_PLAY the signed-in Play Games player. Other types get
     * null.
     */
    public static ILogin getLogin(Activity activity, SimpleConfig simpleConfig, LOGIN_TYPE loginType) {
        // A null loginType makes the switch throw NullPointerException.
        switch (loginType) {
            case DEVICE:
                // The device id is read when getLoginParams runs, not when the ILogin is built.
                return callback -> callback.success(new ClientLoginParams(loginType,
                        Collections.singletonMap("deviceid", UserPaymentSDKContext.instance.getSimpleStaticInfo().deviceid)));
            case GOOGLE_PLAY:
                // Success is reported only when signIn hands back a player id.
                return callback -> PlayGamesSignIn.signIn(activity, playerId ->
                        callback.success(new ClientLoginParams(loginType, Collections.singletonMap("playerId", playerId))));
            default:
                return null;
        }
    }
}
