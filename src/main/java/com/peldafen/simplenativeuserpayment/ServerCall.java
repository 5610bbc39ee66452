/*
 * Sends one JSON POST to the gateway and turns its answer into an SDKCallback result. The static
 * host, optional Host header and device id are shared by every instance and must be set through
 * setHostAndDeviceId before the first call, since each URL is host plus path. postJsonAsync fixes
 * the token and body on the calling thread and posts from a new thread with retries. It then hands
 * the answer to handleAnswer on the main thread, where code 0 goes to the parser and anything else
 * becomes a fail.
 */
package com.peldafen.simplenativeuserpayment;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.base.userpayment.State;
import com.peldafen.simplenativeuserpayment.contants.ERROR_CODE;
import com.peldafen.simplenativeuserpayment.inter.ResponseParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts a read object as JSON to the gateway and reads its {code,msg,data} answer. Callbacks run
 * on the main thread.
 */
public class ServerCall<R, T> {
    /**
     * Prefix of every request URL; paths start with "/", e.g. host + "/user/login".
     */
    private static String host;
    private static String hostHeader;
    private static String deviceId;
    private static final Gson gson = new Gson();

    /**
     * hostHeader, when not null, is sent as the Host header (used with the raw IP endpoint).
     */
    public static void setHostAndDeviceId(String host, String hostHeader, String deviceId) {
        ServerCall.host = host;
        ServerCall.hostHeader = hostHeader;
        ServerCall.deviceId = deviceId;
    }

    /**
     * This overload sends no explicit token; both shorter overloads make one attempt without
     * retry.
     */
    public void postJsonAsync(boolean needToken, String path, R read, SDKCallback<T> callback, ResponseParser parser) {
        postJsonAsync(needToken, path, read, callback, parser, null, 0);
    }

    public void postJsonAsync(boolean needToken, String path, R read, SDKCallback<T> callback, ResponseParser parser, String token) {
        postJsonAsync(needToken, path, read, callback, parser, token, 0);
    }

    /**
     * needToken sends the logged-in session token, otherwise token is sent as given. A failed
     * connection is tried again up to retryTimes times before the callback fails.
     */
    public void postJsonAsync(boolean needToken, String path, R read, SDKCallback<T> callback, ResponseParser parser, String token, int retryTimes) {
        // The token is read on the calling thread, so the request uses the one current at call
        // time.
        String sessionToken = needToken ? UserPaymentSDKContext.instance.getSessionToken() : token;
        String url = host + path;
        // The request object is serialized before the thread starts, so later changes to read are
        // not sent.
        String body = gson.toJson(read);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JsonObject answer = null;
            // Makes at most retryTimes + 1 attempts and stops at the first parsed answer;
            // retryTimes 2 gives up to three posts.
            for (int i = 0; i <= retryTimes && answer == null; i++) {
                try {
                    // HTTP error statuses arrive here as exceptions from getInputStream, so they
                    // are retried like network failures.
                    answer = post(url, body, sessionToken);
                } catch (Exception e) {
                    Log.e(UserPaymentSDK.LOG_TAG, "post " + url + " fail " + e);
                }
            }
            JsonObject finalAnswer = answer;
            mainHandler.post(() -> handleAnswer(finalAnswer, callback, parser));
        }).start();
    }

    @SuppressWarnings("unchecked")
    private void handleAnswer(JsonObject answer, SDKCallback<T> callback, ResponseParser parser) {
        // answer stays null only when every attempt threw, and that is reported as a client
        // network error.
        if (answer == null) {
            callback.fail(ERROR_CODE.CLIENT_NETWORK_ERROR);
            return;
        }
        int code = answer.get("code").getAsInt();
        if (code == 0) {
            // The parser turns the data element into the result; the cast is unchecked, so the
            // parser must produce a T.
            callback.success((T) parser.parse(answer.get("data")));
        } else {
            // A nonzero code is passed on with the server's msg, e.g. {"code":5,"msg":"x"} becomes
            // State(5, "x").
            callback.fail(new State(code, answer.get("msg").getAsString()));
        }
    }

    private static JsonObject post(String url, String body, String sessionToken) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("deviceid", deviceId);
        if (sessionToken != null) {
            connection.setRequestProperty("token", sessionToken);
        }
        if (hostHeader != null) {
            connection.setRequestProperty("Host", hostHeader);
            if (connection instanceof HttpsURLConnection) {
                // The raw IP endpoint's certificate names the host, not the IP.
                ((HttpsURLConnection) connection).setHostnameVerifier((name, session) -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostHeader, session));
            }
        }
        // Closing the output stream finishes the body before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }
}
