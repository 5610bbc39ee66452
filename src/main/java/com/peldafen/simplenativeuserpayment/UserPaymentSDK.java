/*
 * Implements the user and payment interface, where most public calls first check that the
 * asynchronous init has finished. Init probes the health endpoint of the configured host. It then
 * points ServerCall either at that host or at the IP endpoint with a fixed host name, starts the
 * shared context and the item handlers, and reports through the init callback. Each login flow
 * gets client parameters from an ILogin chosen by login type, posts them to the server, and stores
 * the returned account id and session token in UserPaymentSDKContext, where the other methods read
 * them back. Auto-login tries the stored token, then Google Play or device login, then a
 * best-effort device bind. Payment looks up a cached shop item, asks the server for an order id,
 * then passes it to the pay implementation that IPayFactory picks for the item's method.
 */
package com.peldafen.simplenativeuserpayment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.peldafen.base.SimpleCallback;
import com.peldafen.base.SimpleConfig;
import com.peldafen.base.SimpleStaticInfo;
import com.peldafen.base.log.PeldaFenUploadService;
import com.peldafen.base.log.ThirdUploadLoggerService;
import com.peldafen.base.userpayment.AutoLoginResult;
import com.peldafen.base.userpayment.CheckLoginResult;
import com.peldafen.base.userpayment.GoogleListenerCallback;
import com.peldafen.base.userpayment.IPurchaseItemsListener;
import com.peldafen.base.userpayment.LOGIN_TYPE;
import com.peldafen.base.userpayment.LoginResult;
import com.peldafen.base.userpayment.OneTimeItemList;
import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.base.userpayment.ShopItem;
import com.peldafen.base.userpayment.ShopItemResult;
import com.peldafen.base.userpayment.StartPaymentResult;
import com.peldafen.base.userpayment.State;
import com.peldafen.base.userpayment.SubscriptionData;
import com.peldafen.base.userpayment.UserInfoResult;
import com.peldafen.base.userpayment.UserPaymentInterface;
import com.peldafen.simplenativeuserpayment.bean.BindRead;
import com.peldafen.simplenativeuserpayment.bean.ClientLoginParams;
import com.peldafen.simplenativeuserpayment.bean.LoginRead;
import com.peldafen.simplenativeuserpayment.bean.NullBodyRead;
import com.peldafen.simplenativeuserpayment.bean.PaymentParamsRead;
import com.peldafen.simplenativeuserpayment.bean.PaymentParamsResult;
import com.peldafen.simplenativeuserpayment.bean.UNBindRead;
import com.peldafen.simplenativeuserpayment.bean.UserAuthRead;
import com.peldafen.simplenativeuserpayment.contants.ERROR_CODE;
import com.peldafen.simplenativeuserpayment.impl.GooglePay;
import com.peldafen.simplenativeuserpayment.inter.ILogin;
import com.peldafen.simplenativeuserpayment.inter.ILoginFactory;
import com.peldafen.simplenativeuserpayment.inter.IPayFactory;
import com.peldafen.simplenativeuserpayment.inter.ResponseParser;
import com.peldafen.simplenativeuserpayment.services.ConsumeItemHandler;
import com.peldafen.simplenativeuserpayment.services.ShopItemHandler;
import com.peldafen.simplenativeuserpayment.services.UnconsumeItemHandler;

import java.util.HashMap;
import java.util.Map;

public class UserPaymentSDK implements UserPaymentInterface {

    private Activity activity;
    private SimpleStaticInfo simpleStaticInfo;
    /**
     * One shared Gson instance, used by every response parser here and for logging login
     * parameters and failure states.
     */
    static Gson gson = new Gson();
    public static String LOG_TAG = "SimpleUP";
    private SimpleCallback simpleCallback;
    /**
     * Result of the health probe; here it is only reported in the init callback's message, e.g.
     * "health is false" after falling back to the IP endpoint.
     */
    private boolean isHealth = false;
    /**
     * Default server, replaced by simpleConfig.host when that is non-null; being static, the
     * override stays in place for any later instance.
     */
    private static String host = "https://gateway-cdn.example";
    private static String iphost = "https://203.0.113.1:443";
    // Host header sent when falling back to the raw IP endpoint
    private static String IP_SETHOST = "game-gateway.example";
    private SimpleConfig simpleConfig;
    /**
     * Stays false until startAfterCheckHost runs, which happens only after the health check
     * answers. Before that, getters return -1 or null and async calls fail with
     * CLIENT_SDK_NOT_INIT.
     */
    private boolean hasInited = false;


