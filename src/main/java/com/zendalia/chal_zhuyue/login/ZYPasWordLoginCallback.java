/*
 * Handles the password sign-in response for ZYPasWordLoginAct. On success it saves the response
 * under the account text still in the activity's etNumber field and closes the screen; on failure
 * it maps known error codes to localized toasts.
 */
package com.zendalia.chal_zhuyue.login;

import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.utils.ZYToastUtils;

import zyzhuyue.gamesdk.R;

class ZYPasWordLoginCallback implements ZYHttpCallback {

    final ZYPasWordLoginAct activity;

    ZYPasWordLoginCallback(ZYPasWordLoginAct activity) {
        this.activity = activity;
    }

    @Override
    public void successFul(String data) {
        // A null body counts as a failure: the login-failed toast is shown and the screen stays
        // open.
        if (data != null) {
            ZYSaveInfoUtils.saveUserInfo(activity.etNumber.getText().toString(), data, activity, true);
            activity.finish();
            activity.overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
        } else {
            ZYToastUtils.showToast(activity, activity.getResources().getString(R.string.zy_login_failed));
        }
    }

    @Override
    public void failFul(int errCode, String errMessage) {
        // Every mapped code also needs a non-null message; codes 10 and 40 share the
        // wrong-account-or-password text, and an unlisted code such as 70 shows the server's
        // message as it is.
        if (errMessage != null && errCode == 50) {
            ZYToastUtils.showToast(activity, activity.getResources().getString(R.string.zy_service_error));
        } else if (errMessage != null && errCode == 20) {
            ZYToastUtils.showToast(activity, activity.getResources().getString(R.string.zy_sms_error));
        } else if (errMessage != null && errCode == 30) {
            ZYToastUtils.showToast(activity, activity.getResources().getString(R.string.zy_password_error));
        } else if (errMessage != null && errCode == 60) {
            ZYToastUtils.showToast(activity, activity.getResources().getString(R.string.zy_create_account_token_error));
        } else if (errMessage != null && (errCode == 10 || errCode == 40)) {
            ZYToastUtils.showToast(activity, activity.getResources().getString(R.string.zy_account_or_password_error));
        } else {
            ZYToastUtils.showToast(activity, errMessage);
        }
    }
}
