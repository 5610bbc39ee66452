/*
 * Describes one ad event's space, format and network, and serializes itself to JSON.
 */
package com.peldafen.base.simplenativead;

import com.google.gson.Gson;

public class SimpleAdCallbackInfo {
    private String spaceId;
    private String adFormat;
    private String network;

    public SimpleAdCallbackInfo(String spaceId, String adFormat, String network) {
        this.spaceId = spaceId;
        this.adFormat = adFormat;
        this.network = network;
    }

    /**
     * Keys are the field names, and Gson omits null fields by default, so a null network gives
     * only spaceId and adFormat.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
