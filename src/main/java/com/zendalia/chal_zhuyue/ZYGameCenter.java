/*
 * Keeps process-wide SDK state in one lazily created instance: the game code and orientation given
 * to init, the logged-in user set through setmUser, and the callback from the latest login call.
 * login stores that callback and opens either ZYtimeCountAct, when a user number and refresh token
 * are saved, or the SMS-code login screen. setLoginSuccess later hands the result to the stored
 * callback. Login screens read getmGameCode, so init must run before them or their requests carry
 * a null game code.
 */
package com.zendalia.chal_zhuyue;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zendalia.chal_zhuyue.linstener.ZYLoginCallback;
import com.zendalia.chal_zhuyue.login.ZYCodeLoginAct;
import com.zendalia.chal_zhuyue.login.ZYUserCenterDialog;
import com.zendalia.chal_zhuyue.login.ZYtimeCountAct;
import com.zendalia.chal_zhuyue.login.entity.ZyUserEntity;
import com.zendalia.chal_zhuyue.pay.ZYPayAct;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.ZYToastUtils;

import java.io.Serializable;

import zyzhuyue.gamesdk.R;

public class ZYGameCenter {

    /**
     * Set only by init and false until then.
     */
    private boolean mIsCurOriLand;
    private String mGameCode;

    public boolean isCurOriLand() {
        return mIsCurOriLand;
    }


    public String getmGameCode() {
        return mGameCode;
    }

    private ZyUserEntity mUser;

    public ZyUserEntity getmUser() {
        return mUser;
    }

    public void setmUser(ZyUserEntity entity) {
        mUser = entity;
    }

    private static ZYGameCenter instance;

    private ZYLoginCallback mLoginCallback = null;//登陆成功回调

    public static ZYGameCenter getInstance() {
        if (instance == null) {
            instance = new ZYGameCenter();
        }
        return instance;
    }

    //设置横竖屏
    public void init(String gameCode, Boolean isCurOriLandscape) {
        mGameCode = gameCode;
        mIsCurOriLand = isCurOriLandscape;
    }


    public void pay(Context context, PayParams params) {

        // mUser stays null until setmUser is called, so paying before that shows a please-login
        // toast and opens nothing.
        if (mUser == null) {
            ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_please_login_first));
            return;
        }

        Intent intent = new Intent(context, ZYPayAct.class);

        intent.putExtra("price", params.getMoney());
        intent.putExtra("productId", params.getProductId());
        intent.putExtra("roleId", params.getRoleId());
        intent.putExtra("notifyUri", params.getNotifyUri());
        // The whole params object is also passed as Serializable; the cast throws at runtime if
        // the PayParams instance does not implement it.
        intent.putExtra("PayParams", (Serializable) params);

        context.startActivity(intent);
    }

    public boolean loginOut(Context context) {
        return ZhuyueSDK.getInstance().clearUserInfo();
    }

    private long lastClickTime;

    public void userCenter(ZyCustomEntity entity, Context ctx) {
        long cli = System.currentTimeMillis();
        // Opens at most once per 2000 ms: with lastClickTime at 10000, a tap at 11500 (gap 1500)
        // is ignored and one at 12100 (gap 2100) opens the dialog.
        if ((cli - lastClickTime) > 2000) {
            lastClickTime = cli;
            ZYLogUtils.i("---打开个人中心");
            new ZYUserCenterDialog(entity, ctx).show();
        }
    }

    public void login(Context act, ZYLoginCallback callbak) {
        mLoginCallback = callbak;
        String refresh_token = ZYSPUtils.getString(act, ZYSPUtils.REFRESHTOKEN, "");
        String number = ZYSPUtils.getString(act, ZYSPUtils.USERNUMBER, "");
        // Both a saved number and a refresh token are needed to go to ZYtimeCountAct; if either is
        // empty, the SMS-code login screen opens.
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(refresh_token)) {
            Intent intent = new Intent(act, ZYtimeCountAct.class);
            intent.putExtra("number", number);
            act.startActivity(intent);
        } else {
            act.startActivity(new Intent(act, ZYCodeLoginAct.class));
        }
    }

    public void setLoginSuccess(String userId, String tokenjson, String mGameCode) {
        // Only the callback from the latest login call gets the result; with none stored, the
        // result is only logged.
        if (mLoginCallback != null) {
            ZYLogUtils.i("setLoginSuccess:" + userId + "  " + tokenjson + "  " + mGameCode);

            mLoginCallback.loginListener(userId, tokenjson, mGameCode);
        } else {
            ZYLogUtils.i("setLoginSuccess:mLoginCallback is null");
        }

    }

}