    @Override
    public void init(Activity activity, SimpleStaticInfo simpleStaticInfo, SimpleConfig simpleConfig, SimpleCallback simpleCallback) {
        Log.i(LOG_TAG, "ready to init the UserPaymentSDK");
        this.activity = activity;
        this.simpleConfig = simpleConfig;
        this.simpleStaticInfo = simpleStaticInfo;
        this.simpleCallback = simpleCallback;
        if (simpleConfig.host != null) {
            host = simpleConfig.host;
        }
        if (simpleConfig.iphost != null) {
            iphost = simpleConfig.iphost;
        }
        HealthManager healthManager = new HealthManager(this.activity);
        healthManager.checkHealth(host + "/health", new HealthManager.HealthCallback() {
            @Override
            public void onHealthChecked(boolean health) {
                isHealth = health;
                // A healthy host is used directly with no host name. Otherwise requests go to the
                // IP endpoint and carry IP_SETHOST as the host, so ServerCall is configured one
                // way or the other before anything else starts.
                if (health) {
                    ServerCall.setHostAndDeviceId(host, null, UserPaymentSDK.this.simpleStaticInfo.deviceid);
                } else {
                    ServerCall.setHostAndDeviceId(iphost, IP_SETHOST, UserPaymentSDK.this.simpleStaticInfo.deviceid);
                }
                // Runs only after setHostAndDeviceId, so the context and handlers started next see
                // the chosen server.
                startAfterCheckHost();
            }
        });

    }

    private void startAfterCheckHost() {
        // The context gets the activity and static info first, because the login flows later read
        // SimpleStaticInfo from it, and disk access there uses its activity.
        UserPaymentSDKContext.instance.init(activity, simpleStaticInfo);
        UnconsumeItemHandler.init();
        ConsumeItemHandler.init(activity);
        ShopItemHandler.getInstance().onStart();
        // Set before the callback fires, so the caller's init handler can call SDK methods at
        // once.
        hasInited = true;
        simpleCallback.callback(true, "health is " + isHealth);
        ThirdUploadLoggerService.gameStart();
    }


    @Override
    public boolean isLogin() {
        // A logged-in user has a positive account id. Before init getGameAccountId returns -1, and
        // after logout the context resets it to -1, so both cases read as not logged in.
        return getGameAccountId() > 0;
    }

    @Override
    public long getGameAccountId() {
        if (hasInited) {
            return UserPaymentSDKContext.instance.getGameAccountId();
        }
        return -1;
    }

    @Override
    public String getSessionToken() {
        if (hasInited) {
            return UserPaymentSDKContext.instance.getSessionToken();
        }
        return null;
    }

    @Override
    public void logout() {
        // Clears the in-memory token and account id, asks Utils to clear the stored token, and
        // stops the unconsumed-item handler. No server call is made. A later checkLoginAsync
        // therefore fails with CLIENT_HAS_NOT_LOGIN.
        if (hasInited) {
            UserPaymentSDKContext.instance.clear();
            UnconsumeItemHandler.getInstance().onStop();
        }
    }

    @Override
    public void autoLoginAsync(boolean isGame, SDKCallback<AutoLoginResult> callback) {
        if (hasInited) {
            if (isLogin()) {
                callback.fail(ERROR_CODE.CLIENT_HAS_LOGIN);
            } else {
                checkLoginAsync(new SDKCallback<CheckLoginResult>() {
                    @Override
                    public void success(CheckLoginResult r) {
                        Log.i(LOG_TAG, "autologin success in checklogin");
                        // A reused token is never a new account, so isNew is false and the login
                        // type is reported as "checkLogin".
                        callback.success(new AutoLoginResult(r.getGameId(), r.getGameAccountId(), "checkLogin", false));
                    }

                    @Override
                    public void fail(State state) {
                        Log.i(LOG_TAG, "autologin check login fail with " + state.toString());

                        if (isGame) {
                            callGameCenterLoginInAuto(state.toString(), callback);
                        } else {
                            Log.i(LOG_TAG, "autologin try to login with device without GooglePlay");
                            callDeviceLoginInAuto(state.toString(), callback);
                        }

                    }
                });
            }
        } else {
            callback.fail(ERROR_CODE.CLIENT_SDK_NOT_INIT);
        }
    }

