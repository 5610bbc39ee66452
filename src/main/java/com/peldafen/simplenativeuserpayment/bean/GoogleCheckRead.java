/*
 * Request body with the app identity fields of SimpleStaticInfo plus a purchase's original JSON
 * and signature; when it is posted through ServerCall, Gson turns each field name into a JSON key.
 */
package com.peldafen.simplenativeuserpayment.bean;

public class GoogleCheckRead {
    private String gameName;
    private String platform;
    private String pn;
    private String deviceid;
    private String originalJson;
    private String signature;

    public GoogleCheckRead(String gameName, String platform, String pn, String deviceid, String originalJson, String signature) {
        this.gameName = gameName;
        this.platform = platform;
        this.pn = pn;
        this.deviceid = deviceid;
        this.originalJson = originalJson;
        this.signature = signature;
    }
}
