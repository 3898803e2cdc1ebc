package com.zendalia.chal_zhuyue.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZySmsCodeEntity;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.widget.TimeCount;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * Confirm dialog opened once the SMS code has passed. The commit step sends the username and code
 * given to the constructor, not the text fields.
 */
public class ZYSetPasWordSureDialog extends Dialog {

    Context mContext;
    private EditText etNumber;
    private ImageView tvQuestionOne;
    private ImageView tvQuestionTwo;
    private EditText etRepassword;
    private EditText etPasswordTwo;
    private String fromPage;
    private TextView tvVerificationCode;
    private TimeCount mTimeCount;
    private ImageView ivBackOne;
    private Button btnNextStep;
    private EditText etPasswordOne;
    private RelativeLayout rlStepOne;
    private RelativeLayout rlStepTwo;
    private Button btnCommit;
    private ImageView ivBackTwo;
    private String mUsername;
    private String smsCode;

    /**
     * username and smsCode are sent unchanged by the commit step. The context must be an Activity
     * for the help icons.
     */
    public ZYSetPasWordSureDialog(Context context, String username, String smsCode) {
        super(context, R.style.usercenter_dialog_style);
        this.mContext = context;
        this.mUsername = username;
        this.smsCode = smsCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zy_set_pas_word_sure);
        etNumber = findViewById(R.id.et_number);
        tvQuestionTwo = findViewById(R.id.tv_question_two);
        tvQuestionOne = findViewById(R.id.tv_question_one);
        etPasswordTwo = findViewById(R.id.et_password_two);
        etRepassword = findViewById(R.id.et_repassword);
        tvVerificationCode = findViewById(R.id.tv_Verification_code);
        ivBackOne = findViewById(R.id.iv_back_one);
        btnNextStep = findViewById(R.id.btn_next_step);
        etPasswordOne = findViewById(R.id.et_password_one);
        rlStepOne = findViewById(R.id.rl_step_one);
        rlStepTwo = findViewById(R.id.rl_step_two);
        btnCommit = findViewById(R.id.btn_commit);
        ivBackTwo = findViewById(R.id.iv_back_two);

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Immersive flags hide the status and navigation bars. They are set on every start so they
        // apply to this dialog's own window.
        int uiflags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(uiflags);
    }

    protected void initView() {
        // The countdown is bound to the code button with a 59000 ms span and a 1000 ms step.
        mTimeCount = new TimeCount(tvVerificationCode, 59000, 1000);
        // These caps work with the 6-character minimum, so an accepted password has 6 to 12
        // characters.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etPasswordTwo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        etRepassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        tvVerificationCode.setOnClickListener(v -> {
            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_right_phone_number));
                return;
            }
            // The countdown starts before the request, so it runs even if sending fails.
            mTimeCount.start();
            Map<String, String> map = new HashMap<>();
            map.put("phonenumber", etNumber.getText().toString());
            map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
            // SmsCodeCallback maps the SMS error codes to messages.
            ZYHttpKit.jsonPost(mContext, "https://api.example/passport/smscode", map, new SmsCodeCallback(this));
        });
        // Unlike ZYSetPasWordDialog, Back only closes this dialog and reopens no other screen.
        ivBackOne.setOnClickListener(v -> this.cancel());
        // A non-Activity context throws ClassCastException here.
        tvQuestionOne.setOnClickListener(v -> CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), (Activity) mContext));

        // Sends an empty passwd to check the code. Only the phone number is checked first.
        btnNextStep.setOnClickListener(v -> {
            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_right_phone_number));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("username", etNumber.getText().toString().trim());
            map.put("smscode", etPasswordOne.getText().toString().trim());
            map.put("game", ZYGameCenter.getInstance().getmGameCode());
            map.put("passwd", "");

            ZYHttpKit.jsonPost(mContext, "https://api.example/passport/passwd_recovery", map, new CodeCheckCallback(this));
        });
        btnCommit.setOnClickListener(v -> {
            // The checks run in order: both fields filled, fields equal, at least 6 characters
            // after trim, then isPassword. The first failure shows its message and stops.
            if (!TextUtils.isEmpty(etPasswordTwo.getText().toString()) && !TextUtils.isEmpty(etRepassword.getText().toString())) {
                if (!TextUtils.equals(etRepassword.getText().toString(), etPasswordTwo.getText().toString())) {
                    ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_input_is_not_same));
                    return;
                }
                if (etRepassword.getText().toString().trim().length() < 6) {
                    ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_password_must_more_than_six));
                    return;
                }
                if (!ZYTextUtils.isPassword(etRepassword.getText().toString())) {
                    ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_password_must_include_number_letters));
                    return;
                }

                Map<String, String> map = new HashMap<>();
                // The username and code come from the constructor, so edits to the phone or code
                // fields do not reach this request.
                map.put("username", mUsername);
                map.put("smscode", smsCode);
                map.put("game", ZYGameCenter.getInstance().getmGameCode());
                map.put("passwd", etPasswordTwo.getText().toString());

                ZYHttpKit.jsonPost(mContext, "https://api.example/passport/passwd_recovery", map, new NewPasswordCallback(this));
            } else {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_password_is_null));
            }
        });
        ivBackTwo.setOnClickListener(v -> this.cancel());
        tvQuestionTwo.setOnClickListener(v -> CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), (Activity) mContext));
    }

    /**
     * The empty body makes Back do nothing.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Back falls through to super, which ends in the empty onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The countdown is cancelled when the dialog is dismissed. The null check covers a dismiss
     * before onCreate.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    /**
     * Sizing runs after super.show(), once onCreate has set the content, so the window fills the
     * screen.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Callback for the SMS code request sent from ZYSetPasWordSureDialog.
     */
    static class SmsCodeCallback implements ZYHttpCallback {

        SmsCodeCallback(ZYSetPasWordSureDialog dialog) {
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

        final ZYSetPasWordSureDialog dialog;
    }

    /**
     * Callback for the empty-password check sent from ZYSetPasWordSureDialog.
     */
    static class CodeCheckCallback implements ZYHttpCallback {

        CodeCheckCallback(ZYSetPasWordSureDialog dialog) {
            this.dialog = dialog;
        }

        public void successFul(String response) {
        }

        public void failFul(int code, String message) {

            // Matching is done on substrings of the server text. Unlike
            // ZYSetPasWordDialog.CodeCheckCallback, "password is nil" opens no dialog and shows
            // nothing.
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

    /**
     * Callback for the request that sets the new password.
     */
    static class NewPasswordCallback implements ZYHttpCallback {

        NewPasswordCallback(ZYSetPasWordSureDialog dialog) {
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
}
