package com.zendalia.chal_zhuyue.login;

import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.utils.ZYToastUtils;

import zyzhuyue.gamesdk.R;

/**
 * Callback for the empty-password check sent from ZYSetPasWordSureDialog.
 */
class ZYSetPasWordSureDialog$2 implements ZYHttpCallback {
	
	ZYSetPasWordSureDialog$2(ZYSetPasWordSureDialog dialog) {
		this.dialog = dialog;
	}
	

	public void successFul(String response) {
   }

	public void failFul(int code, String message) {

        // Matching is done on substrings of the server text. Unlike ZYSetPasWordDialog$2,
        // "password is nil" opens no dialog and shows nothing.
        if (message.contains("password is nil")) {
            // nothing to show here
        } else if (message.contains("smscode not match")) {
        	ZYToastUtils.showToast(this.dialog.mContext, this.dialog.mContext.getResources().getString(R.string.zy_msg_code_error));
        } else {
        	ZYToastUtils.showToast(this.dialog.mContext, message);
        }

    }

	final ZYSetPasWordSureDialog dialog;
}
