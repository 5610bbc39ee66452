/*
 * Contract of the account and payment module: init, login state and session, login, bind and
 * unbind by LOGIN_TYPE, user info, shop items, payments, consuming and querying purchases, and
 * Activity lifecycle hooks. Methods ending in Async answer through an SDKCallback, whose success
 * carries the result and whose fail carries a State. SimpleNativeAndroidSDK calls init from
 * sdkInitWithString and forwards its onPause and onResume here.
 */
package com.peldafen.base.userpayment;

import android.app.Activity;
import android.content.Context;

import com.peldafen.base.SimpleCallback;
import com.peldafen.base.SimpleConfig;
import com.peldafen.base.SimpleStaticInfo;

public interface UserPaymentInterface {
    void init(Activity activity, SimpleStaticInfo simpleStaticInfo, SimpleConfig simpleConfig, SimpleCallback simpleCallback);

    boolean isLogin();

    long getGameAccountId();

    String getSessionToken();

    void logout();

    void autoLoginAsync(boolean isGame, SDKCallback<AutoLoginResult> callback);

    void checkLoginAsync(SDKCallback<CheckLoginResult> callback);

    void loginWithTypeAsync(LOGIN_TYPE loginType, SDKCallback<LoginResult> callback);

    void bindWithTypeAsync(LOGIN_TYPE type, SDKCallback<UserInfoResult> callback);

    void unbindWithTypeAsync(LOGIN_TYPE type, SDKCallback<UserInfoResult> callback);

    void getUserInfoAsync(SDKCallback<UserInfoResult> callback);

    /**
     * Returns directly without a callback, unlike getShopItemsAsync.
     */
    ShopItemResult getShopItems();

    void getShopItemsAsync(SDKCallback<ShopItemResult> callback);

    void startPaymentWithEnvId(String itemId, String orderData, String envId, SDKCallback<StartPaymentResult> callback);

    void startPayment(String itemId, String orderData, SDKCallback<StartPaymentResult> callback);

    void setIPurchaseItemsListener(IPurchaseItemsListener listener);

    void consumeItem(long orderid);

    void querySubscriptionAsync(SDKCallback<SubscriptionData> callback);

    void queryOneTimeItemAsync(SDKCallback<OneTimeItemList> callback);

    void setGoogleListenerCallback(GoogleListenerCallback callback);

    void onPause(Context context);

    void onResume(Context context);

    void printDatabase();
}
