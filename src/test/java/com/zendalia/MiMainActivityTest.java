/*
 * Starts MiMainActivity under Robolectric and taps its three buttons in order. It checks that the
 * second tap shows a toast holding the uid from MiCommplatform's account info. The third tap only
 * has to run without throwing. tearDown resets the shared singletons so that state from these taps
 * does not reach other tests.
 */
package com.zendalia;

import static org.junit.Assert.assertEquals;

import com.sdk.chal_mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkTestSupport;

@RunWith(RobolectricTestRunner.class)
public class MiMainActivityTest {

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.resetSingletons();
    }

    @Test
    public void buttonsBuildServiceLogInAndPay() {
        MiMainActivity activity = Robolectric.buildActivity(MiMainActivity.class).setup().get();
        activity.findViewById(R.id.tv_test).performClick();
        activity.findViewById(R.id.tv_test2).performClick();
        // The toast is compared with the live uid, so the second tap must already have logged in
        // by the time this line runs.
        assertEquals(MiCommplatform.getInstance().getMiAccountInfo().getUid(), ShadowToast.getTextOfLatestToast());
        // Empty PayParams: no money, so ChannelService.pay only prints the failure.
        activity.findViewById(R.id.tv_test3).performClick();
    }
}