    private void callGameCenterLoginInAuto(String failString, SDKCallback<AutoLoginResult> callback) {
        Log.i(LOG_TAG, "autologin try to login with googleplay");
        loginWithTypeAsync(LOGIN_TYPE.GOOGLE_PLAY, new SDKCallback<LoginResult>() {
            @Override
            public void success(LoginResult r) {
                Log.i(LOG_TAG, "autologin GooglePlay Login success and try to bind with device");
                // Auto-login succeeds before the device bind starts. The bind result is only
                // logged, so a failed bind never changes what the caller was told. The game name
                // here comes from simpleConfig, not from the server.
                callback.success(new AutoLoginResult(simpleConfig.gameName, r.getGameAccountId(), r.getLoginType(), r.isNew()));
                bindWithTypeAsync(LOGIN_TYPE.DEVICE, new SDKCallback<UserInfoResult>() {
                    @Override
                    public void success(UserInfoResult r) {
                        Log.i(LOG_TAG, "autologin bind with device success");
                    }

                    @Override
                    public void fail(State state) {
                        Log.i(LOG_TAG, "autologin bind with device fail " + state.toString());
                    }
                });

            }

            @Override
            public void fail(State state) {
                Log.i(LOG_TAG, "autologin login with GooglePlay fail and try device Login" + state.toString());
                callDeviceLoginInAuto(failString + " " + state.toString(), callback);
            }
        });
    }

    private void callDeviceLoginInAuto(String failString, SDKCallback<AutoLoginResult> callback) {
        loginWithTypeAsync(LOGIN_TYPE.DEVICE, new SDKCallback<LoginResult>() {
            @Override
            public void success(LoginResult r) {
                callback.success(new AutoLoginResult(simpleConfig.gameName, r.getGameAccountId(), r.getLoginType(), r.isNew()));
            }

            @Override
            public void fail(State state) {
                callback.fail(ERROR_CODE.CLIENT_AUTO_LOGIN_FAIL.withMsg(failString).withMsg(state.toString()));
            }
        });
    }

    @Override
    public void checkLoginAsync(SDKCallback<CheckLoginResult> callback) {
        if (hasInited) {
            String token = UserPaymentSDKContext.instance.getTokenFromDisk(activity);
            if (token != null) {
                UserAuthRead read = new UserAuthRead();
                ServerCall<UserAuthRead, CheckLoginResult> checkLoginAsyncServerCall = new ServerCall<UserAuthRead, CheckLoginResult>();
                checkLoginAsyncServerCall.postJsonAsync(false, UrlPath.AUTH_PATH, read, new SDKCallback<CheckLoginResult>() {
                    @Override
                    public void success(CheckLoginResult r) {
                        // isSave is false because the token came from disk already, so it is not
                        // written back.
                        UserPaymentSDKContext.instance.setContext(r.getGameAccountId(), token, false);
                        PeldaFenUploadService.setUid(Long.toString(r.getGameAccountId()));
                        // "1" marks a login through a stored token; the fresh logins below send
                        // "0" with the login type name.
                        EventName.uploadLogin("1", "");
                        ThirdUploadLoggerService.login();
                        callback.success(r);
                    }

                    @Override
                    public void fail(State state) {
                        callback.fail(state);
                    }
                }, new ResponseParser() {
                    @Override
                    public CheckLoginResult parse(JsonElement in) {
                        return gson.fromJson(in, CheckLoginResult.class);
                    }
                }, token);
            } else {
                callback.fail(ERROR_CODE.CLIENT_HAS_NOT_LOGIN);
            }

        } else {
            callback.fail(ERROR_CODE.CLIENT_SDK_NOT_INIT);
        }
    }


