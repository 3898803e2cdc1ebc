package com.zendalia.chal_zhuyue.login;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZySmsCodeEntity;
import com.zendalia.utils.ZYToastUtils;

import zyzhuyue.gamesdk.R;

/**
 * Callback for the SMS code request sent from ZYSetPasWordDialog.
 */
class ZYSetPasWordDialog$1 implements ZYHttpCallback {
	
	ZYSetPasWordDialog$1(ZYSetPasWordDialog dialog) {
		this.dialog = dialog;
	}
   

	public void successFul(String response) {
        // fastjson throws on malformed JSON. The rs, code and err fields are read into a new
        // ZySmsCodeEntity.
        JSONObject jsonObject = JSONObject.parseObject(response);
        ZySmsCodeEntity entity = new ZySmsCodeEntity();
        entity.setRs((String)jsonObject.get("rs"));
        entity.setCode(jsonObject.getInteger("code"));
        entity.setErr((String)jsonObject.get("err"));
   }

    /**
     * Codes 20 and 30 get their own text only when message is non-null. Otherwise the raw message
     * is shown, even if it is null.
     */
    public void failFul(int code, String message) {
        // 111/121: requested too often, 112/122: daily limit reached, 20 and 30: sending failed / bad number
        if (code == 111 || code == 121) {
        	ZYToastUtils.showToast(this.dialog.mContext, this.dialog.mContext.getResources().getString(R.string.zy_get_sms_too_often));
        } else if (code == 112 || code == 122) {
        	ZYToastUtils.showToast(this.dialog.mContext, this.dialog.mContext.getResources().getString(R.string.zy_today_sms_has_limit));
        } else if (message != null && code == 20) {
        	ZYToastUtils.showToast(this.dialog.mContext, this.dialog.mContext.getResources().getString(R.string.zy_send_sms_failed));
        } else if (message != null && code == 30) {
        	ZYToastUtils.showToast(this.dialog.mContext, this.dialog.mContext.getResources().getString(R.string.zy_please_input_phone_number));
        } else {
        	ZYToastUtils.showToast(this.dialog.mContext, message);
        }

    }

	final ZYSetPasWordDialog dialog;
}
