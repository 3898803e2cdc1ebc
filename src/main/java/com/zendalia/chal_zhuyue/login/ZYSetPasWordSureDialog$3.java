package com.zendalia.chal_zhuyue.login;

import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.utils.ZYToastUtils;

/**
 * Callback for the request that sets the new password.
 */
class ZYSetPasWordSureDialog$3 implements ZYHttpCallback {
	
	ZYSetPasWordSureDialog$3(ZYSetPasWordSureDialog dialog) {
		this.dialog = dialog;
	}
	

	/**
	 * On success the session is logged out before the dialog closes. On failure the server text is
	 * shown unchanged.
	 */
	public void successFul(String response) {
        ZhuyueSDK.getInstance().getService().logout(this.dialog.mContext);
        this.dialog.cancel();
   }

	public void failFul(int code, String message) {
    	ZYToastUtils.showToast(this.dialog.mContext, message);
    }

	final ZYSetPasWordSureDialog dialog;
}
