/*
 * Uploads the payment module's login, registration, payment and consume events, with their details
 * as string pairs. Every public method names one event and passes alternating keys and values to
 * upload, which builds the map that PeldaFenUploadService sends with the current uid added.
 * warpCallback is the one method that returns something: a callback wrapper that uploads
 * startPayment's outcome before passing it on.
 */
package com.peldafen.simplenativeuserpayment;

import com.peldafen.base.log.PeldaFenUploadService;
import com.peldafen.base.userpayment.LOGIN_TYPE;
import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.base.userpayment.StartPaymentResult;
import com.peldafen.base.userpayment.State;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment module's events, each handed to PeldaFenUploadService.
 */
public class EventName {

    /**
     * Reads keyValues as key, value pairs; the loop stops before an unpaired last item, so
     * ("a","1","b") gives {a=1}, and a repeated key keeps its later value.
     */
    private static void upload(String eventName, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        PeldaFenUploadService.log(eventName, params);
    }

    /**
     * byToken is "1" for a login with the saved session token, "0" for a login with a login type.
     */
    public static void uploadLogin(String byToken, String loginType) {
        upload("up_login", "byToken", byToken, "loginType", loginType);
    }

    public static void uploadRegister(String loginType) {
        upload("up_register", "loginType", loginType);
    }

    public static void uploadLoginFail(String byToken, LOGIN_TYPE loginType, State state) {
        // loginType is sent by enum name, e.g. DEVICE, and state as its toString, so
        // State(3,"timeout") becomes "3 timeout".
        upload("up_login_fail", "byToken", byToken, "loginType", loginType.name(), "state", state.toString());
    }

    public static void uploadStartPayment(String itemId, String orderData) {
        upload("up_start_payment", "itemId", itemId, "orderData", orderData);
    }

    public static void uploadClickPayment(String itemId, String orderData, String method, String methodItemId) {
        upload("up_click_payment", "itemId", itemId, "orderData", orderData, "method", method, "methodItemId", methodItemId);
    }

    /**
     * gameOrderId is sent as decimal text, e.g. 1024 becomes "1024".
     */
    public static void uploadMethodPaymentStart(String itemId, String orderData, String method, String methodItemId, long gameOrderId) {
        upload("up_method_payment_start", "itemId", itemId, "orderData", orderData, "method", method,
                "methodItemId", methodItemId, "gameOrderId", Long.toString(gameOrderId));
    }

    public static void uploadComsumeItem(long orderId) {
        upload("up_consume_item", "orderId", Long.toString(orderId));
    }

    public static void uploadQuerySubCheckFail(State state) {
        upload("up_query_sub_check_fail", "state", state.toString());
    }

    public static void uploadPaymentCheckFail(State state) {
        upload("up_payment_check_fail", "state", state.toString());
    }

    /**
     * All three values are sent as given, including the full original JSON.
     */
    public static void uploadPaymentGameOrderIdMiss(String orderId, String originalJson, String profileId) {
        upload("up_payment_game_order_id_miss", "orderId", orderId, "originalJson", originalJson, "profileId", profileId);
    }

    /**
     * Wraps a startPayment callback so that its outcome is uploaded before it is handed on.
     */
    public static SDKCallback<StartPaymentResult> warpCallback(String itemId, String orderData, SDKCallback<StartPaymentResult> callback) {
        // The wrapper keeps itemId and orderData from the outer call, so each startPayment needs
        // its own wrapper.
        return new SDKCallback<StartPaymentResult>() {
            @Override
            public void success(StartPaymentResult startPaymentResult) {
                // Uploading first means the event is recorded even if the caller's success handler
                // throws.
                upload("up_start_payment_success", "itemId", itemId, "orderData", orderData);
                callback.success(startPaymentResult);
            }

            @Override
            public void fail(State state) {
                // The failure event adds the State text, so the code and message are kept with the
                // item.
                upload("up_start_payment_fail", "itemId", itemId, "orderData", orderData, "state", state.toString());
                callback.fail(state);
            }
        };
    }
}
