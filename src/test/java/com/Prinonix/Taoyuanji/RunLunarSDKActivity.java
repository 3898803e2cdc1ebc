/*
 * Prints rather than asserts. It walks the SDK through start, every getter, login, one pay and
 * logout in that order, each step relying on the state the previous one left, so a person can
 * follow the flow against a chosen server.
 */
package com.Prinonix.Taoyuanji;

import com.zendalia.chal_zhuyue.utils.ZYSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkTestSupport;

/**
 * Starts LunarSDKActivity under Robolectric and plays the Unity side: registers a listener that
 * prints what it receives and calls the activity's methods by name, as the game's scripts do.
 * Run: mvn -q test -Dtest=RunLunarSDKActivity [-Dzy.sdk.server=http://127.0.0.1:8765]
 */
@RunWith(RobolectricTestRunner.class)
public class RunLunarSDKActivity {

    @Test
    public void run() throws Exception {
        // Starts the shared test server only when no address was given.
        if (System.getProperty("zy.sdk.server") == null) {
            SdkTestSupport.server();
        }
        System.out.println("server: " + System.getProperty("zy.sdk.server"));
        UnitySide game = new UnitySide(true);
        game.start();
        System.out.println("InitFinished() = " + LunarSDKActivity.InitFinished());
        for (String name : new String[]{"mediaID", "channelType", "needExitPopup", "getSDKVersion", "getExitGameFlag",
                "GetExtend", "AndroidID", "MacAddress", "OsVer", "VersionName", "VersionCode", "TerminInfo",
                "DeviceOAID", "DeviceVAID", "DeviceAAID", "DeviceIMEI", "DeviceIMSI", "DeviceMEID", "LocalIpAddress"}) {
            System.out.println(name + "() = " + game.call(name));
        }

        game.call("login");
        // More than two lines means a callback beyond init's pair; a toast also ends the wait,
        // since a refused login shows one instead of a login line.
        SdkTestSupport.waitFor(() -> game.calls.size() > 2 || ShadowToast.getLatestToast() != null);
        System.out.println("pay token kept: " + !ZYSPUtils.getString(game.activity, ZYSPUtils.PAYTOKEN, "").isEmpty());

        game.call("pay", "10000001", "110005", "1", "600", "cp-order-1", "role-1", "Lunar", "ext",
                "60 gems", "gem60", "https://game.example/notify");
        // Waits for the pay reply so logout does not overtake it.
        SdkTestSupport.waitFor(() -> game.calls.stream().anyMatch(r -> r.startsWith("pay ")));

        game.call("requestLogout");
    }
}
