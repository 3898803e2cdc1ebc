/*
 * Names the plugin kinds; share is the only one.
 */
package com.zendalia.plugin;

/**
 * The plugins that ZhuyueSDK.iniPlugin can start.
 */
public enum PluginEnum {
    share
}
