/*
 * Runs the phone-number SMS login screen. The main panel checks the number with
 * ZYTextUtils.isPhone and requires the agreement box to be ticked. It then posts phonenumber and
 * gamecode to the smscode endpoint and, on success, finishes and opens ZYInputCodeAct with the
 * number. A second bind-phone panel appears only after tapSignWithBind fails with error 20. Its
 * button sends the same request without the agreement check and also forwards the TapTap key and
 * token that tapSignWithBind kept in fields. Other controls switch to password login, open
 * customer service, or show the agreement and privacy pages in ZYWebViewAct.
 */
package com.zendalia.chal_zhuyue.login;

import android.content.Intent;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZySmsCodeEntity;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

public class ZYCodeLoginAct extends ZYBaseActivity {

    private TextView tvCbAgreement;
    private CheckBox cbAgreement;
    EditText etNumber;
    private RelativeLayout rl_main, rl_bind_phone;
    private Button btn_login, btn_bind_phone;
    private ImageView iv_back_bindphone;
    private TextView tv_question_bindphone;
    private EditText et_number_bindphone;
    /**
     * Shared by both send-code buttons, so a tap on one also blocks the other for the next second.
     */
    private long lastClickTime = 0L;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_zy_login);
        overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
    }

    @Override
    protected void initView() {
        TextView tvQuestion = findViewById(R.id.tv_question);
        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        TextView tvAgreement = findViewById(R.id.tv_agreement);
        ImageView ivTapTap = findViewById(R.id.iv_taptap);
        etNumber = findViewById(R.id.et_number);
        LinearLayout llChangeLogin = findViewById(R.id.ll_changeLogin);
        ImageView ivBack = findViewById(R.id.iv_back);
        cbAgreement = findViewById(R.id.cb_agreement);
        tvCbAgreement = findViewById(R.id.tv_cb_agreement);

        et_number_bindphone = findViewById(R.id.et_number_bindphone);
        iv_back_bindphone = findViewById(R.id.iv_back_bindphone);
        tv_question_bindphone = findViewById(R.id.tv_question_bindphone);


        ivBack.setVisibility(View.GONE);

        rl_main = findViewById(R.id.rl_main);
        btn_login = findViewById(R.id.btn_login);
        rl_bind_phone = findViewById(R.id.rl_bind_phone);
        btn_bind_phone = findViewById(R.id.btn_bind_phone);

        // Starts on the phone-login panel; the bind-phone panel and button are swapped in only by
        // the error-20 branch of tapSignWithBind.
        rl_main.setVisibility(View.VISIBLE);
        btn_login.setVisibility(View.VISIBLE);
        rl_bind_phone.setVisibility(View.GONE);
        btn_bind_phone.setVisibility(View.GONE);

        // The TapTap icon shows only when the configured ZY_MEDIA_ID property equals this value.
        if (ZhuyueSDK.getInstance().getPropertiesValue("ZY_MEDIA_ID").equals("888888")) {
            ivTapTap.setVisibility(View.VISIBLE);
        } else {
            ivTapTap.setVisibility(View.GONE);
        }

        tapRegister();
        // Caps input at 11 characters; isPhone still decides validity when a button is pressed.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        // Finishes this screen before opening the password login so the two do not stack.
        llChangeLogin.setOnClickListener((v -> {
            finish();
            startActivity(new Intent(this, ZYPasWordLoginAct.class));
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
        }));
        ivBack.setOnClickListener((v -> {
            finish();
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
            // Also reports the closed login to the SDK service with this activity.
            ZhuyueSDK.getInstance().getService().closeLogin(ZYCodeLoginAct.this);
        }));
        iv_back_bindphone.setOnClickListener((v -> {
            finish();
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
            ZhuyueSDK.getInstance().getService().closeLogin(ZYCodeLoginAct.this);
        }));
        ivTapTap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the agreement box to be ticked, otherwise shows the read-agreement
                // toast.
                if (!cbAgreement.isChecked()) {
                    ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_read_blow_agreement));
                    return;
                }

            }
        });

        btn_login.setOnClickListener((v -> {

            long cli = System.currentTimeMillis();
            // With lastClickTime at 5000, a tap at 5800 (gap 800) does nothing, while one at 6100
            // (gap 1100) is accepted and becomes the new lastClickTime even if the checks below
            // then fail.
            if ((cli - lastClickTime) > 1000) {
                lastClickTime = cli;

                // The number is checked before the agreement, so an invalid number shows its toast
                // even when the box is unticked.
                if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                    ZYToastUtils.showToast(this, getResources().getString(R.string.zy_please_right_phone_number));
                    return;
                }

                if (!cbAgreement.isChecked()) {
                    ZYToastUtils.showToast(this, getResources().getString(R.string.zy_read_blow_agreement));
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("phonenumber", etNumber.getText().toString());
                // gamecode is whatever ZYGameCenter.init stored, or null if init never ran.
                map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
                ZYHttpKit.jsonPost(this, "https://api.game-platform.example/passport/smscode", map, new ZYHttpCallback() {
                    @Override
                    public void successFul(String result) {
                        // The casts expect code as an Integer and rs and err as strings in the
                        // JSON reply; any other type throws here.
                        JSONObject object = JSONObject.parseObject(result);

                        ZySmsCodeEntity smsCodeEntity = new ZySmsCodeEntity();
                        smsCodeEntity.setRs((String) object.get("rs"));
                        smsCodeEntity.setCode((Integer) object.get("code"));
                        smsCodeEntity.setErr((String) object.get("err"));


                        //跳转
                        Intent intent = new Intent(ZYCodeLoginAct.this, ZYInputCodeAct.class);
                        // The number the code was sent to, whatever the field holds now.
                        intent.putExtra("number", map.get("phonenumber"));


                        // Finishing before starting ZYInputCodeAct removes this screen from the
                        // back stack.
                        finish();
                        startActivity(intent);
                    }

                    @Override
                    public void failFul(int err, String failMsg) {

                        // Codes 111 and 121 show the too-often message and 112 and 122 the
                        // daily-limit message. Codes 20 and 30 get their own messages only when
                        // failMsg is non-null, and anything else shows failMsg as is.
                        if (err == 111 || err == 121) {
                            ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_get_sms_too_often));
                        } else if (err == 112 || err == 122) {
                            ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_today_sms_has_limit));
                        } else if (failMsg != null && err == 20) {
                            ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_send_sms_failed));
                        } else if (failMsg != null && err == 30) {
                            ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_please_input_phone_number));
                        } else {
                            ZYToastUtils.showToast(ZYCodeLoginAct.this, failMsg);
                        }
                    }
                });
            }
        }));

        // Same request as the login button, but it uses the bind panel's number and skips the
        // agreement check.
        btn_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long cli = System.currentTimeMillis();
                if ((cli - lastClickTime) > 1000) {
                    lastClickTime = cli;
                    if (!ZYTextUtils.isPhone(et_number_bindphone.getText().toString())) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_please_right_phone_number));
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("phonenumber", et_number_bindphone.getText().toString());
                    map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
                    ZYHttpKit.jsonPost(ZYCodeLoginAct.this, "https://api.game-platform.example/passport/smscode", map, new ZYHttpCallback() {
                        @Override
                        public void successFul(String result) {
                            JSONObject object = JSONObject.parseObject(result);

                            ZySmsCodeEntity smsCodeEntity = new ZySmsCodeEntity();
                            smsCodeEntity.setRs((String) object.get("rs"));
                            smsCodeEntity.setCode((Integer) object.get("code"));
                            smsCodeEntity.setErr((String) object.get("err"));


                            //跳转
                            Intent intent = new Intent(ZYCodeLoginAct.this, ZYInputCodeAct.class);
                            intent.putExtra("number", map.get("phonenumber"));
                            // Forwards the TapTap key and token stored by tapSignWithBind; both
                            // are null if it has not run.
                            intent.putExtra("tapmackey", mTapMackey);
                            intent.putExtra("taptoken", mTapAccessToken);

                            finish();
                            startActivity(intent);
                        }

                        @Override
                        public void failFul(int err, String failMsg) {
                            if (err == 111 || err == 121) {
                                ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_get_sms_too_often));
                            } else if (err == 112 || err == 122) {
                                ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_today_sms_has_limit));
                            } else if (failMsg != null && err == 20) {
                                ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_send_sms_failed));
                            } else if (failMsg != null && err == 30) {
                                ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_please_input_phone_number));
                            } else {
                                ZYToastUtils.showToast(ZYCodeLoginAct.this, failMsg);
                            }
                        }

                    });
                }
            }
        });


        // The CheckBox has already toggled itself when this runs, so each branch writes back the
        // state it now holds and the tick stays as the user set it.
        cbAgreement.setOnClickListener((v -> {
            if (!cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        }));
        // Tapping the label flips the box, so it acts like tapping the box itself.
        tvCbAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbAgreement.isChecked()) {
                    cbAgreement.setChecked(true);
                } else {
                    cbAgreement.setChecked(false);
                }
            }
        });

        // Opens customer service with an empty ZyCustomEntity.
        tvQuestion.setOnClickListener((v -> {
            ZyCustomEntity custom = new ZyCustomEntity();
            CustomerSDK.getInstance().goCuntomServer(custom, this);
        }));

        tv_question_bindphone.setOnClickListener((v -> {
            ZyCustomEntity custom = new ZyCustomEntity();
            CustomerSDK.getInstance().goCuntomServer(custom, this);
        }));

        // Both policy pages open in ZYWebViewAct through the webUrl extra.
        tvAgreement.setOnClickListener((v -> {
            //用户协议
            Intent intent = new Intent(this, ZYWebViewAct.class);
            String url = "https://static.game-platform.example/docs/policy-user.html";
            intent.putExtra("webUrl", url);
            startActivity(intent);
        }));

        tvPrivacy.setOnClickListener((v -> {
            //隐私政策
            Intent intent = new Intent(this, ZYWebViewAct.class);
            String url = "https://static.game-platform.example/docs/privacy.html";
            intent.putExtra("webUrl", url);
            startActivity(intent);
        }));


    }

    /**
     * Without the super call, the back button leaves this screen open.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }

        return super.onKeyDown(keyCode, event);
    }


    private void tapRegister() {
    }

    private String mTapMackey;
    private String mTapAccessToken;

    /**
     * Signs in with a TapTap mac key and access token. Both are stored in fields before the
     * request so the bind-phone button can forward them later.
     */
    private void tapSignWithBind(String mac_key, String access_token) {

        Map<String, String> map = new HashMap<>();
        map.put("game", ZYGameCenter.getInstance().getmGameCode());
        map.put("bid", mac_key);
        map.put("token", access_token);

        // login type: TapTap
        map.put("ntype", "4");

        mTapMackey = mac_key;
        mTapAccessToken = access_token;


        ZYHttpKit.jsonPost(ZYCodeLoginAct.this, "https://api.game-platform.example/passport/signin_with_bind", map, new ZYHttpCallback() {
            @Override
            public void successFul(String result) {
                // A non-null reply is saved as the user info and the screen closes; a null reply
                // leaves the screen as it is.
                if (result != null) {
                    ZYSaveInfoUtils.saveUserInfo("", result, ZYCodeLoginAct.this, false);
                    finish();
                    overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
                }

            }

            @Override
            public void failFul(int err, String failMsg) {
                // With error 20 a toast asks the user to bind a phone, and the layout swaps to the
                // bind-phone panel so btn_bind_phone can send a code.
                if (err == 20) {
                    Toast.makeText(ZYCodeLoginAct.this, "当前账户未绑定手机号，请绑定手机号", Toast.LENGTH_SHORT).show();

                    rl_main.setVisibility(View.GONE);
                    btn_login.setVisibility(View.GONE);
                    rl_bind_phone.setVisibility(View.VISIBLE);
                    btn_bind_phone.setVisibility(View.VISIBLE);
                    //未绑定
                }
            }

        });

    }


}
