/*
 * Tests call server() before the SDK sends anything, because it starts the shared server and sets
 * the property that aims the HTTP kit at it, and they call resetSingletons from their teardown.
 * Requests run on ZYHttpKit's EXECUTOR pool, and waitFor lets their answers land by running the
 * main looper between checks. next and open read, through Robolectric's shadow, the activities
 * that a screen started.
 */
package sdkserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * One SdkServer for the test run, the setting that points the HTTP kit at it, waiting for its
 * answers on the main looper, opening the screen that another started, and the reset of the SDK's
 * singletons after a test.
 */
public class SdkTestSupport {

    /**
     * Created on first use and kept for the whole test run; nothing here stops it, so its recorded
     * requests carry over between tests.
     */
    private static SdkServer server;

    public static synchronized SdkServer server() {
        if (server == null) {
            // Port 0 lets the system choose a free port; baseUrl reports the one actually bound.
            server = SdkServer.start(0);
            System.setProperty("zy.sdk.server", server.baseUrl());
        }
        return server;
    }

    /** The activity that the given one started next, checked to be of the given class. */
    public static Intent next(Activity from, Class<?> cls) {
        // Robolectric takes the intent off its queue of started activities, so a second call sees
        // the one started after it; with none left the result is null and the next line throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity that the given one started next, checked to be of the given class. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most 10 s of real time. */
    public static void waitFor(BooleanSupplier condition) {
        // 500 rounds with 20 ms sleeps make the 10 s; time spent in idle and in the condition
        // comes on top, and the condition is checked once before the first sleep.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Runs the action with the process's exit blocked: "exit N" when it tried to exit, else null. */
    public static String exitAttempted(Callable<?> action) throws Exception {
        SecurityManager previous = System.getSecurityManager();
        // Both checkPermission overrides permit everything, so the action runs as it would without
        // a manager and only checkExit refuses; System.exit(3) inside the action then surfaces as
        // a SecurityException saying "exit 3".
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.call();
            return null;
        } catch (SecurityException e) {
            return e.getMessage();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof SecurityException) {
                return e.getCause().getMessage();
            }
            throw e;
        } finally {
            // Restored even when the action throws, so a blocked exit does not stay in force after
            // this call.
            System.setSecurityManager(previous);
        }
    }

    /**
     * Lets the test's requests end, so that no answer reaches the next test, and forgets the
     * singletons that keep the last test's activity and user.
     */
    public static void resetSingletons() throws Exception {
        Field executorField = Class.forName("com.zendalia.chal_zhuyue.utils.ZYHttpKit").getDeclaredField("EXECUTOR");
        executorField.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) executorField.get(null);
        // Waits up to 500 × 10 ms = 5 s while tasks are running, then goes on regardless; only
        // running tasks count, and queued ones are not waited for.
        for (int i = 0; i < 500 && executor.getActiveCount() > 0; i++) {
            Thread.sleep(10);
        }
        String[][] singletons = {{"com.zendalia.sdk.ZhuyueSDK", "zhuyueSDK"},
                {"com.zendalia.chal_zhuyue.ZYGameCenter", "instance"},
                {"com.zendalia.plugin.ZYShare", "instance"},
                {"com.zendalia.sdk.PluginFactory", "instance"}};
        // Each row names a class and its static field; a misspelled or renamed field fails the
        // teardown with NoSuchFieldException.
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
