/*
 * Reads device identifiers and facts straight from platform services, turning null or a thrown
 * refusal into "" (or 0 for the version code), so callers never need a null check. The
 * advertising-style IDs work in two steps. getOAIDToSP asks an identifier service and stores its
 * answers in ZYSPUtils preferences. getOAID, getVAID, getAAID and getExtend only read those stored
 * values, so they give "" until that callback has run.
 */
package com.zendalia.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.deviceid.IdentifierService;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's identifiers and facts; "" where the platform refuses one. The forms ending in _ give
 * the same values.
 */
public class DeviceUtils {

    public static String getAndroidId(Context context) {
        // The setting may be absent, which getString reports as null; orEmpty turns that into "".
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getAndroidId_(Context context) {
        return getAndroidId(context);
    }

    public static String getMacAddress(Context context) {
        try {
            // Any failure, such as getSystemService giving no Wi-Fi manager, lands in the catch
            // and gives "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wifiManager.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVer() {
        return Build.VERSION.RELEASE;
    }

    public static String getTerminInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getTerminInfo_() {
        return getTerminInfo();
    }

    public static String getVersionName(Context context) {
        try {
            return orEmpty(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Failure gives 0 here, where the string getters give "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Brand, model and OAID as JSON text. */
    public static String getExtend(Context context) {
        // The OAID is read from preferences, so it is "" in this JSON until getOAIDToSP's callback
        // has stored one.
        JSONObject extend = new JSONObject();
        extend.put("brand", Build.BRAND);
        extend.put("model", Build.MODEL);
        extend.put("oaid", getOAID(context));
        return extend.toString();
    }

    public static String getIMEI(Context context) {
        try {
            // These telephony reads need a phone-state permission; a SecurityException when it is
            // missing is caught like any other failure and becomes "".
            return orEmpty(telephony(context).getImei());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return orEmpty(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMEID(Context context) {
        try {
            return orEmpty(telephony(context).getMeid());
        } catch (Exception e) {
            return "";
        }
    }

    /** The first IPv4 address of an interface that is up and not loopback. */
    public static String getLocalIpAddress(Context context) {
        try {
            // Collections.list copies each Enumeration so it can be walked with for-each;
            // interfaces come in the order the platform lists them, and the first match wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface with only IPv6 ones is passed
                    // over.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // The failure is only printed; the method still falls through to "".
            e.printStackTrace();
        }
        return "";
    }

    public static String getLocalIpAddress_(Context context) {
        return getLocalIpAddress(context);
    }

    /** Asks the phone maker's identifier service for OAID, VAID and AAID and keeps them. */
    public static void getOAIDToSP(Context context) {
        // The callback is the only place the three IDs are written, and each null is stored as ""
        // so no reader ever gets null.
        IdentifierService.getIds(context, (oaid, vaid, aaid) -> {
            ZYSPUtils.putString(context, ZYSPUtils.OAID, orEmpty(oaid));
            ZYSPUtils.putString(context, ZYSPUtils.VAID, orEmpty(vaid));
            ZYSPUtils.putString(context, ZYSPUtils.AAID, orEmpty(aaid));
        });
    }

    public static String getOAID(Context context) {
        // Read-only; a call before getOAIDToSP's callback has run gets the "" default.
        return ZYSPUtils.getString(context, ZYSPUtils.OAID, "");
    }

    public static String getVAID(Context context) {
        return ZYSPUtils.getString(context, ZYSPUtils.VAID, "");
    }

    public static String getAAID(Context context) {
        return ZYSPUtils.getString(context, ZYSPUtils.AAID, "");
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
