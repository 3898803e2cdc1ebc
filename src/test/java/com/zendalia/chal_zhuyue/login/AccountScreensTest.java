/*
 * Drives the account screens against the in-process SdkServer: setting a password, the user centre
 * dialogs, real-name binding, the minority lock screen, paying, and the ID-number and age helpers.
 * Helpers sign a user in by posting straight to the server through ZYHttpKit and saving the answer
 * the way the SDK does. Tests then type into real views and use SdkTestSupport.waitFor, because
 * server answers, toasts and finishing screens arrive asynchronously. A UnitySide records in its
 * calls list what the SDK sends back to the game. Each test gets a server in setUp and a singleton
 * reset in tearDown.
 */
package com.zendalia.chal_zhuyue.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.Prinonix.Taoyuanji.LunarSDKActivity;
import com.Prinonix.Taoyuanji.UnitySide;
import com.alibaba.fastjson.JSONObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.pay.ZYPayAct;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.chal_zhuyue.widget.VerificationCodeInputView;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.Stringutils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import sdkserver.SdkServer;
import sdkserver.SdkTestSupport;
import zyzhuyue.gamesdk.R;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Unseeded, so phone numbers, order ids and ID digits differ from run to run, and each test
     * works with an account of its own.
     */
    private static final Random RANDOM = new Random();
    private SdkServer server;
    private final UnitySide game = new UnitySide(false);
    /**
     * Same list object as game.calls, so it also sees entries the SDK adds after construction,
     * such as the logout and pay answers matched below.
     */
    private final List<String> calls = game.calls;

    @Before
    public void setUp() {
        // Fresh per test; smsCodeFor and lastRequest read what this server has issued and
        // received.
        server = SdkTestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        // Clears singleton state after each test, so a user signed in by one test is not seen by
        // the next.
        SdkTestSupport.resetSingletons();
    }

    /**
     * Takes ZYSetPasWordAct through both steps. Step one needs a fresh SMS code for the signed-in
     * phone. Step two checks the new password. A good password finishes the screen, sends the game
     * a logout, and makes the new password work for sign-in.
     */
    @Test
    public void setPasWordActChecksCodeThenPasswordAndResets() {
        LunarSDKActivity host = startHost();
        String phone = newPhone();
        signIn(host, phone);
        ZYSetPasWordAct act = Robolectric.buildActivity(ZYSetPasWordAct.class).setup().get();
        ((EditText) act.findViewById(R.id.et_number)).setText(phone);
        TextView codeButton = act.findViewById(R.id.tv_Verification_code);
        // Captured before the tap, so the wait below is met only by a newly issued code, not by
        // the one sign-in already used.
        String oldCode = server.smsCodeFor(phone);
        codeButton.performClick();
        SdkTestSupport.waitFor(() -> !oldCode.equals(server.smsCodeFor(phone)));
        // After a successful send, the button shows a countdown of digits followed by s instead of
        // its label.
        assertTrue(codeButton.getText().toString().matches("\\d+s"));

        String code = server.smsCodeFor(phone);
        EditText codeField = act.findViewById(R.id.et_password_one);
        // Picks a wrong code that can never equal the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        act.findViewById(R.id.btn_next_step).performClick();
        SdkTestSupport.waitFor(() -> toastIs(R.string.zy_msg_code_error));
        codeField.setText(code);
        act.findViewById(R.id.btn_next_step).performClick();
        // A correct code swaps the panels, so step two becomes visible and step one is gone.
        SdkTestSupport.waitFor(() -> act.findViewById(R.id.rl_step_two).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, act.findViewById(R.id.rl_step_one).getVisibility());

        // These follow the checks in order: empty, mismatch, fewer than six characters, letters
        // without digits. Each failure names the toast it must show.
        commit(act, "", "", R.string.zy_password_is_null);
        commit(act, "abc123", "abc124", R.string.zy_input_is_not_same);
        commit(act, "ab12", "ab12", R.string.zy_password_must_more_than_six);
        commit(act, "abcdef", "abcdef", R.string.zy_password_must_include_number_letters);
        // Toast 0 skips the toast check. Success is judged instead by the screen finishing and the
        // logout call.
        commit(act, "abc123", "abc123", 0);
        SdkTestSupport.waitFor(act::isFinishing);
        assertTrue(calls.contains("logout {\"code\":1,\"msg\":\"success\"}"));
        // Code 0 from a password sign-in means the password just committed is now the account's
        // password.
        assertEquals(0, passwordSignIn(host, phone, "abc123").getIntValue("code"));
    }

    /**
     * Back on step one chooses its destination from the fromPage extra. initpasswd and usercenter
     * only finish. smslogin opens ZYCodeLoginAct. A missing extra opens ZYPasWordLoginAct.
     */
    @Test
    public void setPasWordActBackTargets() {
        String[] pages = {"initpasswd", "usercenter", "smslogin", null};
        Class<?>[] targets = {null, null, ZYCodeLoginAct.class, ZYPasWordLoginAct.class};
        for (int i = 0; i < pages.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZYSetPasWordAct.class);
            intent.putExtra("fromPage", pages[i]);
            ZYSetPasWordAct act = Robolectric.buildActivity(ZYSetPasWordAct.class, intent).setup().get();
            act.findViewById(R.id.iv_back_one).performClick();
            assertTrue(pages[i], act.isFinishing());
            Intent next = shadowOf(act).getNextStartedActivity();
            // Compared as class names, with null meaning no activity was started; pages[i] labels
            // the failing case.
            assertEquals(pages[i], targets[i] == null ? null : targets[i].getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
    }

    /**
     * Opens the user centre with a filled ZyCustomEntity and checks that every field value appears
     * in its text. A second call must reuse the same dialog rather than show a new one. The
     * change-password entry then leads through the code dialog and the confirm dialog. Committing
     * closes the dialog, reports a logout to the game, and makes the new password sign in.
     */
    @Test
    public void userCenterChangesPasswordAndLogsOut() {
        LunarSDKActivity host = startHost();
        String phone = newPhone();
        signIn(host, phone);
        ZyCustomEntity entity = new ZyCustomEntity();
        entity.setUid("u-778");
        entity.setUserName("tester");
        entity.setUserBalance("66");
        entity.setNickName("桃源客");
        entity.setVipLevel("3");
        ZYGameCenter.getInstance().userCenter(entity, host);
        // getLatestDialog gives the most recently shown dialog; each later step finds the next
        // dialog the same way.
        Dialog center = ShadowDialog.getLatestDialog();
        assertTrue(center instanceof ZYUserCenterDialog);
        String shown = texts(center.getWindow().getDecorView());
        for (String value : new String[]{"u-778", "tester", "66", "桃源客", "3"}) {
            assertTrue(value, shown.contains(value));
        }
        ZYGameCenter.getInstance().userCenter(entity, host);
        assertSame(center, ShadowDialog.getLatestDialog());

        // The entry is found by its visible label, because the search below matches text rather
        // than an id.
        withText(center.getWindow().getDecorView(), "修改密码").performClick();
        Dialog setDialog = ShadowDialog.getLatestDialog();
        assertTrue(setDialog instanceof ZYSetPasWordDialog);
        ((EditText) setDialog.findViewById(R.id.et_number)).setText(phone);
        String oldCode = server.smsCodeFor(phone);
        setDialog.findViewById(R.id.tv_Verification_code).performClick();
        SdkTestSupport.waitFor(() -> !oldCode.equals(server.smsCodeFor(phone)));
        ((EditText) setDialog.findViewById(R.id.et_password_one)).setText(server.smsCodeFor(phone));
        setDialog.findViewById(R.id.btn_next_step).performClick();
        // The next-step tap waits on the server, so the confirm dialog appears later and must be
        // polled for.
        SdkTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZYSetPasWordSureDialog);

        Dialog sure = ShadowDialog.getLatestDialog();
        ((EditText) sure.findViewById(R.id.et_password_two)).setText("new789");
        ((EditText) sure.findViewById(R.id.et_repassword)).setText("new789");
        sure.findViewById(R.id.btn_commit).performClick();
        SdkTestSupport.waitFor(() -> calls.contains("logout {\"code\":1,\"msg\":\"success\"}"));
        assertFalse(sure.isShowing());
        assertEquals(0, passwordSignIn(host, phone, "new789").getIntValue("code"));
    }

    /**
     * Checks the real-name input in order: name present, ID present, check digit, then adult age.
     * A valid adult ID then binds using the saved id token. A second screen for the same account
     * gets the realname-again toast three times and no new screen. The fourth try opens
     * ZYWebViewAct. After a different phone signs in, the same ID again only gets the toast.
     */
    @Test
    public void realnameChecksInputBindsAndCountsCode45() {
        LunarSDKActivity host = startHost();
        signIn(host, newPhone());
        ZYRealnameActivity act = Robolectric.buildActivity(ZYRealnameActivity.class).setup().get();
        submit(act, "", "", R.string.zy_input_name);
        submit(act, "张三", "", R.string.zy_input_card_number);
        String adult = id("19900101");
        // Swaps the last character between '0' and '1', so length and date stay valid and only the
        // check digit is wrong.
        String badCheck = adult.substring(0, 17) + (adult.charAt(17) == '0' ? '1' : '0');
        submit(act, "张三", badCheck, R.string.zy_input_right_card_number);
        // A birth date ten years before today gives a well-formed ID for a ten-year-old, so
        // certification fails on age.
        submit(act, "张三", id(yyyyMMdd(-10, 0)), R.string.zy_certifited_failed);
        submit(act, "张三", adult, 0);
        SdkTestSupport.waitFor(act::isFinishing);
        // The bind request must carry the same id token that sign-in saved.
        assertEquals(ZYSPUtils.getString(host, ZYSPUtils.IDTOKEN, ""), server.lastRequest("/passport/bindidcard").get("token"));

        ZYRealnameActivity again = Robolectric.buildActivity(ZYRealnameActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            // Waits for a new toast because the answer to each submit comes back from the server
            // asynchronously.
            submitAndWaitToast(again, "李四", adult);
            assertTrue(toastIs(R.string.zy_realname_again));
            assertNull(shadowOf(again).getNextStartedActivity());
        }
        submit(again, "李四", adult, 0);
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the one it
        // finds in a one-element array.
        SdkTestSupport.waitFor(() -> (started[0] = shadowOf(again).getNextStartedActivity()) != null);
        assertEquals(ZYWebViewAct.class.getName(), started[0].getComponent().getClassName());

        signIn(host, newPhone());
        submitAndWaitToast(again, "李四", adult);
        assertTrue(toastIs(R.string.zy_realname_again));
    }

    /**
     * Back is ignored while the screen is open. exitAttempted runs the submit tap and returns the
     * exit request it caught, here with status 0.
     */
    @Test
    public void minorityIgnoresBackAndSubmitExits() throws Exception {
        ZYMinorityActivity act = Robolectric.buildActivity(ZYMinorityActivity.class).setup().get();
        act.onBackPressed();
        assertFalse(act.isFinishing());
        assertEquals("exit 0", SdkTestSupport.exitAttempted(() -> act.findViewById(R.id.tv_submmit).performClick()));
    }

    /**
     * Paying with no user signed in gives a please-login toast and starts no screen. After an
     * SMS-code login saves a pay token, paying again opens ZYPayAct showing the product id and
     * amount. Tapping pay makes the game receive a pay answer with status 0, the game's own order
     * id, and an SDK order id starting with ZY. The new_order request must carry the saved pay
     * token.
     */
    @Test
    public void payNeedsUserThenPaysThroughChannel() throws Exception {
        MiCommplatform.setPayResult(-18003);
        LunarSDKActivity host = startHost();
        PayParams params = new PayParams();
        params.setUserId("u1");
        params.setGame("tyj");
        params.setChannel("110005");
        params.setZoneId("1");
        params.setMoney("600");
        params.setCurrency("CNY");
        params.setOrderId("cp-" + RANDOM.nextInt(1000000));
        params.setRoleId("r1");
        params.setProductName("60 gems");
        params.setProductId("gem_60");
        ZYGameCenter.getInstance().pay(host, params);
        assertTrue(toastIs(R.string.zy_please_login_first));
        assertNull(shadowOf(host).getNextStartedActivity());

        String phone = newPhone();
        // The empty callback is enough here; the login only has to open the code screen.
        ZYGameCenter.getInstance().login(host, (uid, json, gameCode) -> { });
        ZYCodeLoginAct codeLogin = SdkTestSupport.open(host, ZYCodeLoginAct.class);
        ((EditText) codeLogin.findViewById(R.id.et_number)).setText(phone);
        ((CheckBox) codeLogin.findViewById(R.id.cb_agreement)).setChecked(true);
        codeLogin.findViewById(R.id.btn_login).performClick();
        SdkTestSupport.waitFor(codeLogin::isFinishing);
        // Finishing code login starts ZYInputCodeAct, and open takes that screen from codeLogin.
        ZYInputCodeAct input = SdkTestSupport.open(codeLogin, ZYInputCodeAct.class);
        ((VerificationCodeInputView) input.findViewById(R.id.vciv_code)).setText(server.smsCodeFor(phone));
        SdkTestSupport.waitFor(input::isFinishing);
        String payToken = ZYSPUtils.getString(host, ZYSPUtils.PAYTOKEN, "");
        assertFalse(payToken.isEmpty());
        ZYGameCenter.getInstance().pay(host, params);
        ZYPayAct pay = SdkTestSupport.open(host, ZYPayAct.class);
        String shown = texts(pay.getWindow().getDecorView());
        assertTrue(shown, shown.contains("gem_60") && shown.contains("600"));
        withText(pay.getWindow().getDecorView(), "支付").performClick();
        SdkTestSupport.waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("pay ")));
        String result = calls.stream().filter(c -> c.startsWith("pay ")).findFirst().get();
        // Each entry is "pay " followed by JSON, so substring(4) leaves only the JSON.
        JSONObject answer = JSONObject.parseObject(result.substring(4));
        assertEquals(0, answer.getIntValue("status"));
        assertEquals(params.getOrderId(), answer.getString("cpOrderId"));
        assertTrue(answer.getString("zyOrderId").startsWith("ZY"));
        assertEquals(payToken, server.lastRequest("/pay/new_order").get("paytoken"));
    }

    /**
     * isIDNumber accepts a valid 18-character number. It rejects a changed check digit, a
     * 17-character number and month 13. It accepts an X check digit in either case.
     */
    @Test
    public void isIDNumberNeedsDateAndCheckCode() {
        String valid = id("19900307");
        assertTrue(Stringutils.isIDNumber(valid));
        assertFalse(Stringutils.isIDNumber(valid.substring(0, 17) + (valid.charAt(17) == '1' ? '2' : '1')));
        assertFalse(Stringutils.isIDNumber(valid.substring(0, 17)));
        assertFalse(Stringutils.isIDNumber(id("19901301")));
        String withX = valid;
        // Steps the three sequence digits from 000 upward until withCheck yields X, so the X case
        // needs no hand-picked number. If valid already ends in X, the loop is skipped.
        for (int seq = 0; withX.charAt(17) != 'X'; seq++) {
            withX = withCheck("110101" + "19900307" + String.format("%03d", seq));
        }
        assertTrue(Stringutils.isIDNumber(withX));
        assertTrue(Stringutils.isIDNumber(withX.toLowerCase(Locale.ROOT)));
    }

    /**
     * The age goes up only on the birthday itself. The saved server time falls on the first ID's
     * birthday, 18 years after its birth year, so it gives 18. The second ID's birthday is a day
     * later, so it gives 17.
     */
    @Test
    public void ageTurnsOnBirthdayByServerTimeElseDeviceTime() {
        Context ctx = RuntimeEnvironment.getApplication();
        Calendar serverNow = Calendar.getInstance();
        serverNow.set(2040, Calendar.JUNE, 15, 12, 0, 0);
        // CURRENTIME is stored in seconds, hence the division of milliseconds by 1000.
        ZYSPUtils.putLong(ctx, ZYSPUtils.CURRENTIME, serverNow.getTimeInMillis() / 1000);
        assertEquals(18, Stringutils.getAgeByIDNumber(id("20220615"), ctx));
        assertEquals(17, Stringutils.getAgeByIDNumber(id("20220616"), ctx));
        // With 0 saved, the device clock decides. The birth dates are 18 years before today and
        // one day later.
        ZYSPUtils.putLong(ctx, ZYSPUtils.CURRENTIME, 0);
        assertEquals(18, Stringutils.getAgeByIDNumber(id(yyyyMMdd(-18, 0)), ctx));
        assertEquals(17, Stringutils.getAgeByIDNumber(id(yyyyMMdd(-18, 1)), ctx));
    }

    private LunarSDKActivity startHost() {
        return game.start();
    }

    /** Signs in through the server by SMS code and keeps the user as the SDK screens do. */
    private void signIn(Context ctx, String phone) {
        // A code must be issued first, so smsCodeFor has one for this phone to sign in with.
        post(ctx, "/passport/smscode", "phonenumber", phone, "gamecode", "tyj");
        JSONObject answer = post(ctx, "/passport/signin", "utype", "0", "username", phone,
                "smscode", server.smsCodeFor(phone), "gamecode", "tyj");
        ZYSaveInfoUtils.saveUserInfo(phone, answer.toJSONString(), ctx, true);
    }

    private JSONObject passwordSignIn(Context ctx, String phone, String password) {
        return post(ctx, "/passport/signin", "utype", "0", "username", phone, "password", password, "gamecode", "tyj");
    }

    /**
     * fields are name/value pairs, so an odd count throws on fields[i + 1]. A failure is turned
     * into JSON with code and err, so callers read code the same way on both paths. The method
     * blocks until either callback has fired.
     */
    private JSONObject post(Context ctx, String path, String... fields) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        // A one-element array, because the anonymous callback cannot assign a local variable.
        JSONObject[] answer = new JSONObject[1];
        ZYHttpKit.jsonPost(ctx, "https://api.example" + path, map, new ZYHttpCallback() {
            public void successFul(String result) {
                answer[0] = JSONObject.parseObject(result);
            }

            public void failFul(int code, String message) {
                answer[0] = new JSONObject();
                answer[0].put("code", code);
                answer[0].put("err", message);
            }
        });
        SdkTestSupport.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private void commit(Activity act, String password, String again, int toast) {
        ((EditText) act.findViewById(R.id.et_password_two)).setText(password);
        ((EditText) act.findViewById(R.id.et_repassword)).setText(again);
        act.findViewById(R.id.btn_commit).performClick();
        // Toast 0 means this call checks no toast.
        if (toast != 0) {
            assertTrue(toastIs(toast));
        }
    }

    private void submit(Activity act, String name, String idNumber, int toast) {
        ((EditText) act.findViewById(R.id.et_realname)).setText(name);
        ((EditText) act.findViewById(R.id.et_realname_number)).setText(idNumber);
        act.findViewById(R.id.tv_submmit).performClick();
        if (toast != 0) {
            assertTrue(toastIs(toast));
        }
    }

    private void submitAndWaitToast(Activity act, String name, String idNumber) {
        // Counting first means the wait is met only by a toast shown after this submit, even when
        // its text repeats the last one.
        int count = ShadowToast.shownToastCount();
        submit(act, name, idNumber, 0);
        SdkTestSupport.waitFor(() -> ShadowToast.shownToastCount() > count);
    }

    private static boolean toastIs(int id) {
        return RuntimeEnvironment.getApplication().getString(id).equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first text of every TextView, buttons and edit fields included, each followed by a
     * newline. Views that are neither text nor groups add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Returns the first view, depth-first, whose text equals the given string exactly, or null
     * when none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String newPhone() {
        // Always 11 digits: "139" plus eight zero-padded digits, so nextInt 42 gives 13900000042.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Birth date shifted from today by years and days, as yyyyMMdd. */
    private static String yyyyMMdd(int years, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, years);
        // Years are added before days, so (-18, 1) gives the day after today's date 18 years ago:
        // a birthday one day short.
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(day.getTime());
    }

    private static String id(String birth) {
        // "11" plus four random digits, the 8-digit birth date and three random digits make the 17
        // digits withCheck needs.
        return withCheck(String.format("11%04d", RANDOM.nextInt(10000)) + birth + String.format("%03d", RANDOM.nextInt(1000)));
    }

    /**
     * Multiplies each of the 17 digits by its weight, sums them, and uses sum % 11 as an index
     * into the check string. A remainder of 2, for example, gives 'X'. Every character must be a
     * digit.
     */
    private static String withCheck(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }
}
