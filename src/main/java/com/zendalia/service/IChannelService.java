/*
 * Contract between the game-facing SDK and one channel: account and pay calls, reports that answer
 * through an IZhuYueCallback, and calls whose names and parameters follow Activity callbacks.
 */
package com.zendalia.service;

import android.content.Context;
import android.content.Intent;

import com.zendalia.listener.ShareCallback;
import com.zendalia.service.entity.CreateRoleParams;
import com.zendalia.service.entity.LevelUpParams;
import com.zendalia.service.entity.LoginParams;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ShareParams;
import com.zendalia.service.entity.ZyCustomEntity;

/**
 * What the game and the SDK ask of a channel; ChannelService is this store build's one.
 */
public interface IChannelService {

    void login(Context ctx);

    /**
     * logout returns a boolean, unlike login, which reports nothing back directly.
     */
    boolean logout(Context ctx);

    void quit(Context ctx);

    void pay(PayParams payParams);

    void createRoleReport(CreateRoleParams roleParams, IZhuYueCallback iZhuYueCallback);

    void levelUpReport(LevelUpParams levelUpReportParams, IZhuYueCallback iZhuYueCallback);

    void loginReport(LoginParams loginParams, IZhuYueCallback iZhuYueCallback);

    void exitReport(LoginParams loginParams, IZhuYueCallback iZhuYueCallback);

    void userCenter(ZyCustomEntity customEntity);

    void realNameRegister();

    void closeLogin(Context context);

    void refreshToken(Context ctx);

    void share(int shareType, ShareParams shareParams, ShareCallback shareCallback);

    boolean isDyCloud();

    int getExitFlag();

    /**
     * Same parameters as the Activity methods of the same names.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    /**
     * Lifecycle calls take a Context, and onDestory is spelled as declared, so implementations
     * must match that spelling.
     */
    void onStart(Context ctx);

    void onReStart(Context ctx);

    void onResume(Context ctx);

    void onPause(Context ctx);

    void onStop(Context ctx);

    void onDestory(Context ctx);
}
