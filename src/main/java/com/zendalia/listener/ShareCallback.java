/*
 * One-method callback carrying a share's result code and message.
 */
package com.zendalia.listener;

/**
 * Result of a share: code 1 when the share screen opened, 99 when it failed.
 */
public interface ShareCallback {

    void shareBack(int code, String msg);
}
