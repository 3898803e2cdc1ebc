// Plain stand-in for the store SDK's exit listener (name spelled as the callers use it).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
