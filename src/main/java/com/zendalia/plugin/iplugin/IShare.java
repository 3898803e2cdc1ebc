/*
 * A share plugin takes a platform number, the share content and a callback for its result.
 */
package com.zendalia.plugin.iplugin;

import com.zendalia.listener.ShareCallback;
import com.zendalia.service.entity.ShareParams;

/**
 * A share plugin, built by PluginFactory from the plugin table.
 */
public interface IShare {

    void share(int platform, ShareParams params, ShareCallback callback);
}
