/*
 * Collects a real name and an ID number, checks them on the device, and then sends them to the
 * server to bind an ID card to the stored login token. onCreate hides the title and action bar and
 * makes the status and navigation bars translucent. It then picks the screen orientation from the
 * app's "islandscape" meta-data through getMeta and setScreenRoate, and calls initView to bind the
 * two fields and the submit button. The submit click runs four local checks and calls
 * startRealName only when all of them pass. Its callback either closes the screen and refreshes
 * the token, or shows a retry message while counting repeated code-45 failures per user in shared
 * preferences.
 */
package com.zendalia.chal_zhuyue.login;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.Stringutils;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

public class ZYRealnameActivity extends Activity {

    /**
     * Bound in initView and read again by startRealName, so the values sent are the ones typed
     * when submit was clicked.
     */
    EditText et_realname;
    EditText et_realname_number;
    TextView tv_submmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView below, because the framework rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // getMeta returns an empty string when the key is missing, so any value other than "true",
        // including no entry at all, leaves rotation free.
        if (getMeta("islandscape").equals("true")) {
            setScreenRoate(false);
        } else {
            setScreenRoate(true);
        }
        setContentView(R.layout.activity_zy_realname);
        initView();
    }

    protected void initView() {
        et_realname = findViewById(R.id.et_realname);
        et_realname_number = findViewById(R.id.et_realname_number);
        tv_submmit = findViewById(R.id.tv_submmit);

        et_realname.setSingleLine(true);
        et_realname.setMaxLines(1);
        // Caps the name at 20 characters and, below, the ID at 18. setMaxEms only sets the field's
        // width and does not limit input.
        et_realname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et_realname_number.setSingleLine(true);
        et_realname_number.setMaxLines(1);
        et_realname_number.setMaxEms(18);
        et_realname_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        tv_submmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and each stops at the first failure with its own toast:
                // empty name, empty ID, ID format by Stringutils.isIDNumber, then an age under 18
                // derived from the ID. For example, an ID that gives age 17 shows the
                // certification-failed toast and sends nothing.
                if (TextUtils.isEmpty(et_realname.getText().toString())) {
                    ZYToastUtils.showToast(ZYRealnameActivity.this, getResources().getString(R.string.zy_input_name));
                    return;
                }
                if (TextUtils.isEmpty(et_realname_number.getText().toString())) {
                    ZYToastUtils.showToast(ZYRealnameActivity.this, getResources().getString(R.string.zy_input_card_number));
                    return;
                }
                if (!Stringutils.isIDNumber(et_realname_number.getText().toString())) {
                    ZYToastUtils.showToast(ZYRealnameActivity.this, getResources().getString(R.string.zy_input_right_card_number));
                    return;
                }
                if (Stringutils.getAgeByIDNumber(et_realname_number.getText().toString(), ZYRealnameActivity.this) < 18) {
                    ZYToastUtils.showToast(ZYRealnameActivity.this, getResources().getString(R.string.zy_certifited_failed));
                    return;
                }
                startRealName();
            }
        });
    }

    private void startRealName() {
        // The token comes from ZYSPUtils under IDTOKEN, with an empty string if none is stored.
        // The game code comes from ZYGameCenter.
        Map<String, String> map = new HashMap<>();
        map.put("token", ZYSPUtils.getString(ZYRealnameActivity.this, ZYSPUtils.IDTOKEN, ""));
        map.put("idname", et_realname.getText().toString());
        map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
        map.put("idcode", et_realname_number.getText().toString());
        ZYHttpKit.jsonPost(this, "https://platform.example/passport/bindidcard", map, new ZYHttpCallback() {
            @Override
            public void successFul(String result) {
                // An empty reply leaves the screen open. Within a successful reply only code 0
                // closes the screen, and any other code is ignored here.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject object = JSONObject.parseObject(result);
                int code = (Integer) object.get("code");
                if (code == 0) {
                    ZYRealnameActivity.this.finish();
                    ZYRealnameActivity.this.overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
                    ZhuyueSDK.getInstance().getService().refreshToken(ZYRealnameActivity.this);
                }
            }
            @Override
            public void failFul(int code, String message) {
                // An empty message skips every branch below, so even known codes show nothing.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                // Codes 10 and 20, and 50, 1001 and 1002 only ask the user to retry. Codes 30 and
                // 40 are handled like success: the screen closes and the token is refreshed.
                if (code == 10 || code == 20) {
                    ZYToastUtils.showToast(ZYRealnameActivity.this, getResources().getString(R.string.zy_realname_again));
                } else if (code == 30 || code == 40) {
                    ZYRealnameActivity.this.finish();
                    ZYRealnameActivity.this.overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
                    ZhuyueSDK.getInstance().getService().refreshToken(ZYRealnameActivity.this);
                } else if (code == 45) {
                    String sid = ZYGameCenter.getInstance().getmUser().getUserInfo().getSid();
                    // Counts code-45 failures per sid. The first three calls read 0, 1 and 2, show
                    // the retry toast and store 1, 2 and 3. From the fourth call on the stored 3
                    // is greater than 2, so the customer service screen opens and the count stays
                    // at 3.
                    int failTimes = ZYSPUtils.getInt(ZYRealnameActivity.this, ZYSPUtils.REALNAME_ACCOUNT + sid, 0);
                    if (failTimes > 2) {
                        CustomerSDK.getInstance().goCuntomServer(new ZyCustomEntity(), ZYRealnameActivity.this);
                        return;
                    }
                    ZYToastUtils.showToast(ZYRealnameActivity.this, getResources().getString(R.string.zy_realname_again));
                    ZYSPUtils.putInt(ZYRealnameActivity.this, ZYSPUtils.REALNAME_ACCOUNT + sid, failTimes + 1);
                } else if (code == 50 || code == 1001 || code == 1002) {
                    ZYToastUtils.showToast(ZYRealnameActivity.this, getResources().getString(R.string.zy_realname_again));
                }
            }
        });
    }

    /**
     * The empty body keeps the back action from closing this screen, so the user cannot skip
     * real-name binding with the back key.
     */
    @Override
    public void onBackPressed() {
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
     * true lets the device choose any orientation, and false locks the screen to landscape.
     */
    public void setScreenRoate(Boolean anyOrientation) {
        if (anyOrientation) {
            ZYRealnameActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            ZYRealnameActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 获取 Metadata数据
     */
    public String getMeta(String key) {
        // Reads one entry from the application's manifest meta-data and turns any value type into
        // text by string concatenation. A missing key, a missing bundle or an exception during
        // lookup each give an empty string.
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String result = "";
            if (ai != null && ai.metaData != null) {
                if (ai.metaData.containsKey(key)) {
                    result = ai.metaData.get(key) + "";
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