    @Override
    public void loginWithTypeAsync(final LOGIN_TYPE loginType, final SDKCallback<LoginResult> callback) {
        if (hasInited) {
            if (isLogin()) {
                callback.fail(ERROR_CODE.CLIENT_HAS_LOGIN);
            } else {

                // The factory returns null for login types it cannot build, which maps to
                // CLIENT_NOT_SUPPORT_THIS_LOGINTYPE.
                ILogin loginMethod = ILoginFactory.getLogin(activity, simpleConfig, loginType);
                if (loginMethod != null) {
                    loginMethod.getLoginParams(new SDKCallback<ClientLoginParams>() {
                        @Override
                        public void success(ClientLoginParams p) {
                            Log.i(LOG_TAG, "getting login params success " + gson.toJson(p));
                            SimpleStaticInfo s = UserPaymentSDKContext.instance.getSimpleStaticInfo();
                            // Device id, game name, platform and pn come from the static info kept
                            // in the context at init, not from simpleConfig.
                            LoginRead loginRead = new LoginRead(loginType.toString(), p.getParams(), s.deviceid, s.gameName, s.platform, s.pn);
                            ServerCall<LoginRead, LoginResult> loginAsyncServerCall = new ServerCall<LoginRead, LoginResult>();
                            loginAsyncServerCall.postJsonAsync(false, UrlPath.LOGIN_PATH, loginRead, new SDKCallback<LoginResult>() {
                                @Override
                                public void success(LoginResult r) {
                                    // isSave is true, so the new token is stored and the next
                                    // launch can log in with checkLoginAsync.
                                    UserPaymentSDKContext.instance.setContext(r.getGameAccountId(), r.getSessionToken(), true);
                                    PeldaFenUploadService.setUid(Long.toString(r.getGameAccountId()));
                                    // Register events are sent only when the server marks the
                                    // account as new; the login event is sent either way.
                                    if (r.isNew()) {
                                        EventName.uploadRegister(loginType.name());
                                        ThirdUploadLoggerService.registerEvent();
                                    }
                                    EventName.uploadLogin("0", loginType.name());
                                    ThirdUploadLoggerService.login();
                                    callback.success(r);
                                }

                                @Override
                                public void fail(State state) {
                                    EventName.uploadLoginFail("0", loginType, state);
                                    callback.fail(state);
                                }
                            }, new ResponseParser() {
                                @Override
                                public LoginResult parse(JsonElement in) {
                                    return gson.fromJson(in, LoginResult.class);
                                }
                            });
                        }

                        @Override
                        public void fail(State state) {
                            Log.i(LOG_TAG, "getting login params fail " + gson.toJson(state));
                            callback.fail(state);
                        }
                    });

                } else {
                    callback.fail(ERROR_CODE.CLIENT_NOT_SUPPORT_THIS_LOGINTYPE);
                }
            }
        } else {
            callback.fail(ERROR_CODE.CLIENT_SDK_NOT_INIT);
        }
    }


    @Override
    public void bindWithTypeAsync(final LOGIN_TYPE type, final SDKCallback<UserInfoResult> callback) {
        if (hasInited) {
            ILogin loginMethod = ILoginFactory.getLogin(activity, simpleConfig, type);
            if (loginMethod != null) {
                loginMethod.getLoginParams(new SDKCallback<ClientLoginParams>() {
                    @Override
                    public void success(ClientLoginParams p) {
                        Log.i(LOG_TAG, "getting login params success " + gson.toJson(p));
                        // The bind type sent to the server is the one reported by
                        // ClientLoginParams, not the type argument.
                        BindRead bindRead = new BindRead(p.getLoginType().name(), p.getParams());
                        ServerCall<BindRead, UserInfoResult> bindServerCall = new ServerCall<BindRead, UserInfoResult>();
                        bindServerCall.postJsonAsync(true, UrlPath.BIND_PATH, bindRead, callback, new ResponseParser() {
                            @Override
                            public UserInfoResult parse(JsonElement in) {
                                return gson.fromJson(in, UserInfoResult.class);
                            }
                        });
                    }

                    @Override
                    public void fail(State state) {
                        Log.i(LOG_TAG, "getting login params fail " + gson.toJson(state));
                        callback.fail(state);
                    }
                });

            } else {
                callback.fail(ERROR_CODE.CLIENT_NOT_SUPPORT_THIS_LOGINTYPE);
            }

        } else {
            callback.fail(ERROR_CODE.CLIENT_SDK_NOT_INIT);
        }

    }

