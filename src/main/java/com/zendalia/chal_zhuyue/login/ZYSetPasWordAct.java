/*
 * Runs a two-step password recovery: step one verifies a phone number and SMS code, and step two
 * sets and confirms a new password. The base activity's hooks bind the views in setContentView and
 * attach the listeners in initView. The two steps are two RelativeLayouts whose visibility is
 * swapped. Both steps post to the same recovery endpoint, first with an empty password to test the
 * SMS code and then with the new password. fromPage, read from the launching Intent, decides where
 * the back arrow leads and whether a finished reset logs the user out.
 */
package com.zendalia.chal_zhuyue.login;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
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

public class ZYSetPasWordAct extends ZYBaseActivity {

    private EditText etNumber;
    private ImageView tvQuestionTwo;
    private ImageView tvQuestionOne;
    private EditText etPasswordTwo;
    private EditText etRepassword;
    private TextView tvVerificationCode;
    private ImageView ivBackOne;
    private Button btnNextStep;
    private EditText etPasswordOne;
    private Button btnCommit;
    private ImageView ivBackTwo;
    RelativeLayout rlStepOne;
    RelativeLayout rlStepTwo;
    /**
     * Drives the countdown shown on the verification-code label. It is created in initView and
     * cancelled in onDestroy.
     */
    private TimeCount mTimeCount;
    /**
     * This is null when the Intent lacks the extra. TextUtils.equals treats null as equal to none
     * of the named pages, so a missing value follows the default route.
     */
    String fromPage;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_zy_set_pas_word);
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
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            fromPage = getIntent().getStringExtra("fromPage");
        }
        //获取倒计时实例
        mTimeCount = new TimeCount(tvVerificationCode, 59000L, 1000L);
        // The phone number is capped at 11 characters and the new-password fields at 12. Together
        // with the six-character minimum in the commit handler, a new password ends up 6 to 12
        // characters long.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etPasswordTwo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        etRepassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        tvVerificationCode.setOnClickListener(view -> {
            // The countdown starts before the request is sent, so it keeps running even when the
            // server rejects the request. An invalid number shows a toast and starts neither the
            // countdown nor the request.
            if (ZYTextUtils.isPhone(etNumber.getText().toString())) {
                //计时器
                mTimeCount.start();
                // 获取验证码
                Map<String, String> map = new HashMap<>();
                map.put("phonenumber", etNumber.getText().toString());
                map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
                ZYHttpKit.jsonPost(ZYSetPasWordAct.this, "https://platform.example/passport/smscode", map, new ZYHttpCallback() {
                    @Override
                    public void successFul(String result) {
                        JSONObject object = JSONObject.parseObject(result);
                        ZySmsCodeEntity smsCodeEntity = new ZySmsCodeEntity();
                        smsCodeEntity.setRs((String) object.get("rs"));
                        smsCodeEntity.setCode(object.getInteger("code"));
                        smsCodeEntity.setErr((String) object.get("err"));
                    }

                    @Override
                    public void failFul(int code, String message) {
                        // Rate-limit codes 111/121 and 112/122 show their toasts whether or not a
                        // message came back. Codes 20 and 30 map to local strings only when the
                        // message is non-null.
                        if (code == 111 || code == 121) {
                            ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_get_sms_too_often));
                        } else if (code == 112 || code == 122) {
                            ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_today_sms_has_limit));
                        } else if (message != null && code == 20) {
                            ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_send_sms_failed));
                        } else if (message != null && code == 30) {
                            ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_please_input_phone_number));
                        } else {
                            // Any other code shows the server's message text unchanged.
                            ZYToastUtils.showToast(ZYSetPasWordAct.this, message);
                        }
                    }
                });
            } else {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_please_right_phone_number));
            }
        });
        ivBackOne.setOnClickListener(view -> {
            // "initpasswd" and "usercenter" just close this screen, and only the first plays the
            // slide animation. "smslogin" reopens the SMS-code login. Any other value, including
            // null, opens the password login.
            if (TextUtils.equals(fromPage, "initpasswd")) {
                finish();
                overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
            } else if (TextUtils.equals(fromPage, "usercenter")) {
                finish();
            } else if (TextUtils.equals(fromPage, "smslogin")) {
                finish();
                startActivity(new Intent(ZYSetPasWordAct.this, ZYCodeLoginAct.class));
                overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
            }else {
                finish();
                startActivity(new Intent(ZYSetPasWordAct.this, ZYPasWordLoginAct.class));
                overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
            }
        });
        tvQuestionOne.setOnClickListener(view -> {
            CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(),ZYSetPasWordAct.this);
        });
        btnNextStep.setOnClickListener(view -> {
            // Only the phone format is checked on the device, and the SMS code is sent trimmed as
            // typed. The success callback is empty, so moving on to step two depends entirely on
            // the failure message text.
            if (ZYTextUtils.isPhone(etNumber.getText().toString())) {
                Map<String, String> map = new HashMap<>();
                map.put("username", etNumber.getText().toString().trim());
                map.put("smscode", etPasswordOne.getText().toString().trim());
                map.put("game", ZYGameCenter.getInstance().getmGameCode());
                map.put("passwd", "");
                // An empty password checks the SMS code; "password is nil" means it matched
                ZYHttpKit.jsonPost(ZYSetPasWordAct.this, "https://platform.example/passport/passwd_recovery", map, new ZYHttpCallback() {
                    @Override
                    public void successFul(String result) {

                    }

                    @Override
                    public void failFul(int code, String message) {
                        // Matching uses a substring of the server message. "password is nil" shows
                        // step two, "smscode not match" shows a local toast, and anything else is
                        // shown as received.
                        if (message.contains("password is nil")) {
                            rlStepOne.setVisibility(View.GONE);
                            rlStepTwo.setVisibility(View.VISIBLE);
                        } else if (message.contains("smscode not match")) {
                            ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_msg_code_error));
                        } else {
                            ZYToastUtils.showToast(ZYSetPasWordAct.this, message);
                        }
                    }
                });
            } else {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_please_right_phone_number));
            }
        });

        btnCommit.setOnClickListener(view -> {
            //确认按钮
            if (!TextUtils.isEmpty(etPasswordTwo.getText().toString()) && !TextUtils.isEmpty(etRepassword.getText().toString())) {
                if (!TextUtils.equals(etRepassword.getText().toString(), etPasswordTwo.getText().toString())) {
                    ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_input_is_not_same));
                    return;
                }
                // Length is checked on the trimmed text, while the match above and the password
                // sent use the untrimmed text. For example, "abc12" typed twice passes the match
                // and then fails here with length 5.
                if (etRepassword.getText().toString().trim().length() < 6) {
                    ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_password_must_more_than_six));
                    return;
                }
                if (!ZYTextUtils.isPassword(etRepassword.getText().toString())) {
                    ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_password_must_include_number_letters));
                    return;
                }
                Map<String, String> map = new HashMap<>();
                // The phone and SMS code come from the step-one fields, which keep what was
                // entered there while step one is hidden.
                map.put("username", etNumber.getText().toString().trim());
                map.put("smscode", etPasswordOne.getText().toString().trim());
                map.put("game", ZYGameCenter.getInstance().getmGameCode());
                map.put("passwd", etPasswordTwo.getText().toString());
                ZYHttpKit.jsonPost(ZYSetPasWordAct.this, "https://platform.example/passport/passwd_recovery", map, new ZYHttpCallback() {
                    @Override
                    public void successFul(String result) {
                        // Unless the screen was opened from the user centre, a successful reset
                        // logs the user out through the SDK service before the screen closes.
                        if (!TextUtils.equals(fromPage, "usercenter")) {
                            ZhuyueSDK.getInstance().getService().logout(ZYSetPasWordAct.this);
                        }
                        ZYSetPasWordAct.this.finish();
                        ZYSetPasWordAct.this.overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
                    }

                    @Override
                    public void failFul(int code, String message) {
                        // Any failure shows the server message directly, with no mapping by code.
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, message);
                    }
                });
            } else {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_password_is_null));
            }
        });
        ivBackTwo.setOnClickListener(view -> {
            // Returns to step one without clearing any field or stopping the countdown.
            rlStepOne.setVisibility(View.VISIBLE);
            rlStepTwo.setVisibility(View.GONE);
        });
        tvQuestionTwo.setOnClickListener(view -> {
            CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(),ZYSetPasWordAct.this);

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        //KeyEvent.KEYCODE_BACK代表返回键
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The empty body means the system back key does not leave this screen, so the user leaves only
     * through the on-screen back arrows or a finished reset.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update the label once the activity is
        // destroyed. The null check covers a destroy that happens before initView has run.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }
}
