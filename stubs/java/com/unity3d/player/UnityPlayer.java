/*
 * Stand-in for Unity's player (the engine is not rebuilt here): it prints each message sent to
 * the game and keeps it, in order.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /**
     * Each message as {gameObject, methodName, message}.
     */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
        messages.add(new String[]{gameObject, methodName, message});
    }
}
