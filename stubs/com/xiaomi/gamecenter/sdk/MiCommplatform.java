// Plain stand-in for the store's sign-in and billing SDK: answers on the caller's thread with a
// per-process account, and an unpaid result unless a test sets another pay code.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.AccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class MiCommplatform {
    private static final int CODE_UNPAID = -18003;
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static volatile int payResult = CODE_UNPAID;

    private final String uid = String.valueOf(ThreadLocalRandom.current().nextLong(1000000000L, 10000000000L));
    private volatile boolean userAgreed;
    private volatile AccountInfo account;

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public static void setPayResult(int code) {
        payResult = code;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(Activity activity, LoginResultListener listener) {
        if (!userAgreed) {
            listener.finishLoginProcess(-1, null);
            return;
        }
        account = new AccountInfo(uid, UUID.randomUUID().toString());
        listener.finishLoginProcess(0, account);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, PayResultListener listener) {
        System.out.println("MiCommplatform pay order " + buyInfo.getCpOrderId() + " amount " + buyInfo.getAmount());
        // Reports the code set through setPayResult at once, by default -18003, with no payment
        // screen, whereas the store SDK reports the buyer's own result once its payment flow ends.
        listener.finishPayProcess(payResult);
    }

    public AccountInfo getMiAccountInfo() {
        return account;
    }
}
