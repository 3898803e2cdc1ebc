/*
 * Account-and-password login screen. The login button, guarded by a one-second debounce and by the
 * agreement checkbox, posts a sign-in request whose result ZYPasWordLoginCallback handles, reading
 * the entered account back from etNumber. Other controls open the code-login screen, the
 * set-password screen, customer service, or the user agreement and privacy pages in ZYWebViewAct.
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
import android.widget.TextView;

import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.DeviceUtils;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * 账号密码登录页
 */
public class ZYPasWordLoginAct extends ZYBaseActivity {

    /**
     * Time of the last accepted login tap; because it starts at 0, the first tap always passes the
     * check.
     */
    private long lastClickTime = 0;//解决快速多次触发点击事件的问题
    /**
     * Package-private so ZYPasWordLoginCallback can read the entered account when it saves the
     * user.
     */
    EditText etNumber;
    private CheckBox cbAgreement;
    private TextView tvCbAgreement;
    private EditText etPassword;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_zy_pawd_login);
    }

    @Override
    protected void initView() {
        ImageView question = findViewById(R.id.tv_question);
        TextView privacy = findViewById(R.id.tv_privacy);
        TextView zy_agreement = findViewById(R.id.tv_agreement);
        etNumber = findViewById(R.id.et_number);
        ImageView back = findViewById(R.id.iv_back);
        TextView forgetPassword = findViewById(R.id.tv_forgetPassword);
        Button login = findViewById(R.id.btn_login);
        cbAgreement = findViewById(R.id.cb_agreement);
        tvCbAgreement = findViewById(R.id.tv_cb_agreement);
        etPassword = findViewById(R.id.et_password);
        // Caps the account field at 18 characters.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        // finish is called before startActivity, so the code-login screen replaces this one
        // instead of stacking on it.
        back.setOnClickListener(view -> {
            finish();
            startActivity(new Intent(this, ZYCodeLoginAct.class));
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
        });

        // The forgot-password link replaces this screen with ZYSetPasWordAct in the same way.
        forgetPassword.setOnClickListener(view -> {
            finish();
            startActivity(new Intent(this, ZYSetPasWordAct.class));
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
        });

        login.setOnClickListener(view -> {
            long nowTime = System.currentTimeMillis();
            // Taps within a second of the last accepted one are dropped: with lastClickTime 5000,
            // a tap at 5800 (difference 800) is ignored, and one at 6001 is accepted and becomes
            // the new reference.
            if (nowTime - lastClickTime > 1000) {
                lastClickTime = nowTime;


                // The request is built only when the agreement box is checked; otherwise a toast
                // asks the user to read it, and the tap still counts for the debounce because
                // lastClickTime was already updated.
                if (!cbAgreement.isChecked()) {
                    ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(R.string.zy_read_blow_agreement));
                } else {
                    Map<String, String> map = new HashMap<>();

                    // Input judged a phone number by ZYTextUtils.isPhone signs in with utype "0";
                    // anything else is sent as an account name with utype "1".
                    if(ZYTextUtils.isPhone(etNumber.getText().toString())){
                        map.put("utype", "0");
                    }else
                    {
                        map.put("utype", "1");
                    }

                    map.put("username", etNumber.getText().toString());
                    map.put("password", etPassword.getText().toString());
                    map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
                    map.put("ip", DeviceUtils.getLocalIpAddress_(ZYPasWordLoginAct.this));
                    map.put("devinfo", DeviceUtils.getAndroidId_(ZYPasWordLoginAct.this));
                    ZYHttpKit.jsonPost(ZYPasWordLoginAct.this, "https://api.sdk-platform.example/passport/signin", map, new ZYPasWordLoginCallback(ZYPasWordLoginAct.this));
                }
            }
        });



        cbAgreement.setOnClickListener(v -> {
            if (!cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        });
        tvCbAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbAgreement.isChecked()) {
                    cbAgreement.setChecked(false);
                } else {
                    cbAgreement.setChecked(true);
                }
            }
        });
        question.setOnClickListener(view -> {
            CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), ZYPasWordLoginAct.this);
        });
        // The agreement and privacy links pass the page address to ZYWebViewAct in the "webUrl"
        // extra and leave this screen open underneath.
        zy_agreement.setOnClickListener(view -> {
            Intent intent = new Intent(ZYPasWordLoginAct.this, ZYWebViewAct.class);
            intent.putExtra("webUrl", "https://static.sdk-platform.example/policy-user.html");
            startActivity(intent);
        });

        privacy.setOnClickListener(view -> {
            Intent intent = new Intent(ZYPasWordLoginAct.this, ZYWebViewAct.class);
            intent.putExtra("webUrl", "https://static.sdk-platform.example/privacy.html");
            startActivity(intent);
        });
    }


    /**
     * Empty so the system back press does nothing; the header back icon is how the user leaves.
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

}