    @Override
    public void unbindWithTypeAsync(final LOGIN_TYPE type, final SDKCallback<UserInfoResult> callback) {
        if (hasInited) {
            // Only the type name is sent; no client-side parameters are fetched for unbinding.
            UNBindRead unBindRead = new UNBindRead(type.name());
            ServerCall<UNBindRead, UserInfoResult> unbindServerCall = new ServerCall<UNBindRead, UserInfoResult>();
            unbindServerCall.postJsonAsync(true, UrlPath.UNBIND_PATH, unBindRead, callback, new ResponseParser() {
                @Override
                public UserInfoResult parse(JsonElement in) {
                    return gson.fromJson(in, UserInfoResult.class);
                }
            });
        } else {
            callback.fail(ERROR_CODE.CLIENT_SDK_NOT_INIT);
        }
    }

    @Override
    public void getUserInfoAsync(SDKCallback<UserInfoResult> callback) {

        if (hasInited) {
            NullBodyRead nullBodyRead = new NullBodyRead();
            ServerCall<NullBodyRead, UserInfoResult> infoServerCall = new ServerCall<NullBodyRead, UserInfoResult>();
            infoServerCall.postJsonAsync(true, UrlPath.INFO_PATH, nullBodyRead, callback, new ResponseParser() {
                @Override
                public UserInfoResult parse(JsonElement in) {
                    return gson.fromJson(in, UserInfoResult.class);
                }
            });
        } else {
            callback.fail(ERROR_CODE.CLIENT_SDK_NOT_INIT);
        }
    }

    @Override
    public ShopItemResult getShopItems() {
        if (hasInited) {
            return UserPaymentSDKContext.instance.getShopItemResult();
        }
        return null;
    }

    @Override
    public void getShopItemsAsync(SDKCallback<ShopItemResult> callback) {
        UserPaymentSDKContext.instance.setShopItemsAsyncCallback(callback);
    }


    @Override
    public void startPaymentWithEnvId(String itemId, String orderData, String envId, SDKCallback<StartPaymentResult> callback) {
        // Packs the environment id in front of the order data with a "###" separator; e.g. envId
        // "e1" and orderData "x" become "e1###x".
        startPayment(itemId, envId + "###" + orderData, callback);
    }

    @Override
    public void startPayment(final String itemId, final String orderData, SDKCallback<StartPaymentResult> callback) {
        // The callback is wrapped before the init check, so every failure path, including
        // not-initialized, goes through EventName's wrapper.
        SDKCallback<StartPaymentResult> warpper = EventName.warpCallback(itemId, orderData, callback);
        if (hasInited) {
            Log.i(LOG_TAG, "startPayment " + itemId + " " + orderData);
            EventName.uploadStartPayment(itemId, orderData);
            ShopItemResult r = UserPaymentSDKContext.instance.getShopItemResult();
            // A non-null result means initShopItemResult has also built the item map, so
            // findByItemId is only reached after it exists.
            if (r != null) {
                ShopItem i = UserPaymentSDKContext.instance.findByItemId(itemId);
                if (i != null) {

                    ThirdUploadLoggerService.addToCart(i.getDoublePrice(), i.getCurrency(), i.getItemId());
                    Map<String, String> m = i.getMethodItemMap();
                    // Items mapped to several pay methods are rejected. With exactly one entry the
                    // loop picks it up. With none, method and methodItemId stay empty and
                    // clickPayment still runs.
                    if (m.size() > 1) {
                        warpper.fail(ERROR_CODE.CLIENT_UNKNOW_EXCEPTION.withMsg("more than one methods"));
                    } else {
                        String method = "";
                        String methodItemId = "";
                        for (Map.Entry<String, String> entry : m.entrySet()) {
                            method = entry.getKey();
                            methodItemId = entry.getValue();
                        }

                        clickPayment(i, orderData, method, methodItemId, warpper);
                    }
                } else {
                    warpper.fail(ERROR_CODE.CLIENT_NOT_FIND_ITEM);
                }
            } else {
                warpper.fail(ERROR_CODE.CLIENT_ITEMS_IS_NULL);
            }
        } else {
            warpper.fail(ERROR_CODE.CLIENT_SDK_NOT_INIT);
        }

    }

