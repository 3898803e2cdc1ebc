// Plain stand-in for the store SDK's signed-in account.
package com.xiaomi.gamecenter.sdk.entry;

public class AccountInfo {
    private final String uid;
    private final String sessionId;

    public AccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
