package com.zendalia.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The packing settings in assets/zy_media.properties; "media" names the media a package is made
 * for.
 */
public class PropertiesUtil {

    private static final Properties sProperties = new Properties();

    public static void initProperties(Context context) {
        try (InputStream in = context.getAssets().open("zy_media.properties")) {
            sProperties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** null when the key is absent. */
    public static String getPropertiesValue(String key) {
        return sProperties.getProperty(key);
    }
}
