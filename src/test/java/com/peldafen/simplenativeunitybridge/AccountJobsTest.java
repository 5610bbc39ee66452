/*
 * Checks login, session, binding and connection retries through the Unity bridge against
 * GatewayServer, each test starting from a fresh process with the disk kept. Bridge calls are
 * asynchronous: a test calls the bridge, then await pumps the main looper until Unity gets the
 * named Success or Fail message. Client failures are checked against ERROR_CODE, and gateway
 * refusals against the code the gateway sent.
 */
package com.peldafen.simplenativeunitybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldafen.base.Utils;
import com.peldafen.base.userpayment.SDKCallback;
import com.peldafen.base.userpayment.State;
import com.peldafen.simplenativeuserpayment.ServerCall;
import com.peldafen.simplenativeuserpayment.UrlPath;
import com.peldafen.simplenativeuserpayment.bean.NullBodyRead;
import com.peldafen.simplenativeuserpayment.contants.ERROR_CODE;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountJobsTest extends BridgeTestBase {

    @Test
    public void initReportsHealthAndStaticInfo() {
        // newStart cleared the static info, so none exists before init.
        assertNull(SimpleNativeUnityBridge.getStaticInfo());
        JsonObject result = init();
        assertTrue(result.get("isSuccess").getAsBoolean());
        // A reachable host gives a health message of true.
        assertEquals("health is true", result.get("msg").getAsString());

        JsonObject info = JsonParser.parseString(SimpleNativeUnityBridge.getStaticInfo()).getAsJsonObject();
        assertEquals("demo", info.get("gameName").getAsString());
        assertEquals("android", info.get("platform").getAsString());
        // pn is the Activity's package name.
        assertEquals(activity.getPackageName(), info.get("pn").getAsString());
        String deviceId = info.get("deviceid").getAsString();

        SimpleNativeUnityBridge.onPause();
        SimpleNativeUnityBridge.onResume();
        // After a pause, a resume and a new start the device id is unchanged, so it is kept on
        // disk rather than in memory.
        newStart();
        init();
        assertEquals(deviceId, JsonParser.parseString(SimpleNativeUnityBridge.getStaticInfo()).getAsJsonObject().get("deviceid").getAsString());
    }

    @Test
    public void unhealthyHostFallsBackToIpHost() throws Exception {
        String deadHost;
        // Binding port 0 takes a free port; closing the socket leaves a host that nothing listens
        // on.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadHost = "http://127.0.0.1:" + socket.getLocalPort();
        }
        // The dead host fails the health check, yet login still works, so calls go to iphost
        // instead.
        assertEquals("health is false", init(deadHost, gateway.url()).get("msg").getAsString());
        assertTrue(login("DEVICE").get("isNew").getAsBoolean());
    }

    @Test
    public void loginWithTypeKeepsTheAccountAndRefusesASecondLogin() {
        init();
        assertFalse(SimpleNativeUnityBridge.isLogin());
        JsonObject result = login("DEVICE");
        assertTrue(result.get("isNew").getAsBoolean());
        assertTrue(SimpleNativeUnityBridge.isLogin());
        assertEquals(result.get("gameAccountId").getAsString(), SimpleNativeUnityBridge.getGameAccountId());
        assertEquals(result.get("sessionToken").getAsString(), SimpleNativeUnityBridge.getSessionToken());

        // A second login is refused by a message, not by an exception.
        SimpleNativeUnityBridge.loginWithTypeAsync("GOOGLE_PLAY");
        assertEquals(ERROR_CODE.CLIENT_HAS_LOGIN.getCode(), await("loginWithTypeAsyncFail").get("code").getAsInt());
        // An unknown type name is refused at once by an exception, not by a Fail message.
        assertThrows(IllegalArgumentException.class, () -> SimpleNativeUnityBridge.loginWithTypeAsync("EMAIL"));
    }

    @Test
    public void googlePlayLoginGivesTheSameAccountNextTime() {
        init();
        JsonObject first = login("GOOGLE_PLAY");
        assertEquals("GOOGLE_PLAY", first.get("loginType").getAsString());
        // After logout, PlayGamesSignIn gives back the same player, so the gateway returns the
        // existing account with isNew false.
        SimpleNativeUnityBridge.logout();
        JsonObject second = login("GOOGLE_PLAY");
        assertFalse(second.get("isNew").getAsBoolean());
        assertEquals(first.get("gameAccountId"), second.get("gameAccountId"));
    }

    @Test
    public void checkLoginAfterANewStartUsesTheSavedToken() {
        init();
        String accountId = login("DEVICE").get("gameAccountId").getAsString();
        // The new start drops the in-memory session, so isLogin is false; checkLoginAsync then
        // restores the session from the token saved on disk.
        newStart();
        init();
        assertFalse(SimpleNativeUnityBridge.isLogin());
        SimpleNativeUnityBridge.checkLoginAsync();
        JsonObject result = await("checkLoginSuccess");
        assertEquals(accountId, result.get("gameAccountId").getAsString());
        assertEquals("demo", result.get("gameId").getAsString());
        assertEquals(accountId, SimpleNativeUnityBridge.getGameAccountId());
    }

    @Test
    public void gatewayRefusalReachesTheCallerWithItsCode() {
        init();
        // Writes a token the gateway cannot accept where the saved token lives; the refusal code
        // 2001 reaches Unity unchanged.
        Utils.saveDiskData(activity, "PeldaFenUserPayment", "contextToken", "not-a-token");
        SimpleNativeUnityBridge.checkLoginAsync();
        assertEquals(2001, await("checkLoginFail").get("code").getAsInt());
    }

    @Test
    public void failedConnectionIsTriedAgainThenFails() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // A loopback server that answers every request with 503 and no body, counting the
        // requests.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        broken.start();
        // Points ServerCall at the broken server without going through the bridge's init.
        ServerCall.setHostAndDeviceId("http://127.0.0.1:" + broken.getAddress().getPort(), null, "device");
        State[] failed = new State[1];
        new ServerCall<NullBodyRead, Object>().postJsonAsync(false, UrlPath.INFO_PATH, new NullBodyRead(), new SDKCallback<Object>() {
            @Override
            public void success(Object o) {
                throw new AssertionError("no answer was given");
            }

            @Override
            public void fail(State state) {
                failed[0] = state;
            }
        }, in -> in, null, 2);
        runUntil(() -> failed[0] != null, "no failure");
        broken.stop(0);
        assertEquals(ERROR_CODE.CLIENT_NETWORK_ERROR.getCode(), failed[0].getCode());
        assertEquals(3, requests.get());
    }

    @Test
    public void logoutForgetsTheSession() {
        init();
        login("DEVICE");
        SimpleNativeUnityBridge.logout();
        assertFalse(SimpleNativeUnityBridge.isLogin());
        assertNull(SimpleNativeUnityBridge.getSessionToken());
        // checkLoginAsync fails with CLIENT_HAS_NOT_LOGIN after logout, unlike after a new start,
        // so logout leaves no session for it to restore.
        SimpleNativeUnityBridge.checkLoginAsync();
        assertEquals(ERROR_CODE.CLIENT_HAS_NOT_LOGIN.getCode(), await("checkLoginFail").get("code").getAsInt());
    }

    @Test
    public void autoLoginWithoutGamesUsesTheDevice() {
        init();
        // Without Play Games, the automatic login uses the device and makes a new account.
        SimpleNativeUnityBridge.autoLoginAsync(false);
        JsonObject result = await("autoLoginSuccess");
        assertEquals("DEVICE", result.get("loginType").getAsString());
        assertTrue(result.get("isNew").getAsBoolean());

        SimpleNativeUnityBridge.autoLoginAsync(false);
        assertEquals(ERROR_CODE.CLIENT_HAS_LOGIN.getCode(), await("autoLoginFail").get("code").getAsInt());
    }

    @Test
    public void autoLoginWithGamesBindsTheDevice() {
        init();
        SimpleNativeUnityBridge.autoLoginAsync(true);
        assertEquals("GOOGLE_PLAY", await("autoLoginSuccess").get("loginType").getAsString());
        // The device is bound some time after a Play Games auto login, so user info is fetched
        // again until both types appear; each poll waits inside runUntil for its own answer.
        runUntil(() -> {
            SimpleNativeUnityBridge.getUserInfoAsync();
            return await("getUserInfoAsyncSuccess").get("loginTypes").toString().equals("[\"DEVICE\",\"GOOGLE_PLAY\"]");
        }, "the device was not bound");
    }

    @Test
    public void bindAndUnbindChangeTheUserInfo() {
        init();
        String accountId = login("DEVICE").get("gameAccountId").getAsString();
        SimpleNativeUnityBridge.bindWithTypeAsync("GOOGLE_PLAY");
        // bind answers with the account's updated loginTypes.
        assertEquals("[\"DEVICE\",\"GOOGLE_PLAY\"]", await("bindWithTypeAsyncSuccess").get("loginTypes").toString());
        SimpleNativeUnityBridge.getUserInfoAsync();
        JsonObject info = await("getUserInfoAsyncSuccess");
        assertEquals(accountId, info.get("gameAccountId").getAsString());
        assertEquals("[\"DEVICE\",\"GOOGLE_PLAY\"]", info.get("loginTypes").toString());
        SimpleNativeUnityBridge.unbindWithTypeAsync("GOOGLE_PLAY");
        // Unbinding leaves only DEVICE on the account.
        assertEquals("[\"DEVICE\"]", await("unbindWithTypeAsyncSuccess").get("loginTypes").toString());
    }

    @Test
    public void bindIsRefusedForALoginOfAnotherAccount() {
        init();
        // The Play Games player now belongs to the first account and the later device login is
        // another account, so binding that player to it is refused with gateway code 2002.
        login("GOOGLE_PLAY");
        SimpleNativeUnityBridge.logout();
        login("DEVICE");
        SimpleNativeUnityBridge.bindWithTypeAsync("GOOGLE_PLAY");
        assertEquals(2002, await("bindWithTypeAsyncFail").get("code").getAsInt());
    }
}
