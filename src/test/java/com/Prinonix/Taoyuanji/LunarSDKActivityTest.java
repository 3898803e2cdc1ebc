/*
 * Robolectric tests that drive LunarSDKActivity through UnitySide and check three things: the
 * lines the listener recorded in calls, the requests the test SdkServer received (read back by
 * path with lastRequest), and the intents the activity started. Every start records init and then
 * initFinished first, so assertions often slice calls from index 2. Many SDK replies arrive on
 * other threads, so tests count calls before acting and then wait with SdkTestSupport.waitFor for
 * the list to grow.
 */
package com.Prinonix.Taoyuanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.zendalia.app.ZYApplication;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.plugin.pluginimpl.ZYShareImpl;
import com.zendalia.sdk.PluginFactory;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.ShareParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;
import sdkserver.SdkTestSupport;

@RunWith(RobolectricTestRunner.class)
public class LunarSDKActivityTest {

    /**
     * The exact reply logout and quit are expected to send to the listener.
     */
    private static final String OK = "{\"code\":1,\"msg\":\"success\"}";

    private SdkServer server;
    /**
     * JUnit makes a fresh instance for each test, so each test starts with an empty record; a
     * second start in the same test keeps appending to it.
     */
    private final UnitySide game = new UnitySide(false);
    private final List<String> calls = game.calls;
    private ActivityController<LunarSDKActivity> controller;
    private LunarSDKActivity activity;

    @Before
    public void setUp() {
        // Kept so tests can read the server's requests, and so the ban test can point the SDK back
        // at it.
        server = SdkTestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        // storePayCodesMapToStatuses changes the store's pay result; -18003, the code it maps to
        // status 0, is put back so the change does not leak into the next test.
        MiCommplatform.setPayResult(-18003);
        SdkTestSupport.resetSingletons();
    }

    /**
     * Keeps the controller so a test can drive later lifecycle events.
     */
    private LunarSDKActivity start() {
        activity = game.start();
        controller = game.controller;
        return activity;
    }

