/*
 * Stand-in for the attribution service (not rebuilt here): this install has no campaign, so it
 * reports an organic install to the callback, on the main thread.
 */
package com.peldafen.stubs;

import android.os.Handler;
import android.os.Looper;

import com.peldafen.base.attribution.SimpleAttributionCallback;
import com.peldafen.base.attribution.SimpleAttributionInfo;
import com.peldafen.base.attribution.SimpleAttributionInterface;

public class AttributionService implements SimpleAttributionInterface {
    @Override
    public void setSimpleAttributionCallback(SimpleAttributionCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.getAttribution(new SimpleAttributionInfo("Organic", "", "", "")));
    }
}
