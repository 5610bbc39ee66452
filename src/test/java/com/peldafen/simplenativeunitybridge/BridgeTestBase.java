/*
 * Harness mimicking the Unity side. Before each test it clears the recorded Unity messages and
 * analytics events, switches off purchase completion in the test BillingClient and calls newStart.
 * The helpers turn asynchronous bridge calls into blocking ones by pumping the main looper and
 * polling the Unity message list until a condition holds or ten seconds pass.
 */
package com.peldafen.simplenativeunitybridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldafen.simplenativeandroidsdk.SimpleNativeAndroidSDK;
import com.peldafen.simplenativeuserpayment.UserPaymentSDKContext;
import com.peldafen.stubs.AnalyticsBackend;
import com.peldafen.stubs.GatewayServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

/**
 * Plays Unity's part: a new start of the game for each test, with the gateway stand-in on
 * loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    /**
     * Static and started only once, so one GatewayServer serves all later tests in the same JVM.
     */
    static GatewayServer gateway;
    protected Activity activity;

    @Before
    public void startGame() throws IOException {
        if (gateway == null) {
            // Port 0 takes any free port; url() gives the address to use.
            gateway = GatewayServer.start(0);
        }
        UnityPlayer.messages.clear();
        AnalyticsBackend.events.clear();
        // Reset to false so that one test's setting does not leak into the next.
        BillingClient.completesPurchases = false;
        newStart();
    }

    /**
     * Drops what the process held, as a new start of the game would; the disk stays.
     */
    protected void newStart() {
        // Clearing the static info makes the next init rebuild it, which is why getStaticInfo is
        // null before init.
        SimpleNativeAndroidSDK.simpleStaticInfo = null;
        UserPaymentSDKContext.instance = new UserPaymentSDKContext();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleNativeUnityBridge.setActivity(activity);
    }

    protected static JsonObject init(String host, String iphost) {
        SimpleNativeUnityBridge.init("{\"gameName\":\"demo\",\"host\":\"" + host + "\",\"iphost\":\"" + iphost + "\"}");
        // Even a failed health check arrives as sdkInitSuccess, with msg "health is false".
        return await("sdkInitSuccess");
    }

    protected static JsonObject init() {
        return init(gateway.url(), gateway.url());
    }

    protected static JsonObject login(String type) {
        SimpleNativeUnityBridge.loginWithTypeAsync(type);
        return await("loginWithTypeAsyncSuccess");
    }

    /**
     * Runs the main looper until Unity has got a message of this name, and takes it off the list.
     */
    protected static JsonObject await(String methodName) {
        JsonElement[] found = new JsonElement[1];
        runUntil(() -> {
            // The matching message is removed, so a later await for the same name waits for a new
            // one; message[1] holds the method name and message[2] the JSON payload.
            for (Iterator<String[]> it = UnityPlayer.messages.iterator(); it.hasNext(); ) {
                String[] message = it.next();
                if (message[1].equals(methodName)) {
                    it.remove();
                    found[0] = JsonParser.parseString(message[2]);
                    return true;
                }
            }
            return false;
        }, "Unity got no " + methodName);
        // getAsJsonObject throws if the payload is not a JSON object.
        return found[0].getAsJsonObject();
    }

    protected static void runUntil(BooleanSupplier condition, String failure) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the callbacks queued on the main thread before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep gives network threads time to answer.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(failure);
    }

    protected static boolean hasMessage(String methodName) {
        // Unlike await, this only looks and leaves the message in place.
        return UnityPlayer.messages.stream().anyMatch(message -> message[1].equals(methodName));
    }
}
