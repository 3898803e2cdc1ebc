// Plain stand-in for the store SDK's payment result listener.
package com.xiaomi.gamecenter.sdk;

@FunctionalInterface
public interface PayResultListener {
    void finishPayProcess(int code);
}
