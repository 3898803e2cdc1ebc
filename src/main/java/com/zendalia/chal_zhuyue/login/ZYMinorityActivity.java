/*
 * Full-screen notice with a single button that ends the whole app process. Orientation is chosen
 * from the "islandscape" manifest meta-data, read by getMeta before the layout is set, and the
 * back press is ignored, so the button is the only way off this screen.
 */
package com.zendalia.chal_zhuyue.login;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import zyzhuyue.gamesdk.R;

public class ZYMinorityActivity extends Activity {
  TextView tv_submmit;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this comes right after
        // super.onCreate and ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // getMeta never returns null, so equals always has a value to compare; only the exact text
        // "true" forces landscape, and a missing key ("") leaves the orientation unspecified.
        if (getMeta("islandscape").equals("true")) {
            setScreenRoate(false);
        } else {
            setScreenRoate(true);
        }

        setContentView(R.layout.activity_zy_minority);
        initView();

    }

    protected void initView() {
        tv_submmit = findViewById(R.id.tv_submmit);
        tv_submmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terminates the process rather than finishing only this activity.
                System.exit(0);
            }
        });

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
    }

    public void setScreenRoate(Boolean anyOrientation) {
        if (anyOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * Returns the meta-data value as text through string concatenation, so a boolean true in the
     * manifest becomes "true"; a missing key, missing meta-data or any exception gives "" instead.
     */
    public String getMeta(String key) {
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    Bundle bundle = appInfo.metaData;
                    if (bundle.containsKey(key)) {
                        return "" + bundle.get(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
