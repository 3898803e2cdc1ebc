package com.zendalia.chal_zhuyue.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.login.entity.ZyUserEntity;

/**
 * Keeps a sign-in answer: its tokens (the pay token as ZhuyueSDK.channeLogin keeps it), the
 * number when asked, and the user in ZYGameCenter, whose login callback then gets it.
 */
public class ZYSaveInfoUtils {

    /**
     * The answer must be JSON with a data object, or the call throws before anything is saved.
     */
    public static void saveUserInfo(String username, String signinAnswer, Context context, boolean saveNumber) {
        JSONObject data = JSONObject.parseObject(signinAnswer).getJSONObject("data");
        ZyUserEntity.DataBean userInfo = new ZyUserEntity.DataBean();
        userInfo.setSid(data.getString("sid"));
        userInfo.setId_token(data.getString("id_token"));
        userInfo.setRefresh_token(data.getString("refresh_token"));

        // Stored before setLoginSuccess so anything the callback triggers reads the new tokens; a
        // missing key gives null, and putString with null removes the old entry.
        ZYSPUtils.putString(context, ZYSPUtils.IDTOKEN, userInfo.getId_token());
        ZYSPUtils.putString(context, ZYSPUtils.REFRESHTOKEN, userInfo.getRefresh_token());
        // pay_token is kept only in preferences, not in the DataBean.
        ZYSPUtils.putString(context, ZYSPUtils.PAYTOKEN, data.getString("pay_token"));
        if (saveNumber) {
            ZYSPUtils.putString(context, ZYSPUtils.USERNUMBER, username);
        }
        ZYGameCenter.getInstance().setmUser(new ZyUserEntity(userInfo));
        // The whole data object goes out as JSON text, so the game sees every key, including the
        // ones not copied above.
        ZYGameCenter.getInstance().setLoginSuccess(userInfo.getSid(), data.toString(), ZYGameCenter.getInstance().getmGameCode());
    }
}
