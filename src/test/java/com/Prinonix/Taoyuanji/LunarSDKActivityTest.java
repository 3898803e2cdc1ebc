package com.Prinonix.Taoyuanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.sdk.ZhuyueSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;
import sdkserver.SdkTestSupport;

@RunWith(RobolectricTestRunner.class)
public class LunarSDKActivityTest {

    private SdkServer server;
    private final List<String> calls = new ArrayList<>();
    private LunarSDKActivity activity;

    @Before
    public void setUp() {
        server = SdkTestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.resetSingletons();
    }

    private LunarSDKActivity start() {
        ActivityController<LunarSDKActivity> controller = Robolectric.buildActivity(LunarSDKActivity.class);
        controller.get().InitLunarSDKCallback(new Recorder());
        activity = controller.setup().get();
        return activity;
    }

    private Object call(String name, Object... args) throws Exception {
        for (Method method : LunarSDKActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(activity, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void initReportsCodeOneAndFetchesIp() {
        start();
        assertEquals(1, JSONObject.parseObject(calls.get(0).substring("init ".length())).getIntValue("code"));
        assertEquals("initFinished", calls.get(1));
        assertTrue(LunarSDKActivity.InitFinished());
        SdkTestSupport.waitFor(() -> !ZhuyueSDK.getInstance().getIpAddressSync().isEmpty());
        assertEquals("127.0.0.1", ZhuyueSDK.getInstance().getIpAddressSync());
    }

    @Test
    public void storeLoginGivesServerUser() throws Exception {
        start();
        call("login");
        SdkTestSupport.waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("login ")));
        System.out.println(calls);
    }

    private class Recorder implements LunarSDKListener {
        public void OnInitFinished() { calls.add("initFinished"); }
        public void OnInitCallBack(String resultInfo) { calls.add("init " + resultInfo); }
        public void OnLoginSuccess(String nuid, String sessionid) { calls.add("login " + nuid + " " + sessionid); }
        public void OnLoginFailed() { calls.add("loginFailed"); }
        public void OnCloseLogin() { calls.add("closeLogin"); }
        public void OnLoginOutCallBack(String resultInfo) { calls.add("logout " + resultInfo); }
        public void OnPayCallBack(String resultInfo) { calls.add("pay " + resultInfo); }
        public void OnQuitCallBack(String resultInfo) { calls.add("quit " + resultInfo); }
    }
}
