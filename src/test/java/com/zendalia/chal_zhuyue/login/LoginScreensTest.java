/*
 * Covers the login screens against SdkServer. ZYGameCenter.login picks the first screen from saved
 * preferences. SMS-code and password login save the account and call back exactly once. A saved
 * account signs in again through its refresh token. Also covered: third-party bind, policy links,
 * logout, the text rules, the click guard and the failure-to-toast mapping. Every test initialises
 * ZYGameCenter for "tyj" with a bare Activity host, and logins collects each callback so a test
 * can count them.
 */
package com.zendalia.chal_zhuyue.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdkserver.SdkTestSupport.next;
import static sdkserver.SdkTestSupport.open;
import static sdkserver.SdkTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.Prinonix.Taoyuanji.LunarSDKActivity;
import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.chal_zhuyue.widget.VerificationCodeInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;
import sdkserver.SdkTestSupport;
import zyzhuyue.gamesdk.R;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private SdkServer server;
    private Activity host;
    /**
     * Each entry holds uid, json and game code, in the order the login callback delivers them.
     */
    private final List<String[]> logins = new ArrayList<>();

    @Before
    public void setUp() {
        server = SdkTestSupport.server();
        ZYGameCenter.getInstance().init("tyj", false);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.resetSingletons();
    }

    private void login() {
        ZYGameCenter.getInstance().login(host, (uid, json, game) -> logins.add(new String[]{uid, json, game}));
    }

    /**
     * extras are key/value pairs put on the intent before the screen is built.
     */
    private <T extends Activity> T build(Class<T> cls, String... extras) {
        Intent intent = new Intent(host, cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private String sp(String key) {
        return ZYSPUtils.getString(host, key, "");
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private void waitForToast(int id) {
        waitFor(() -> text(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps again once the screens' 1000 ms click guard (on the real clock) has passed. */
    private static void tapLater(View view) {
        try {
            // 1001 ms is just past the guard. A shorter sleep would let the guard drop the tap,
            // and the toast asserted next would be stale.
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Posts straight to the server through the SDK's HTTP kit; gives the answer. */
    private JSONObject post(String path, String... fields) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        String[] answer = new String[1];
        ZYHttpKit.jsonPost(host, "https://api.sdk-platform.example" + path, map, new ZYHttpCallback() {
            public void successFul(String result) { answer[0] = result; }
            // A failure keeps only the code, so callers can still read code from the parsed
            // answer.
            public void failFul(int code, String err) { answer[0] = "{\"code\":" + code + "}"; }
        });
        waitFor(() -> answer[0] != null);
        return JSONObject.parseObject(answer[0]);
    }

    /** An account for the phone, signed in once: its sign-in data. */
    private JSONObject account(String phone, String password) {
        post("/passport/smscode", "phonenumber", phone);
        String code = server.smsCodeFor(phone);
        // Signing in with the SMS code creates the account. The same code is then reused to set a
        // password through passwd_recovery, which must answer code 0.
        JSONObject data = post("/passport/signin", "utype", "0", "username", phone, "smscode", code).getJSONObject("data");
        if (password != null) {
            assertEquals(0, post("/passport/passwd_recovery", "username", phone, "smscode", code, "passwd", password).getIntValue("code"));
        }
        return data;
    }

    /**
     * With nothing saved, login opens ZYCodeLoginAct. With both a number and a refresh token
     * saved, it opens ZYtimeCountAct with that number as an extra.
     */
    @Test
    public void loginOpensCodeScreenOrSavedAccount() {
        login();
        next(host, ZYCodeLoginAct.class);
        ZYSPUtils.putString(host, ZYSPUtils.USERNUMBER, "13812345678");
        ZYSPUtils.putString(host, ZYSPUtils.REFRESHTOKEN, "r18");
        login();
        assertEquals("13812345678", next(host, ZYtimeCountAct.class).getStringExtra("number"));
    }

    /**
     * A saved number without a refresh token is not enough to skip code login.
     */
    @Test
    public void savedNumberWithoutTokenGoesToCodeLogin() {
        ZYSPUtils.putString(host, ZYSPUtils.USERNUMBER, "13812345678");
        login();
        next(host, ZYCodeLoginAct.class);
    }

    @Test
    public void smsCodeLoginSavesAccountAndCallsBack() {
        String phone = "19912340019";
        login();
        ZYCodeLoginAct screen = open(host, ZYCodeLoginAct.class);
        EditText number = screen.findViewById(R.id.et_number);
        Button button = screen.findViewById(R.id.btn_login);
        // Ten digits starting with 2 fail the phone check before the agreement box is even looked
        // at.
        number.setText("2991234001");
        button.performClick();
        assertEquals(text(R.string.zy_please_right_phone_number), ShadowToast.getTextOfLatestToast());
        number.setText(phone);
        tapLater(button);
        assertEquals(text(R.string.zy_read_blow_agreement), ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.cb_agreement)).setChecked(true);
        tapLater(button);
        waitFor(screen::isFinishing);

        ZYInputCodeAct input = open(screen, ZYInputCodeAct.class);
        String shown = ((TextView) input.findViewById(R.id.tv_get_codenumber)).getText().toString();
        // The screen masks the number to its first three and last four digits.
        assertTrue(shown, shown.endsWith("199****0019"));
        TextView reget = input.findViewById(R.id.tv_reget);
        // One second of looper time moves the resend countdown into the fifties.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reget.getText().toString().matches("5\\ds"));
        String first = server.smsCodeFor(phone);
        reget.performClick();
        waitFor(() -> !first.equals(server.smsCodeFor(phone)));

        VerificationCodeInputView code = input.findViewById(R.id.vciv_code);
        // After the resend, the first code is stale and must be refused with the SMS error.
        code.setText(first);
        waitForToast(R.string.zy_sms_error);
        code.setText(server.smsCodeFor(phone));
        waitFor(input::isFinishing);

        assertEquals(phone, sp(ZYSPUtils.USERNUMBER));
        assertEquals(1, logins.size());
        // The callback's json carries sid as the uid, and the tokens saved in preferences must
        // match it.
        JSONObject data = JSONObject.parseObject(logins.get(0)[1]);
        assertEquals(data.getString("sid"), logins.get(0)[0]);
        assertEquals(data.getString("id_token"), sp(ZYSPUtils.IDTOKEN));
        assertEquals(data.getString("refresh_token"), sp(ZYSPUtils.REFRESHTOKEN));
        assertEquals("tyj", logins.get(0)[2]);
    }

    /**
     * Usernames shaped like a phone are sent with utype 0 and others with utype 1. A wrong
     * password for a known phone gives the password error. An unknown name gives the
     * account-or-password error. Once signed in, a fresh screen's forget link opens
     * ZYSetPasWordAct and its back button opens ZYCodeLoginAct.
     */
    @Test
    public void passwordLoginSendsUtypeAndSignsIn() {
        String phone = "19912340020";
        account(phone, "abc123");
        login();
        ZYCodeLoginAct code = open(host, ZYCodeLoginAct.class);
        code.findViewById(R.id.ll_changeLogin).performClick();
        ZYPasWordLoginAct screen = open(code, ZYPasWordLoginAct.class);
        ((CheckBox) screen.findViewById(R.id.cb_agreement)).setChecked(true);
        EditText user = screen.findViewById(R.id.et_number);
        EditText password = screen.findViewById(R.id.et_password);
        Button button = screen.findViewById(R.id.btn_login);

        user.setText(phone);
        password.setText("wrong1");
        button.performClick();
        waitForToast(R.string.zy_password_error);
        assertEquals("0", server.lastRequest("/passport/signin").get("utype"));
        user.setText("player20");
        tapLater(button);
        waitForToast(R.string.zy_account_or_password_error);
        assertEquals("1", server.lastRequest("/passport/signin").get("utype"));
        user.setText(phone);
        password.setText("abc123");
        tapLater(button);
        waitFor(screen::isFinishing);
        assertEquals(phone, sp(ZYSPUtils.USERNUMBER));
        assertEquals(1, logins.size());

        ZYPasWordLoginAct again = build(ZYPasWordLoginAct.class);
        again.findViewById(R.id.tv_forgetPassword).performClick();
        next(again, ZYSetPasWordAct.class);
        again.findViewById(R.id.iv_back).performClick();
        next(again, ZYCodeLoginAct.class);
    }

    /**
     * A saved number and refresh token sign in again once the count screen's countdown runs out.
     * The old refresh token is sent, and a new one replaces it in preferences. On another count
     * screen, the buttons are found by type and tapped, which leads to code login.
     */
    @Test
    public void savedAccountSignsInAgainAfterCount() {
        String phone = "19912340021";
        String refresh = account(phone, null).getString("refresh_token");
        ZYSPUtils.putString(host, ZYSPUtils.USERNUMBER, phone);
        ZYSPUtils.putString(host, ZYSPUtils.REFRESHTOKEN, refresh);
        login();
        ZYtimeCountAct screen = open(host, ZYtimeCountAct.class);
        // Two seconds of looper time let the countdown finish and start the refresh request.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(screen::isFinishing);
        assertEquals(refresh, server.lastRequest("/passport/refresh_token").get("refresh_token"));
        assertEquals(1, logins.size());
        assertEquals(JSONObject.parseObject(logins.get(0)[1]).getString("refresh_token"), sp(ZYSPUtils.REFRESHTOKEN));
        assertNotEquals(refresh, sp(ZYSPUtils.REFRESHTOKEN));

        ZYtimeCountAct other = build(ZYtimeCountAct.class, "number", phone);
        ViewGroup content = other.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button) {
                layout.getChildAt(i).performClick();
            }
        }
        next(other, ZYCodeLoginAct.class);
    }

    /**
     * A code screen that carries tapmackey binds that id to the phone. Success saves an id token
     * but no user number. A second phone with the same id gets the already-bound toast, the screen
     * stays open, and no tokens are written.
     */
    @Test
    public void thirdPartyBindSavesOnlyOnSuccess() {
        String first = "19912340221";
        String second = "19912340222";
        post("/passport/smscode", "phonenumber", first);
        ZYInputCodeAct screen = build(ZYInputCodeAct.class, "number", first, "tapmackey", "bid22", "taptoken", "t22");
        ((VerificationCodeInputView) screen.findViewById(R.id.vciv_code)).setText(server.smsCodeFor(first));
        waitFor(screen::isFinishing);
        assertEquals("bid22", server.lastRequest("/passport/bind_account").get("bid"));
        assertFalse(sp(ZYSPUtils.IDTOKEN).isEmpty());
        assertEquals("", sp(ZYSPUtils.USERNUMBER));

        // Tokens are cleared first, so the final assertions prove the failed bind wrote nothing.
        ZYSPUtils.putString(host, ZYSPUtils.IDTOKEN, "");
        ZYSPUtils.putString(host, ZYSPUtils.REFRESHTOKEN, "");
        post("/passport/smscode", "phonenumber", second);
        ZYInputCodeAct other = build(ZYInputCodeAct.class, "number", second, "tapmackey", "bid22", "taptoken", "t22");
        ((VerificationCodeInputView) other.findViewById(R.id.vciv_code)).setText(server.smsCodeFor(second));
        waitForToast(R.string.error_third_has_binded);
        assertFalse(other.isFinishing());
        assertEquals("", sp(ZYSPUtils.IDTOKEN));
        assertEquals("", sp(ZYSPUtils.REFRESHTOKEN));
    }

    /**
     * Each screen's agreement and privacy links open ZYWebViewAct with that link's address in
     * webUrl. The two screens use different addresses.
     */
    @Test
    public void policyLinksOpenWebView() {
        Activity code = build(ZYCodeLoginAct.class);
        Activity password = build(ZYPasWordLoginAct.class);
        Object[][] links = {
                {code, R.id.tv_agreement, "https://static.game-platform.example/docs/policy-user.html"},
                {code, R.id.tv_privacy, "https://static.game-platform.example/docs/privacy.html"},
                {password, R.id.tv_agreement, "https://static.sdk-platform.example/policy-user.html"},
                {password, R.id.tv_privacy, "https://static.sdk-platform.example/privacy.html"}};
        for (Object[] link : links) {
            Activity screen = (Activity) link[0];
            screen.findViewById((Integer) link[1]).performClick();
            assertEquals(link[2], next(screen, ZYWebViewAct.class).getStringExtra("webUrl"));
        }
    }

    @Test
    public void loginOutClearsSavedAccount() {
        Robolectric.buildActivity(LunarSDKActivity.class).setup();
        ZYSPUtils.putString(host, ZYSPUtils.IDTOKEN, "i28");
        ZYSPUtils.putString(host, ZYSPUtils.REFRESHTOKEN, "r28");
        ZYSPUtils.putString(host, ZYSPUtils.USERNUMBER, "13812345678");
        assertTrue(ZYGameCenter.getInstance().loginOut(host));
        // Concatenating all three values checks in one step that each is empty.
        assertEquals("", sp(ZYSPUtils.IDTOKEN) + sp(ZYSPUtils.REFRESHTOKEN) + sp(ZYSPUtils.USERNUMBER));
    }

    @Test
    public void textRules() {
        assertTrue(ZYTextUtils.isPhone("13812345678"));
        assertFalse(ZYTextUtils.isPhone("23812345678"));
        assertFalse(ZYTextUtils.isPhone("1381234567"));
        assertFalse(ZYTextUtils.isPhone("1381234567a"));
        assertTrue(ZYTextUtils.isPassword("abc123"));
        assertFalse(ZYTextUtils.isPassword("abcdef"));
        assertFalse(ZYTextUtils.isPassword("123456"));
        assertFalse(ZYTextUtils.isPassword("abc_123"));
        assertEquals("138****5678", ZYTextUtils.tokenPhone("13812345678"));
    }

    /**
     * Two immediate taps with empty input must add only one toast, because the guard drops the
     * second tap.
     */
    @Test
    public void quickSecondTapIsIgnored() {
        View[] buttons = {build(ZYCodeLoginAct.class).findViewById(R.id.btn_login),
                build(ZYPasWordLoginAct.class).findViewById(R.id.btn_login)};
        for (View button : buttons) {
            int shown = ShadowToast.shownToastCount();
            button.performClick();
            button.performClick();
            assertEquals(shown + 1, ShadowToast.shownToastCount());
        }
    }

    /**
     * Each case is {code, message, expected}. A null expected means no toast. An Integer is a
     * string resource. Anything else is the literal text to show.
     */
    private static void assertFailToasts(ZYHttpCallback callback, Object[][] cases) {
        for (Object[] c : cases) {
            int shown = ShadowToast.shownToastCount();
            callback.failFul((Integer) c[0], (String) c[1]);
            if (c[2] == null) {
                // No message to show: no toast (and no crash).
                assertEquals("code " + c[0], shown, ShadowToast.shownToastCount());
                continue;
            }
            assertEquals("code " + c[0], shown + 1, ShadowToast.shownToastCount());
            Object expected = c[2] instanceof Integer ? text((Integer) c[2]) : c[2];
            assertEquals("code " + c[0], expected, ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Codes 111 and 121 map to too-often, and 112 and 122 to the daily limit. Codes 20 and 30 show
     * their own text only when a message is present. An unknown code shows the server message
     * itself.
     */
    @Test
    public void resendFailureToasts() {
        ZYInputCodeAct screen = build(ZYInputCodeAct.class, "number", "13812345678");
        assertFailToasts(new ZYSendSmsCallback(screen), new Object[][]{
                {111, null, R.string.zy_get_sms_too_often}, {121, "m", R.string.zy_get_sms_too_often},
                {112, null, R.string.zy_today_sms_has_limit}, {122, "m", R.string.zy_today_sms_has_limit},
                {20, "m", R.string.zy_send_sms_failed}, {20, null, null},
                {30, "m", R.string.zy_please_input_phone_number}, {30, null, null},
                {99, "boom", "boom"}});
    }

    /**
     * Each known sign-in failure code has its own toast, while codes 10 and 40 share one. An
     * unknown code shows the server message.
     */
    @Test
    public void passwordSigninFailureToasts() {
        ZYPasWordLoginAct screen = build(ZYPasWordLoginAct.class);
        assertFailToasts(new ZYPasWordLoginCallback(screen), new Object[][]{
                {50, "m", R.string.zy_service_error}, {20, "m", R.string.zy_sms_error},
                {30, "m", R.string.zy_password_error}, {60, "m", R.string.zy_create_account_token_error},
                {10, "m", R.string.zy_account_or_password_error}, {40, "m", R.string.zy_account_or_password_error},
                {99, "boom", "boom"}});
    }
}
