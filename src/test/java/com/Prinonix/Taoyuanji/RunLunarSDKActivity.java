package com.Prinonix.Taoyuanji;

import com.zendalia.chal_zhuyue.utils.ZYSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkTestSupport;

/**
 * Starts LunarSDKActivity under Robolectric and plays the Unity side: registers a listener that
 * prints what it receives and calls the activity's methods by name, as the game's scripts do.
 * Run: mvn -q test -Dtest=RunLunarSDKActivity [-Dzy.sdk.server=http://127.0.0.1:8765]
 */
@RunWith(RobolectricTestRunner.class)
public class RunLunarSDKActivity {

    private final List<String> received = new ArrayList<>();

    @Test
    public void run() throws Exception {
        if (System.getProperty("zy.sdk.server") == null) {
            SdkTestSupport.server();
        }
        System.out.println("server: " + System.getProperty("zy.sdk.server"));
        ActivityController<LunarSDKActivity> controller = Robolectric.buildActivity(LunarSDKActivity.class);
        LunarSDKActivity game = controller.get();
        game.InitLunarSDKCallback(new PrintingListener());
        controller.setup();
        System.out.println("InitFinished() = " + LunarSDKActivity.InitFinished());
        for (String name : new String[]{"mediaID", "channelType", "needExitPopup", "getSDKVersion", "getExitGameFlag",
                "GetExtend", "AndroidID", "MacAddress", "OsVer", "VersionName", "VersionCode", "TerminInfo",
                "DeviceOAID", "DeviceVAID", "DeviceAAID", "DeviceIMEI", "DeviceIMSI", "DeviceMEID", "LocalIpAddress"}) {
            System.out.println(name + "() = " + call(game, name));
        }

        call(game, "login");
        SdkTestSupport.waitFor(() -> received.size() > 2 || ShadowToast.getLatestToast() != null);
        System.out.println("pay token kept: " + !ZYSPUtils.getString(game, ZYSPUtils.PAYTOKEN, "").isEmpty());

        call(game, "pay", "10000001", "110005", "1", "600", "cp-order-1", "role-1", "Lunar", "ext",
                "60 gems", "gem60", "https://game.example/notify");
        SdkTestSupport.waitFor(() -> received.stream().anyMatch(r -> r.startsWith("OnPayCallBack")));

        call(game, "requestLogout");
    }

    private static Object call(LunarSDKActivity game, String name, Object... args) throws Exception {
        for (Method method : LunarSDKActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(game, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private void print(String line) {
        received.add(line);
        System.out.println("listener: " + line);
    }

    private class PrintingListener implements LunarSDKListener {
        public void OnInitFinished() { print("OnInitFinished"); }
        public void OnInitCallBack(String resultInfo) { print("OnInitCallBack " + resultInfo); }
        public void OnLoginSuccess(String nuid, String sessionid) { print("OnLoginSuccess " + nuid + " " + sessionid); }
        public void OnLoginFailed() { print("OnLoginFailed"); }
        public void OnCloseLogin() { print("OnCloseLogin"); }
        public void OnLoginOutCallBack(String resultInfo) { print("OnLoginOutCallBack " + resultInfo); }
        public void OnPayCallBack(String resultInfo) { print("OnPayCallBack " + resultInfo); }
        public void OnQuitCallBack(String resultInfo) { print("OnQuitCallBack " + resultInfo); }
    }
}
