/*
 * Loads a properties asset into a static table that getPropertiesValue reads; initProperties must
 * run first, or every lookup gives null.
 */
package com.zendalia.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * The packing settings in assets/zy_media.properties; "media" names the media a package is made
 * for.
 */
public class PropertiesUtil {

    private static final Properties sProperties = new Properties();

    public static void initProperties(Context context) {
        // putAll merges, so a second call overwrites the keys it loads again and keeps the rest.
        sProperties.putAll(loadAsset(context, "zy_media.properties"));
    }

    /** A properties file of the assets; empty when it can't be read. */
    public static Properties loadAsset(Context context, String name) {
        Properties properties = new Properties();
        // try-with-resources closes the stream even when load fails; any failure is logged under
        // zy_sdk and leaves the empty table.
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(in);
        } catch (Exception e) {
            Log.e("zy_sdk", "read " + name + " failed: " + e);
        }
        return properties;
    }

    /** null when the key is absent. */
    public static String getPropertiesValue(String key) {
        return sProperties.getProperty(key);
    }
}