    /** The text after the prefix of the latest recorded call with that prefix, or null. */
    private String last(String prefix) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(prefix)) {
                return calls.get(i).substring(prefix.length());
            }
        }
        return null;
    }

    private String login() throws Exception {
        int before = calls.size();
        game.call("login");
        // Growth alone isn't enough, since another callback could arrive first; the wait also
        // needs a login line. The result is "uid session" as the listener got it.
        SdkTestSupport.waitFor(() -> calls.size() > before && last("login ") != null);
        return last("login ");
    }

    private JSONObject pay(String orderId) throws Exception {
        int before = calls.size();
        // The tests check 600 as the order's money and orderId as its orderid; the other arguments
        // only have to fit the activity's pay parameters.
        game.call("pay", "u1", "110005", "z1", "600", orderId, "r1", "role", "ext", "gem", "p1", "https://game.example/notify");
        // Waits only for a new line, taking the next callback to be the pay reply, which is then
        // parsed as JSON.
        SdkTestSupport.waitFor(() -> calls.size() > before);
        return JSONObject.parseObject(last("pay "));
    }

    private Intent next() {
        // Pops the next started intent, so each call consumes one; it is null when nothing was
        // started, as for share("link").
        return shadowOf(activity).getNextStartedActivity();
    }

    private String webUrl() {
        Intent intent = next();
        assertEquals(ZYWebViewAct.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("webUrl");
    }

    private Intent share(String type) {
        ShareParams params = new ShareParams();
        params.setType(type);
        params.setTitle("title");
        params.setDescription("desc");
        params.setPhotoUri("content://game/p.png");
        params.setVideoUri("content://game/v.mp4");
        // The callback records "share code msg"; the intent is taken right after the call without
        // waiting, so share must start it synchronously.
        ZhuyueSDK.getInstance().getService().share(0, params, (code, msg) -> calls.add("share " + code + " " + msg));
        return next();
    }

    /**
     * The custom Application has already run, so settings and the plugin table exist without
     * starting the activity; plugin id 1010 yields the share plugin.
     */
    @Test
    public void appStartLoadsSettingsAndPluginTable() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZYApplication);
        assertEquals("110005", ZhuyueSDK.getInstance().getPropertiesValue("ZY_CHANNEL_ID"));
        assertTrue(PluginFactory.getInstance().initPlugin(1010) instanceof ZYShareImpl);
    }

    @Test
    public void initReportsCodeOneAndStoresGameCode() {
        // initFinished is static, so it is cleared first to show that this start is what sets it.
        LunarSDKActivity.initFinished = false;
        start();
        // The first line is init's JSON reply: code 1 here, and 0 without a network, as the last
        // test shows.
        JSONObject init = JSONObject.parseObject(calls.get(0).substring("init ".length()));
        assertEquals(1, init.getIntValue("code"));
        assertEquals("initFinished", calls.get(1));
        assertTrue(LunarSDKActivity.InitFinished());
        assertNotNull(ZhuyueSDK.getInstance().getService());
        assertEquals("tyj", ZYSPUtils.getString(activity, ZYSPUtils.GAMECODE, null));
    }

    /**
     * The signin request carries the store account's uid as openid and its session as idtoken. The
     * listener must receive the server's own uid and session, not the store's, and login must also
     * store a pay token.
     */
    @Test
    public void storeLoginGivesServerUserAndKeepsPayToken() throws Exception {
        start();
        String[] user = login().split(" ");
        Map<String, String> signin = server.lastRequest("/passport/channel_signin");
        String storeUid = MiCommplatform.getInstance().getMiAccountInfo().getUid();
        assertEquals(storeUid, signin.get("openid"));
        String storeSession = MiCommplatform.getInstance().getMiAccountInfo().getSessionId();
        assertEquals(storeSession, signin.get("idtoken"));
        assertEquals("110005", signin.get("channel"));
        assertEquals("tyj", signin.get("game"));
        assertNotEquals(storeUid, user[0]);
        assertNotEquals(storeSession, user[1]);
        assertFalse(ZYSPUtils.getString(activity, ZYSPUtils.PAYTOKEN, "").isEmpty());
    }

    @Test
    public void logoutReportsSuccess() throws Exception {
        start();
        game.call("requestLogout");
        // Logout replies synchronously, so the last line can be checked without waiting.
        assertEquals("logout " + OK, calls.get(calls.size() - 1));
    }

    @Test
    public void quitReportsThenEndsProcess() throws Exception {
        start();
        // exitAttempted runs the call and returns how the process would have ended, here "exit 0";
        // the quit reply must come before that and be the only callback after init's two lines.
        assertEquals("exit 0", SdkTestSupport.exitAttempted(() -> game.call("requestQuit")));
        assertEquals(List.of("quit " + OK), calls.subList(2, calls.size()));
    }

    /**
     * Login comes first so a pay token exists; the new order must carry that same token and a
     * params JSON holding the money, the game code and the game's order id.
     */
    @Test
    public void payPostsNewOrderWithPayTokenAndReportsResult() throws Exception {
        start();
        login();
        JSONObject result = pay("cp-1");
        assertEquals("cp-1", result.getString("cpOrderId"));
        Map<String, String> order = server.lastRequest("/pay/new_order");
        assertEquals(ZYSPUtils.getString(activity, ZYSPUtils.PAYTOKEN, null), order.get("paytoken"));
        JSONObject params = JSONObject.parseObject(order.get("params"));
        assertEquals(600, params.getIntValue("money"));
        assertEquals("tyj", params.getString("game"));
        assertEquals("cp-1", params.getString("orderid"));
    }

    /**
     * These calls must add no listener lines at all; their argument counts must match the
     * activity's parameter counts, since UnitySide finds methods by name and count.
     */
    @Test
    public void userCenterAndReportsPassWithoutEffect() throws Exception {
        start();
        login();
        int before = calls.size();
        game.call("ZyUserCenter", "u1", "name", "10", "nid", "nick", "note", "3");
        for (String report : new String[]{"LoginReport", "CreateRoleReport", "ExitReport"}) {
            game.call(report, "z1", "zone", "r1", "role", "5");
        }
        assertEquals(before, calls.size());
    }

    @Test
    public void customerServiceOpensWebPageWithFilledFields() throws Exception {
        start();
        // The arguments fill uid, nickNameNote and nickNameId in that order; only fields that were
        // set appear in the query, so userName is absent.
        game.call("ZYCustomEntity", "u1", "note", "nid");
        Uri url = Uri.parse(webUrl());
        assertEquals("u1", url.getQueryParameter("uid"));
        assertEquals("nid", url.getQueryParameter("nickNameId"));
        assertEquals("note", url.getQueryParameter("nickNameNote"));
        assertNull(url.getQueryParameter("userName"));
        // The visitor form takes no fields and opens a fixed page.
        game.call("ZYCustomEntityVistor");
        assertEquals("https://static.sdkvendor.example/sdkvendor/customer-service.html", webUrl());
    }

    @Test
    public void settingsComeFromSdkProperties() throws Exception {
        start();
        // mediaID and channelType read the same setting here; getExitGameFlag returns an int while
        // the others return text, so each expected value keeps that type.
        assertEquals("110005", game.call("mediaID"));
        assertEquals("110005", game.call("channelType"));
        assertEquals("1", game.call("needExitPopup"));
        assertEquals("1", game.call("getSDKVersion"));
        assertEquals(1, game.call("getExitGameFlag"));
    }

    @Test
    public void deviceInfoComesFromThePlatform() throws Exception {
        start();
        // A non-empty OAID shows the identifier callback stored one during start, and GetExtend
        // must embed that same stored value.
        String oaid = (String) game.call("DeviceOAID");
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, JSONObject.parseObject((String) game.call("GetExtend")).getString("oaid"));
        assertNotEquals(oaid, game.call("DeviceVAID"));
        assertFalse(((String) game.call("DeviceAAID")).isEmpty());
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The platform may give no Android id, which the SDK reports as "".
        assertEquals(androidId == null ? "" : androidId, game.call("AndroidID"));
        assertEquals(Build.VERSION.RELEASE, game.call("OsVer"));
        assertEquals("1.0", game.call("VersionName"));
        assertEquals(1, game.call("VersionCode"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, game.call("TerminInfo"));
        // The platform may refuse these, and they then come back as "", so only non-null is
        // required.
        for (String name : new String[]{"MacAddress", "DeviceIMEI", "DeviceIMSI", "DeviceMEID", "LocalIpAddress"}) {
            assertNotNull(name, game.call(name));
        }
    }

    @Test
    public void privacyAndWebviewOpenWebPage() throws Exception {
        start();
        // showPrivacy opens a fixed page, while showWebview passes its url through unchanged.
        game.call("showPrivacy");
        assertEquals("https://static.sdkvendor.example/sdkvendor/sdkvendor-privacy.html", webUrl());
        ZhuyueSDK.getInstance().showWebview("https://game.example/notice");
        assertEquals("https://game.example/notice", webUrl());
    }

    @Test
    public void marketsOpenTheirUris() throws Exception {
        start();
        // Each market call starts an ACTION_VIEW intent with a fixed URI; the app market one is
        // also limited to one package.
        game.call("goToTapTapMarket");
        Intent tap = next();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("taptap://taptap.com/app?tab_name=review&app_id=100001", tap.getDataString());
        ZhuyueSDK.getInstance().goToAppMarket();
        Intent market = next();
        assertEquals("market://details?id=com.Prinonix.Taoyuanji", market.getDataString());
        assertEquals("com.xiaomi.market", market.getPackage());
        String[] kb = {"hykb://openTopic?type=gamedetail&gameId=42", "hykb://openforumdetail?forumId=42",
                "hykb://openpostdetail?postId=42"};
        // Types 1 to 3 pick the three URI forms, each with the id appended; kb[type - 1] turns the
        // 1-based type into an index.
        for (int type = 1; type <= 3; type++) {
            ZhuyueSDK.getInstance().goToKBMarket(type, 42);
            assertEquals(kb[type - 1], next().getDataString());
        }
    }

    @Test
    public void activityEventsReachTheService() throws Exception {
        start();
        Intent sent = share("text");
        // Even a cancelled result reports code 1. The share call reports once itself and once more
        // when its result comes back, hence two share lines.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_CANCELED, null);
        assertEquals("1 分享成功", last("share "));
        assertEquals(2, calls.stream().filter(c -> c.startsWith("share ")).count());
        // A new intent, a permission result and the end of the lifecycle are passed on; the test
        // only requires that none of them throws.
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.pause().stop().destroy();
    }

    @Test
    public void shareSendsIntentsAndNetworkChecksReadActiveNetwork() {
        start();
        Intent text = share("text");
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertEquals("desc", text.getStringExtra(Intent.EXTRA_TEXT));
        String[][] media = {{"photo", "image/*", "content://game/p.png"}, {"video", "video/*", "content://game/v.mp4"}};
        for (String[] m : media) {
            // Photo and video go through a chooser that wraps an ACTION_SEND carrying the MIME
            // type and the URI as EXTRA_STREAM.
            Intent chooser = share(m[0]);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(Intent.ACTION_SEND, inner.getAction());
            assertEquals(m[1], inner.getType());
            assertEquals(Uri.parse(m[2]), inner.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        }
        // An unknown type starts nothing and reports nothing, so only three share lines follow
        // init's two.
        assertNull(share("link"));
        assertEquals(List.of("share 1 分享成功", "share 1 分享成功", "share 1 分享成功"), calls.subList(2, calls.size()));
        // shareUrl with empty params still starts an intent aimed at one fixed package.
        activity.shareUrl("t", "d", new ShareParams());
        assertEquals("com.tencent.mm", next().getPackage());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network's type decides: the same connected state reads as Wi-Fi for
        // TYPE_WIFI and as mobile data for TYPE_MOBILE.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(LunarSDKActivity.isWifiConnected(activity));
        assertFalse(LunarSDKActivity.isMobileDataConnected(activity));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(LunarSDKActivity.isWifiConnected(activity));
        assertTrue(LunarSDKActivity.isMobileDataConnected(activity));
    }

    @Test
    public void ipCacheClearUserInfoAndMeta() throws Exception {
        start();
        login();
        // The IP arrives asynchronously after login; against the local test server it is the
        // loopback address.
        SdkTestSupport.waitFor(() -> !ZhuyueSDK.getInstance().getIpAddressSync().isEmpty());
        assertEquals("127.0.0.1", ZhuyueSDK.getInstance().getIpAddressSync());
        assertEquals("127.0.0.1", ZhuyueSDK.getInstance().getIpAddressSync_());
        assertTrue(ZhuyueSDK.getInstance().clearUserInfo());
        // Clearing leaves the pay token stored as "" rather than removed, so even the null default
        // reads "".
        assertEquals("", ZYSPUtils.getString(activity, ZYSPUtils.PAYTOKEN, null));
        // A missing meta-data key gives "" rather than null.
        assertEquals("", ZhuyueSDK.getInstance().getMeta("bili_market_id"));
    }

    // The 110009/110012 idtoken split of ZhuyueSDK.channeLogin is keyed on ZY_CHANNEL_ID from the
    // assets (110005 here), so it can't be reached without changing them.

    @Test
    public void bannedChannelAccountGetsToastAndIsLoggedOut() throws Exception {
        SdkServer own = SdkServer.start(0); // the ban stays away from the shared server's store uid
        // The SDK reads its server address from this property, so the rest of this test talks to
        // own; the finally block restores it for later tests.
        System.setProperty("zy.sdk.server", own.baseUrl());
        try {
            start();
            login();
            // The ban is set only after a first login succeeded, so only the second login meets
            // it.
            own.ban(MiCommplatform.getInstance().getMiAccountInfo().getUid());
            int logins = calls.size();
            game.call("login");
            // The banned login shows a toast and is logged out; slicing from the count taken
            // before the call shows no login line came, only the logout reply.
            SdkTestSupport.waitFor(() -> last("logout ") != null);
            assertEquals("该账号已被封禁", ShadowToast.getTextOfLatestToast());
            assertEquals(List.of("logout " + OK), calls.subList(logins, calls.size()));
        } finally {
            System.setProperty("zy.sdk.server", server.baseUrl());
            own.stop();
        }
    }

    @Test
    public void storePayCodesMapToStatuses() throws Exception {
        start();
        login();
        // Each pair is a store pay result and the status the pay reply must carry; every reply
        // also needs a ZY-prefixed order id and the echoed cpOrderId, for example "cp-18003".
        int[][] codeToStatus = {{-18003, 0}, {0, 1}, {-18004, -1}};
        for (int[] c : codeToStatus) {
            MiCommplatform.setPayResult(c[0]);
            JSONObject result = pay("cp" + c[0]);
            assertEquals(c[1], result.getIntValue("status"));
            assertTrue(result.getString("zyOrderId").startsWith("ZY"));
            assertEquals("cp" + c[0], result.getString("cpOrderId"));
        }
    }

    @Test
    public void activationIsReportedOncePerInstall() throws Exception {
        int before = server.activations();
        start();
        SdkTestSupport.waitFor(() -> !ZhuyueSDK.getInstance().getIpAddressSync().isEmpty());
        // idleFor moves the main looper's clock three seconds ahead, running the delayed
        // activation report, and the wait then sees it reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SdkTestSupport.waitFor(() -> server.activations() > before);
        // Counted from here: a request left over from an earlier test may have added one above.
        int afterFirst = server.activations();
        // Clearing the stored IP makes the second start fetch it again and reach the activation
        // point once more; an unchanged count shows that clearing the IP is not enough to report
        // again.
        ZYSPUtils.putString(activity, ZYSPUtils.LOCALIP, "");
        start();
        SdkTestSupport.waitFor(() -> !ZhuyueSDK.getInstance().getIpAddressSync().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The sleep gives a background request time to reach the server, and idle then runs
        // anything it posted back.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(afterFirst, server.activations());
    }

    /**
     * With no active network, init reports code 0 but still sends initFinished, no service is
     * created, and login records nothing, so calls stays at init's two lines.
     */
    @Test
    public void initWithoutNetworkReportsCodeZero() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(0, JSONObject.parseObject(calls.get(0).substring("init ".length())).getIntValue("code"));
        assertEquals("initFinished", calls.get(1));
        assertNull(ZhuyueSDK.getInstance().getService());
        game.call("login");
        assertEquals(2, calls.size());
    }
}
