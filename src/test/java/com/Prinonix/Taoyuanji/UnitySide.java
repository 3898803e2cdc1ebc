/*
 * Each test drives one instance. start builds and creates the activity, the listener methods turn
 * each callback into one line in calls, and call reaches activity methods by reflection. A test
 * can therefore drive the SDK and read back what it reported, in order.
 */
package com.Prinonix.Taoyuanji;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's Unity side: starts LunarSDKActivity with this listener registered, records (and
 * prints, when asked) what the listener receives, and calls the activity's methods by name.
 */
public class UnitySide implements LunarSDKListener {

    public final List<String> calls = new ArrayList<>();
    public ActivityController<LunarSDKActivity> controller;
    public LunarSDKActivity activity;
    private final boolean print;

    public UnitySide(boolean print) {
        this.print = print;
    }

    public LunarSDKActivity start() {
        controller = Robolectric.buildActivity(LunarSDKActivity.class);
        // The listener is registered on the built activity before setup runs onCreate, because
        // init reports during setup and its two lines would otherwise be missed.
        controller.get().InitLunarSDKCallback(this);
        activity = controller.setup().get();
        return activity;
    }

    public Object call(String name, Object... args) throws Exception {
        for (Method method : LunarSDKActivity.class.getDeclaredMethods()) {
            // Matching uses the name and argument count only, and the first hit wins. Inherited
            // methods are not searched, setAccessible reaches private ones, and an exception
            // thrown inside arrives wrapped in InvocationTargetException.
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(activity, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private void record(String line) {
        calls.add(line);
        if (print) {
            System.out.println("listener: " + line);
        }
    }

    public void OnInitFinished() { record("initFinished"); }
    public void OnInitCallBack(String resultInfo) { record("init " + resultInfo); }
    public void OnLoginSuccess(String nuid, String sessionid) { record("login " + nuid + " " + sessionid); }
    public void OnLoginFailed() { record("loginFailed"); }
    public void OnCloseLogin() { record("closeLogin"); }
    public void OnLoginOutCallBack(String resultInfo) { record("logout " + resultInfo); }
    public void OnPayCallBack(String resultInfo) { record("pay " + resultInfo); }
    public void OnQuitCallBack(String resultInfo) { record("quit " + resultInfo); }
}
