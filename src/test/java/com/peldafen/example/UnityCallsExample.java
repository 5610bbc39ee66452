package com.peldafen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peldafen.simplenativeunitybridge.SimpleNativeUnityBridge;
import com.peldafen.stubs.GatewayServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays Unity's part: starts the gateway stand-in on loopback, hands an Activity to the bridge,
 * then makes the bridge calls of the file named by the system property "calls", one a line: the
 * method name, then its arguments separated by spaces ({gateway} stands for the stand-in's
 * address). It prints each returned value; the Unity stand-in prints each message the game gets.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsExample {

    @Test
    public void run() throws Exception {
        GatewayServer gateway = GatewayServer.start(0);
        SimpleNativeUnityBridge.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("call " + line);
            String[] words = line.replace("{gateway}", gateway.url()).split("\\s+");
            Method method = bridgeMethod(words[0], words.length - 1);
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                args[i] = type == int.class ? Integer.valueOf(words[i + 1])
                        : type == boolean.class ? Boolean.valueOf(words[i + 1]) : words[i + 1];
            }
            Object returned = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("returned " + returned);
            }
            runUntilQuiet();
        }
        gateway.stop();
    }

    private static Method bridgeMethod(String name, int argumentCount) {
        for (Method method : SimpleNativeUnityBridge.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argumentCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("the bridge has no " + name + " with " + argumentCount + " arguments");
    }

    /**
     * Runs the main looper until Unity has got no message for a second.
     */
    private static void runUntilQuiet() throws InterruptedException {
        int seen = -1;
        long quietSince = 0;
        while (seen != UnityPlayer.messages.size() || System.currentTimeMillis() - quietSince < 1000) {
            if (seen != UnityPlayer.messages.size()) {
                seen = UnityPlayer.messages.size();
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
