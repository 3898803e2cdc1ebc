/*
 * Lazily creates one instance that fetches an IShare plugin from the factory and forwards share
 * requests to it; init must run first, or share answers status 99 without forwarding.
 */
package com.zendalia.plugin;

import com.zendalia.listener.ShareCallback;
import com.zendalia.plugin.iplugin.IShare;
import com.zendalia.sdk.PluginFactory;
import com.zendalia.service.entity.ShareParams;

public class ZYShare {
private static ZYShare instance;
    private IShare sharePlugin;

    private ZYShare() {
    }

    public static ZYShare getInstance() {
        if (instance == null) {
            instance = new ZYShare();
        }
        return instance;
    }

    public void init() {
        // A result that is not an IShare throws ClassCastException, and a null result keeps share
        // failing with 99.
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(1010);
    }

    public void share(int platform, ShareParams params, ShareCallback callback) {
        // Without a successful init the request fails with 99.
        if (sharePlugin == null) {
            callback.shareBack(99, "分享异常");
            return ;
        }
       sharePlugin.share(platform,params,callback);
    }
}
