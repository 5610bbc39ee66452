/*
 * Each constant is a State pairing a negative code with an English message, grouped by tens: -1000
 * to -1006 for general and login failures, -1010 and -1011 for shop items, and -1020 to -1025 for
 * Google billing.
 */
package com.peldafen.simplenativeuserpayment.contants;

import com.peldafen.base.userpayment.State;

/**
 * Failures found on the client. The gateway's own failures carry its code and message.
 */
public class ERROR_CODE {
    public static final State CLIENT_UNKNOW_EXCEPTION = new State(-1000, "unknown exception");
    public static final State CLIENT_SDK_NOT_INIT = new State(-1001, "sdk not init");
    /**
     * ConsumeItemHandler keeps an order for resending only on this code, and AccountJobsTest shows
     * a request that still fails after its retries reporting it.
     */
    public static final State CLIENT_NETWORK_ERROR = new State(-1002, "network error");
    /**
     * Both loginWithTypeAsync and autoLoginAsync fail with this while an account is logged in.
     */
    public static final State CLIENT_HAS_LOGIN = new State(-1003, "has login");
    public static final State CLIENT_HAS_NOT_LOGIN = new State(-1004, "has not login");
    public static final State CLIENT_AUTO_LOGIN_FAIL = new State(-1005, "auto login fail");
    public static final State CLIENT_NOT_SUPPORT_THIS_LOGINTYPE = new State(-1006, "not support this login type");
    public static final State CLIENT_ITEMS_IS_NULL = new State(-1010, "shop items is null");
    public static final State CLIENT_NOT_FIND_ITEM = new State(-1011, "not find item");
    public static final State CLIENT_GOOGLE_NOT_INIT = new State(-1020, "google pay not init");
    public static final State CLIENT_GOOGLE_QUERY_FAIL = new State(-1021, "google query fail");
    public static final State CLIENT_GOOGLE_PAY_NOT_CONNECT = new State(-1022, "google pay not connect");
    public static final State CLIENT_GOOGLE_PAY_RESPONSE_NOTOK = new State(-1023, "google pay response not ok");
    public static final State CLIENT_GOOGLE_PAY_SKU_NOT_FOUND = new State(-1024, "google pay sku not found");
    public static final State CLIENT_GOOGLE_PAY_BUY_FAIL = new State(-1025, "google pay buy fail");
}