    @Override
    public void setIPurchaseItemsListener(IPurchaseItemsListener listener) {
        UnconsumeItemHandler.setIPurchaseItemsListener(listener);
    }

    /**
     * Posts the item id, method and extra order data with an empty parameter map. The server
     * replies with a game order id, which goes to the pay implementation that IPayFactory picks by
     * method name. That implementation then delivers the final result to the callback.
     */
    private void clickPayment(ShopItem item, String extra, String method, String methodItemId, SDKCallback<StartPaymentResult> callback) {
        ThirdUploadLoggerService.initCheckout(item.getDoublePrice(), item.getCurrency(), item.getItemId());
        EventName.uploadClickPayment(item.getItemId(), extra, method, methodItemId);
        PaymentParamsRead paymentParamsRead = new PaymentParamsRead(item.getItemId(), method, extra, new HashMap<String, String>());
        ServerCall<PaymentParamsRead, PaymentParamsResult> paymentParamsServerCall = new ServerCall<PaymentParamsRead, PaymentParamsResult>();
        paymentParamsServerCall.postJsonAsync(true, UrlPath.PAYMENTPARAMS_PATH, paymentParamsRead, new SDKCallback<PaymentParamsResult>() {
            @Override
            public void success(PaymentParamsResult r) {
                EventName.uploadMethodPaymentStart(item.getItemId(), extra, method, methodItemId, r.getGameOrderId());
                IPayFactory.getPay(method).startPayment(r.getGameOrderId(), item, methodItemId, callback);
            }

            @Override
            public void fail(State state) {
                callback.fail(state);
            }
        }, new ResponseParser() {
            @Override
            public PaymentParamsResult parse(JsonElement in) {
                return gson.fromJson(in, PaymentParamsResult.class);
            }
        });
    }

    @Override
    public void consumeItem(long orderid) {
        if (hasInited) {
            Log.i(LOG_TAG, "consumeItem " + orderid);
            EventName.uploadComsumeItem(orderid);
            ConsumeItemHandler.getInstance().consumeItem(orderid);
        } else {
            Log.e(LOG_TAG, "sdk has not init ");
        }
    }

    @Override
    public void querySubscriptionAsync(SDKCallback<SubscriptionData> callback) {
        if (hasInited) {
            // Subscriptions need Google billing to be initialised as well, which is tracked apart
            // from SDK init.
            if (GooglePay.instance.hasInited) {
                GooglePay.instance.querySubscription(callback);
            } else {
                callback.fail(ERROR_CODE.CLIENT_GOOGLE_NOT_INIT);
            }
        } else {
            callback.fail(ERROR_CODE.CLIENT_SDK_NOT_INIT);
        }
    }

    @Override
    public void queryOneTimeItemAsync(SDKCallback<OneTimeItemList> callback) {
        if (hasInited) {
            if (GooglePay.instance.hasInited) {
                // Answers at once from UnconsumeItemHandler's current list, on the caller's
                // thread; no new query is started here.
                callback.success(UnconsumeItemHandler.getInstance().getOneTimeItemList());
            } else {

                callback.fail(ERROR_CODE.CLIENT_GOOGLE_NOT_INIT);
            }
        } else {
            callback.fail(ERROR_CODE.CLIENT_SDK_NOT_INIT);
        }

    }

    @Override
    public void setGoogleListenerCallback(GoogleListenerCallback callback) {
        GooglePay.instance.setGoogleListenerCallback(callback);
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void printDatabase() {

    }
}
