/*
 * Called with the attribution details of the install.
 */
package com.peldafen.base.attribution;

public interface SimpleAttributionCallback {
    void getAttribution(SimpleAttributionInfo simpleAttributionInfo);
}
