package com.peldafen.simplenativeunitybridge;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.unity3d.player.UnityPlayer;

/**
 * Sends each callback to the Unity object of this name, the method name as Unity's method and the
 * JSON as its text.
 */
public class SimpleNativeUnityImpl implements BridgeInterface {
    static final String GAME_OBJECT = "SimpleNativeUnityBridge";
    private Activity activity;

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(String methodName, JsonElement obj) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, methodName, obj.toString());
    }

    @Override
    public JsonElement change(JsonElement jsonTree) {
        return jsonTree;
    }
}
