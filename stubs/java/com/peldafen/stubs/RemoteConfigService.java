/*
 * Stand-in for the remote-config service (not rebuilt here): its values are those of
 * remote-config.properties beside this class.
 */
package com.peldafen.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class RemoteConfigService {
    public static Map<String, String> fetchValues() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = RemoteConfigService.class.getResourceAsStream("remote-config.properties")) {
            properties.load(in);
        }
        Map<String, String> values = new TreeMap<>();
        for (String name : properties.stringPropertyNames()) {
            values.put(name, properties.getProperty(name));
        }
        return values;
    }
}
