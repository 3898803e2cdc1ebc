/*
 * Lazy singleton over two asset property files. loadPluginInfo fills the type-to-class table,
 * which initPlugin later uses to build a plugin by reflection; getSDKParams rereads the settings
 * file on every call. loadPluginInfo must run before initPlugin, or every type is missing.
 */
package com.zendalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zendalia.service.entity.SDKParams;
import com.zendalia.utils.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the SDK settings and the plugin table (type = class name) from the assets, and builds a
 * plugin by its type with the Activity that initSDK stored.
 */
public class PluginFactory {

    private static PluginFactory instance;

    private final Map<Integer, String> mPluginInfo = new HashMap<>();

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) {
        Properties plugins = PropertiesUtil.loadAsset(context, "zy_plugin_config.properties");
        for (String type : plugins.stringPropertyNames()) {
            // Every property name must be a decimal integer; any other name throws
            // NumberFormatException and stops the loop.
            mPluginInfo.put(Integer.parseInt(type), plugins.getProperty(type));
        }
    }

    public SDKParams getSDKParams(Context context) {
        return new SDKParams(PropertiesUtil.loadAsset(context, "zy_developer_config.properties"));
    }

    /**
     * Returns null when the type is not in the table or the class can't be built.
     */
    public Object initPlugin(int type) {
        String className = mPluginInfo.get(type);
        if (className == null) {
            Log.e("zy_sdk", "no plugin for type " + type);
            return null;
        }
        try {
            // The class needs a public constructor taking one Activity; getContext's value is
            // passed to it, and any reflection error returns null.
            return Class.forName(className).getConstructor(Activity.class).newInstance(ZhuyueSDK.getInstance().getContext());
        } catch (Exception e) {
            Log.e("zy_sdk", "init plugin " + className + " failed: " + e);
            return null;
        }
    }
}
