/*
 * Tells whether the current resource configuration is landscape; any other orientation value,
 * including undefined, gives false.
 */
package com.zendalia.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts the SDK's screens follow.
 */
public class SDKTools {

    public static boolean isCurOriLand(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
