package com.just.epractice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.LoginActivity;
import com.just.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/), started fresh for each test class
 * on the port the manifest's server_address names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(8581);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** SnackbarManager is a static singleton: a bar an earlier test left showing would hold back every later one. */
    @Before
    public void resetSnackbars() throws Exception {
        Field manager = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Lets the requests a test left running answer within it, so that no answer lands in the next test. */
    @After
    public void finishRequests() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream().anyMatch(
                thread -> thread.getName().equals("RequestManager") && thread.getState() == Thread.State.RUNNABLE)) {
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the app asked to start last, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity of the given class and returns the intent. */
    public static Intent waitForStart(Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent = nextStarted();
            while (intent != null && found[0] == null) {
                if (cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                } else {
                    intent = nextStarted();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /**
     * Hands a FLAG_ACTIVITY_CLEAR_TOP intent to the screen still open lower in the stack, as a phone does for
     * the manifest's launch mode: a singleTop screen gets it in onNewIntent, any other closes and is created anew.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T bringBack(ActivityController<T> open, Intent intent) throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            return open.newIntent(intent).get();
        }
        open.pause().stop().destroy();
        return launch((Class<T>) open.get().getClass(), intent);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        forgetLastClick();
        assertTrue(activity.findViewById(id).performClick());
    }

    /** xUtils' @Event drops a click that comes within 300 ms (wall clock) of the one before; a test is faster. */
    public static void forgetLastClick() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppTestBase.class.getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
    }

    /** Logs in through the login screen as the seeded student; returns the intent of the home screen. */
    public static Intent login(String account, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return waitForStart(HomeActivity.class);
    }

    public static Intent loginStudent() {
        return login("student1", "123456");
    }

    /** The texts the screen shows, one per line (text views, buttons, hints of empty fields). */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static void assertShows(Activity activity, String text) {
        String shown = screenText(activity.getWindow().getDecorView());
        assertTrue("screen does not show \"" + text + "\":\n" + shown, shown.contains(text));
    }

    public static void assertStarted(Class<? extends Activity> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }
}
