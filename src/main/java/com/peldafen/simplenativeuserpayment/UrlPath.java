/*
 * Constant request paths for login, binding, user info, shop, payment parameters, Google purchase
 * checks and consuming orders.
 */
package com.peldafen.simplenativeuserpayment;

/**
 * Gateway paths, appended to the host chosen at init.
 */
public class UrlPath {
    /**
     * Each path begins with "/", so a host ending in "/" would give URLs with a double slash.
     */
    public static final String LOGIN_PATH = "/user/login";
    public static final String AUTH_PATH = "/user/auth";
    public static final String BIND_PATH = "/user/bind";
    public static final String UNBIND_PATH = "/user/unbind";
    public static final String INFO_PATH = "/user/info";
    public static final String SHOP_ITEMS_PATH = "/shop/items";
    public static final String PAYMENTPARAMS_PATH = "/pay/params";
    public static final String GOOGLE_CHECK_PATH = "/pay/google/check";
    public static final String GOOGLE_SUB_CHECK_PATH = "/pay/google/subcheck";
    public static final String GOOGLE_QUERY_SUB_PATH = "/pay/google/querysub";
    public static final String UNCONSUMED_PATH = "/pay/unconsumed";
    public static final String CONSUME_PATH = "/pay/consume";
}
