package com.zendalia.chal_zhuyue.login;

import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.utils.ZYToastUtils;

import zyzhuyue.gamesdk.R;

/**
 * Callback for the empty-password request that checks the SMS code.
 */
class ZYSetPasWordDialog$2 implements ZYHttpCallback {
	
	ZYSetPasWordDialog$2(ZYSetPasWordDialog dialog) {
		this.dialog = dialog;
	}
	

	public void successFul(String response) {
   }

	public void failFul(int code, String message) {

        // Matching is done on substrings of the server text. "password is nil" means the code
        // passed. The trimmed phone number and code go to ZYSetPasWordSureDialog before this
        // dialog is cancelled.
        if (message.contains("password is nil")) {
            new ZYSetPasWordSureDialog(this.dialog.mContext, this.dialog.etNumber.getText().toString().trim(), this.dialog.etPasswordOne.getText().toString().trim()).show();
            this.dialog.cancel();
        } else if (message.contains("smscode not match")) {
        	ZYToastUtils.showToast(this.dialog.mContext, this.dialog.mContext.getResources().getString(R.string.zy_msg_code_error));
        } else {
        	ZYToastUtils.showToast(this.dialog.mContext, message);
        }

    }

	final ZYSetPasWordDialog dialog;
}
