package com.peldafen.base;

/**
 * Parsed from the init JSON. host and iphost, when given, replace the payment module's built-in
 * gateway addresses.
 */
public class SimpleConfig {
    public String gameName;
    public String host;
    public String iphost;
}
