/*
 * Reports whether the active network is connected, using one ConnectivityManager lookup.
 */
package com.zendalia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state; the lookup needs ACCESS_NETWORK_STATE.
 */
public class NetworkUtils {

    /** True when there is an active network and it is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, and the && short-circuit turns that into
        // false.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
