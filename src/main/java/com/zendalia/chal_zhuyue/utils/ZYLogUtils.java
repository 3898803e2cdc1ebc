/*
 * Writes info-level lines to the Android log under one fixed tag.
 */
package com.zendalia.chal_zhuyue.utils;

import android.util.Log;

/**
 * The SDK's log, under the tag zy_sdk.
 */
public class ZYLogUtils {

    public static void i(String msg) {
        Log.i("zy_sdk", msg);
    }
}
