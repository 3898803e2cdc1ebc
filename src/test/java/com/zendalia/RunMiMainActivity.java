/*
 * Drives the screen by hand and asserts nothing; it only prints what each tap shows. When the
 * zy.sdk.server system property is absent, it first starts the shared in-process test server, so
 * the taps have a server to reach. When the property is set, that server is used instead.
 */
package com.zendalia;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zyzhuyue.gamesdk.R;

/**
 * Starts the store test screen under Robolectric and taps its three buttons, printing what shows.
 * Run: mvn -q test -Dtest=RunMiMainActivity [-Dzy.sdk.server=http://127.0.0.1:8765]
 */
@RunWith(RobolectricTestRunner.class)
public class RunMiMainActivity {

    @Test
    public void run() {
        if (System.getProperty("zy.sdk.server") == null) {
            sdkserver.SdkTestSupport.server();
        }
        MiMainActivity activity = Robolectric.buildActivity(MiMainActivity.class).setup().get();
        for (int id : new int[]{R.id.tv_test, R.id.tv_test2, R.id.tv_test3}) {
            TextView button = activity.findViewById(id);
            button.performClick();
            // getTextOfLatestToast gives the newest toast shown so far, so a tap that shows none
            // prints the previous button's toast again.
            System.out.println("tapped " + button.getText() + ", toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
