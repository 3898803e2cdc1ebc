// Plain stand-in for the store SDK's sign-in result listener.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.AccountInfo;

@FunctionalInterface
public interface LoginResultListener {
    void finishLoginProcess(int code, AccountInfo account);
}
