/*
 * Read-only view over a Properties object with a key test and a string lookup.
 */
package com.zendalia.service.entity;

import java.util.Properties;

/**
 * The SDK settings that PluginFactory reads from the assets.
 */
public class SDKParams {
    private final Properties mParams;

    public SDKParams(Properties params) {
        mParams = params;
    }

    public boolean contains(String key) {
        return mParams.containsKey(key);
    }

    public String getString(String key) {
        // Returns null for a missing key, the same case in which contains returns false.
        return mParams.getProperty(key);
    }
}
