/*
 * Wraps one private SharedPreferences file: each put opens an editor and applies a single value,
 * and each get reads with the caller's default. The keys are fixed strings here, so every class
 * that uses these constants, MISPUtils included, reads and writes the same entries.
 */
package com.zendalia.chal_zhuyue.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values, all in one SharedPreferences file.
 */
public class ZYSPUtils {

    /**
     * Each key must be read with the same type it was written with.
     */
    public static final String GAMECODE = "gamecode";
    public static final String IDTOKEN = "idtoken";
    public static final String REFRESHTOKEN = "refreshtoken";
    public static final String PAYTOKEN = "paytoken";
    public static final String USERNUMBER = "usernumber";
    public static final String USERNUMBERREAL = "usernumberreal";
    public static final String LOCALIP = "localip";
    public static final String LOCALIP_PLAIN = "localip_plain";
    public static final String CURRENTIME = "currentime";
    public static final String LOGMONITOR_ACVATIVE = "logmonitor_activate";
    public static final String REALNAME_ACCOUNT = "realname_account_";
    public static final String OAID = "oaid";
    public static final String VAID = "vaid";
    public static final String AAID = "aaid";

    private static SharedPreferences sp(Context context) {
        // Looked up on each call; the platform caches the instance per file name, so repeated
        // calls see the same data.
        return context.getSharedPreferences("zy_sdk", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background but updates memory at once, so a get right after
        // sees the value; a null value removes the key.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // A key saved under another type makes the get throw ClassCastException instead of
        // returning the default.
        return sp(context).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
