/*
 * Fixes the setup order of the SDK's screens: a subclass builds its layout in setContentView, then
 * finds and wires its views in initView.
 */
package com.zendalia.chal_zhuyue.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the SDK's screens: onCreate sets the screen's content, then wires its views.
 */
public abstract class ZYBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initView();
    }

    protected abstract void setContentView();

    protected abstract void initView();
}
