/*
 * Screen where the user types the SMS code sent to a phone number and signs in with it. initView
 * reads the phone number and two optional third-party values from intent extras and starts the
 * resend timer. A completed code posts a sign-in request. On success the response is either saved
 * as the logged-in user and the screen closes, or, when both third-party values are present, its
 * id_token goes to thridBind, which posts a bind request and saves the user only once that
 * succeeds. The resend link posts a new code request whose result ZYSendSmsCallback handles.
 */
package com.zendalia.chal_zhuyue.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.widget.TimeCount;
import com.zendalia.chal_zhuyue.widget.VerificationCodeInputView;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.DeviceUtils;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * 验证码输入界面
 */
public class ZYInputCodeAct extends ZYBaseActivity {


    /**
     * Timer tied to the resend link; it is started on entry and on each resend tap, and cancelled
     * in onDestroy.
     */
    private TimeCount mTimeCount;
    /**
     * Phone number from the "number" extra; used for the masked label, as the resend request's
     * phone number and as the sign-in username.
     */
    private String number;
    /**
     * Third-party values from the "tapmackey" and "taptoken" extras; when both are non-empty, a
     * successful sign-in is followed by a bind request that sends them as "bid" and "token".
     */
    private String mTapMackey;
    private String mTapAccessToken;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_zy_input_vercode);
    }

    @Override
    protected void initView() {

        TextView reget = findViewById(R.id.tv_reget);
        // This local TextView shadows the number field, which is why the phone string is always
        // read through this.number in this method.
        TextView number = findViewById(R.id.tv_get_codenumber);
        ImageView question = findViewById(R.id.tv_question);
        ImageView back = findViewById(R.id.iv_back);
        VerificationCodeInputView get_vercode = findViewById(R.id.vciv_code);
        mTimeCount = new TimeCount(reget,59000, 1000);

        // Extras are read and the timer started only inside this check, so without an intent the
        // fields stay null and the timer is not started on entry.
        if (getIntent() != null ) {
            this.number = getIntent().getStringExtra("number");
            mTapMackey = getIntent().getStringExtra("tapmackey");
            mTapAccessToken = getIntent().getStringExtra("taptoken");
            // The label shows the prompt text followed by the phone number as returned by
            // ZYTextUtils.tokenPhone.
            number.setText(getResources().getString(R.string.zy_send_msg_to) + ZYTextUtils.tokenPhone(this.number));
            mTimeCount.start();
        }

        question.setOnClickListener(view -> {
            CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), ZYInputCodeAct.this);
        });

        // Each tap restarts the timer first and then requests a new code for the same number;
        // ZYSendSmsCallback shows a toast for each failure.
        reget.setOnClickListener(view -> {
            mTimeCount.start();
            //获取验证码
            Map<String, String> map = new HashMap<>();
            map.put("phonenumber", this.number);
            map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
            ZYHttpKit.jsonPost(ZYInputCodeAct.this, "https://api.sdk-platform.example/passport/smscode", map, new ZYSendSmsCallback(ZYInputCodeAct.this));
        });

        // Closes this screen and opens the code-login screen; since onBackPressed is empty, this
        // icon is how the user goes back.
        back.setOnClickListener(view -> {
            finish();
            startActivity(new Intent(this, ZYCodeLoginAct.class));
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
        });

        get_vercode.setOnInputListener(new VerificationCodeInputView.OnInputListener() {

            // Called with the full code; utype is fixed to "0" because the username here is the
            // phone number from the extras, the same value the password screen sends for phone
            // numbers.
            @Override
            public void onComplete(String code) {
                //验证码登录
                Map<String, String> map = new HashMap<>();
                map.put("utype", "0");
                map.put("username", ZYInputCodeAct.this.number);
                map.put("smscode", code);
                map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
                // The IP address and Android ID are sent along with the code as device details.
                map.put("ip", DeviceUtils.getLocalIpAddress_(ZYInputCodeAct.this));
                map.put("devinfo", DeviceUtils.getAndroidId_(ZYInputCodeAct.this));
                ZYHttpKit.jsonPost(ZYInputCodeAct.this, "https://api.sdk-platform.example/passport/signin", map, new ZYHttpCallback() {
                    @SuppressLint("NewApi")
                    @Override
                    public void successFul(String data) {
                        // Both third-party values must be non-empty to take the bind path; if
                        // either is missing, the response is treated as an ordinary login.
                        if (!TextUtils.isEmpty(mTapMackey) && !TextUtils.isEmpty(mTapAccessToken)) {
                            ZYLogUtils.i("开始绑定三方渠道");
                            // The id_token is read from the "data" object of the response JSON,
                            // e.g. {"data":{"id_token":"t"}} gives "t"; the user is not saved
                            // here, which waits for thridBind to succeed.
                            JSONObject jsonObject = JSONObject.parseObject(data).getJSONObject("data");
                            String idToken = (String) jsonObject.get("id_token");
                            thridBind(idToken);
                        } else {
                            if (data != null) {
                                // Saves the response under the phone number with the last flag
                                // true, then closes the screen; a null response only shows the
                                // login-failed toast and leaves the screen open.
                                ZYSaveInfoUtils.saveUserInfo(ZYInputCodeAct.this.number,data,ZYInputCodeAct.this, true);
                                finish();
                                overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
                            } else {
                                ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_login_failed));
                            }
                        }
                    }


                    @Override
                    public void failFul(int errCode, String errMessage) {

                        // Each mapped code also needs a non-null message; e.g. errCode 20 with any
                        // message shows the SMS-error string, while errCode 20 with a null message
                        // falls through to the last branch and passes null to the toast.
                        if (errMessage != null && errCode == 50) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_create_new_account_faild));
                        } else if (errMessage != null && errCode == 20) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_sms_error));
                        } else if (errMessage != null && errCode == 30) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_password_error));
                        } else if (errMessage != null && errCode == 60) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_create_account_token_error));
                        } else if(errMessage != null && errCode == 200)
                        {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_ip_or_device_has_limied));
                        }else {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, errMessage);
                        }
                    }
                });
            }

            @Override
            public void onInput() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where mTimeCount was never assigned.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }

    }

    /**
     * Left empty so the system back press never leaves this screen.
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

 /**
  * Links the account just signed in to the third-party values: the id_token from the sign-in
  * response goes as "idtoken", the two extras as "bid" and "token", and ntype is fixed to "4". On
  * success the response is saved with an empty name and the last flag false, unlike the plain
  * login, which passes the phone number and true, and the screen closes; a null response leaves
  * the screen open with no message.
  */
 private void thridBind(String idtoken) {
     Map<String, String> map = new HashMap<>();
     map.put("idtoken", idtoken);
     map.put("bid", mTapMackey);
     map.put("token", mTapAccessToken);
     map.put("ntype", "4");
     ZYHttpKit.jsonPost(ZYInputCodeAct.this, "https://api.sdk-platform.example/passport/bind_account", map, new ZYHttpCallback() {
         @SuppressLint("NewApi")
         @Override
         public void successFul(String data) {
             //绑定成功
             if (data != null) {
                 ZYSaveInfoUtils.saveUserInfo("",data, ZYInputCodeAct.this,false);
                 finish();
                 overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
             }
         }

         // Maps bind error codes to string resources, each also requiring a non-null message; e.g.
         // 30 shows the third-party-already-bound text, and an unlisted code such as 40 shows the
         // server's own message.
         @Override
         public void failFul(int errCode, String errMessage) {
                 //绑定失败
             if (errMessage != null && errCode == 10) {
                 Toast.makeText(ZYInputCodeAct.this, R.string.error_get_idtoken_exc, Toast.LENGTH_SHORT).show();
             } else if (errMessage != null && errCode == 20) {
                 Toast.makeText(ZYInputCodeAct.this, R.string.error_uuid_res, Toast.LENGTH_SHORT).show();
             } else if (errMessage != null && errCode == 30) {
                 Toast.makeText(ZYInputCodeAct.this, R.string.error_third_has_binded, Toast.LENGTH_SHORT).show();
             } else if (errMessage != null && errCode == 10010) {
                 Toast.makeText(ZYInputCodeAct.this, R.string.error_third_setting_exc_bind, Toast.LENGTH_SHORT).show();
             } else if (errMessage != null && errCode == 10020) {
                 Toast.makeText(ZYInputCodeAct.this, R.string.error_thred_token_exc, Toast.LENGTH_SHORT).show();
             } else if (errMessage != null && errCode == 20010) {
                 Toast.makeText(ZYInputCodeAct.this, R.string.error_get_userinfo_fail, Toast.LENGTH_SHORT).show();
             } else if (errMessage != null && errCode == 20011) {
                 Toast.makeText(ZYInputCodeAct.this, R.string.error_this_user_has_binded, Toast.LENGTH_SHORT).show();
             } else if (errMessage != null && errCode == 20012) {
                 Toast.makeText(ZYInputCodeAct.this, R.string.error_db_exc, Toast.LENGTH_SHORT).show();
             } else if (errMessage != null && errCode == 20013) {
                 Toast.makeText(ZYInputCodeAct.this, R.string.error_bind_acc_exc, Toast.LENGTH_SHORT).show();
             } else if (errMessage != null && errCode == 20014) {
                 Toast.makeText(ZYInputCodeAct.this, R.string.error_ntype_exc, Toast.LENGTH_SHORT).show();
             } else if (errMessage != null && errCode == 30010) {
                 Toast.makeText(ZYInputCodeAct.this, R.string.error_bind_get_sid_fail, Toast.LENGTH_SHORT).show();
            } else if (errMessage != null && errCode == 30020) {
                 Toast.makeText(ZYInputCodeAct.this, R.string.error_bind_token_create_fail, Toast.LENGTH_SHORT).show();
            }
             else {
                 Toast.makeText(ZYInputCodeAct.this, errMessage, Toast.LENGTH_SHORT).show();
             }
         }
     });
    }
}
