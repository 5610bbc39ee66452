package com.peldafen.base.attribution;

/**
 * The attribution module: it reports the install's attribution to the callback.
 */
public interface SimpleAttributionInterface {
    void setSimpleAttributionCallback(SimpleAttributionCallback callback);
}
