/*
 * Signs a returning player back in: it shows the saved number masked, waits LOGIN_DELAY, then
 * posts the saved refresh token with the game code. On success ZYSaveInfoUtils stores the new
 * tokens and passes the user on, and the screen closes. On failure, or when the player taps
 * switch, the screen closes and ZYCodeLoginAct opens. The Handler queue is the only shared state:
 * clearing it stops a sign-in that hasn't started yet.
 */
package com.zendalia.chal_zhuyue.login;

import android.content.Intent;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * Saved-account screen: shows the masked number and, after a short count, signs in again with the
 * saved refresh token. Switching account opens the code login screen instead.
 */
public class ZYtimeCountAct extends ZYBaseActivity {

    /**
     * Milliseconds before the automatic sign-in: 2000 gives the player two seconds to tap switch.
     */
    private static final long LOGIN_DELAY = 2000;
    /**
     * Created with the activity on the main thread, so it posts to the main looper.
     */
    private final Handler mHandler = new Handler();
    private String number;
    private Button btnSwitch;

    @Override
    protected void setContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The number extra must be present with at least four characters, since tokenPhone keeps
        // its first three and last four.
        number = getIntent().getStringExtra("number");
        TextView tvNumber = new TextView(this);
        tvNumber.setText(ZYTextUtils.tokenPhone(number) + " 正在登录…");
        btnSwitch = new Button(this);
        btnSwitch.setText("切换账号");
        layout.addView(tvNumber);
        layout.addView(btnSwitch);
        setContentView(layout);
    }

    @Override
    protected void initView() {
        btnSwitch.setOnClickListener(v -> {
            // Removes the queued refreshLogin so it can't fire after the switch.
            mHandler.removeCallbacksAndMessages(null);
            finish();
            startActivity(new Intent(this, ZYCodeLoginAct.class));
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
        });
        mHandler.postDelayed(this::refreshLogin, LOGIN_DELAY);
    }

    private void refreshLogin() {
        Map<String, String> map = new HashMap<>();
        // When nothing is saved the request carries an empty token; any non-zero code or failed
        // request then lands in failFul.
        map.put("refresh_token", ZYSPUtils.getString(this, ZYSPUtils.REFRESHTOKEN, ""));
        map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
        ZYHttpKit.jsonPost(this, "https://api.sdk-platform.example/passport/refresh_token", map, new ZYHttpCallback() {
            @Override
            public void successFul(String result) {
                // true also stores the shown number under USERNUMBER.
                ZYSaveInfoUtils.saveUserInfo(number, result, ZYtimeCountAct.this, true);
                finish();
                overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
            }

            @Override
            public void failFul(int code, String message) {
                // The saved account can't sign in any more: sign in anew.
                ZYToastUtils.showToast(ZYtimeCountAct.this, getResources().getString(R.string.zy_login_failed));
                finish();
                startActivity(new Intent(ZYtimeCountAct.this, ZYCodeLoginAct.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }
}
