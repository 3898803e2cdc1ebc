package com.zendalia.chal_zhuyue.login;

import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.utils.ZYToastUtils;

/**
 * Callback for the request that sets the new password.
 */
class ZYSetPasWordDialog$3 implements ZYHttpCallback {
	
	ZYSetPasWordDialog$3(ZYSetPasWordDialog dialog) {
		this.dialog = dialog;
	}
	

	/**
	 * On success the session is logged out first, then the dialog closes.
	 */
	public void successFul(String response) {
        ZhuyueSDK.getInstance().getService().logout(this.dialog.mContext);
        this.dialog.cancel();
   }

	public void failFul(int code, String message) {
    	ZYToastUtils.showToast(this.dialog.mContext, message);
    }

	final ZYSetPasWordDialog dialog;
}
