/*
 * Holds the app identity built at SDK init: game name, platform text, package name and persistent
 * device id.
 */
package com.peldafen.base;

public class SimpleStaticInfo {
    public String gameName;
    public String platform;
    public String pn;
    public String deviceid;

    public SimpleStaticInfo(String gameName, String platform, String pn, String deviceid) {
        this.gameName = gameName;
        this.platform = platform;
        this.pn = pn;
        this.deviceid = deviceid;
    }
}
