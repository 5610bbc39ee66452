/*
 * Holds an activity, takes named JSON events, and maps a JSON tree to the one the bridge returns.
 */
package com.peldafen.simplenativeunitybridge;

import android.app.Activity;

import com.google.gson.JsonElement;

public interface BridgeInterface {
    Activity getActivity();
    void setActivity(Activity activity);

    void callback(String methodName, JsonElement obj);
    JsonElement change(JsonElement jsonTree);

}
