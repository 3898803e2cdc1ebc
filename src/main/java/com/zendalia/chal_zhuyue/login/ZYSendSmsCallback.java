/*
 * Receives the result of a new SMS code request made from ZYInputCodeAct's resend link. Failures
 * become toasts on that activity, and the success path parses the body into a ZySmsCodeEntity.
 */
package com.zendalia.chal_zhuyue.login;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZySmsCodeEntity;
import com.zendalia.utils.ZYToastUtils;

import zyzhuyue.gamesdk.R;

class ZYSendSmsCallback implements ZYHttpCallback {

    final ZYInputCodeAct activity;

    ZYSendSmsCallback(ZYInputCodeAct activity) {
        this.activity = activity;
    }

    @Override
    public void successFul(String data) {
        // Reads rs, code and err from the top level of the response JSON; code has to be an
        // Integer there for the cast to succeed.
        JSONObject jsonObject = JSONObject.parseObject(data);
        ZySmsCodeEntity zySmsCodeEntity = new ZySmsCodeEntity();
        zySmsCodeEntity.setRs((String) jsonObject.get("rs"));
        zySmsCodeEntity.setCode((Integer) jsonObject.get("code"));
        zySmsCodeEntity.setErr((String) jsonObject.get("err"));
    }

    /**
     * Codes 111 and 121 share the too-often text and 112 and 122 the daily-limit text, and unlike
     * 20 and 30 these need no message; e.g. 112 with a null message still shows the daily-limit
     * string.
     */
    @Override
    public void failFul(int errCode, String errMessage) {
        //发送失败
        if (errCode == 111 || errCode == 121) {

            ZYToastUtils.showToast(activity, this.activity.getResources().getString(R.string.zy_get_sms_too_often));
        } else if (errCode == 112 || errCode == 122) {
            ZYToastUtils.showToast(activity, this.activity.getResources().getString(R.string.zy_today_sms_has_limit));
        } else if (errMessage != null && errCode == 20) {
            ZYToastUtils.showToast(activity, this.activity.getResources().getString(R.string.zy_send_sms_failed));
        } else if (errMessage != null && errCode == 30) {
            ZYToastUtils.showToast(activity, this.activity.getResources().getString(R.string.zy_please_input_phone_number));
        } else {
            ZYToastUtils.showToast(activity, errMessage);
        }
    }
}
