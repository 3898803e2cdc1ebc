/*
 * Shows a short toast on the given context, returning early on null text.
 */
package com.zendalia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the SDK.
 */
public class ZYToastUtils {

    public static void showToast(Context context, String msg) {
        // A toast without text throws on Android 11 and later; failures may come without a message.
        if (msg == null) {
            return;
        }
        // Only null is filtered; any other string goes straight to the platform.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
