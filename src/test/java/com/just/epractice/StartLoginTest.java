/*
 * Tests the splash screen's delay and its cancel on back, the login form's checks and links, and
 * how a successful login is saved and then restored when the application is created again. Timing
 * is driven by advancing the paused main looper. Started activities are read one at a time from
 * nextStarted().
 */
package com.just.epractice;

import android.app.Application;

import com.just.core.config.CoreConfig;
import com.just.epractice.act.FindPasswordActivity;
import com.just.epractice.act.HomeActivity;
import com.just.epractice.act.LoginActivity;
import com.just.epractice.act.RegActivity;
import com.just.epractice.act.WelcomeActivity;
import com.just.epractice.app.UserSession;
import com.just.epractice.model.LocalUser;
import com.just.epractice.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.just.epractice.Messages.advance;
import static com.just.epractice.Messages.assertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 7, jobs 1-2: the splash, logging in, and the saved login at start. */
public class StartLoginTest extends AppTestBase {

    @Test
    public void splashOpensLoginAfterOneAndAHalfSeconds() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertShows(welcome, "E实习");
        // Nothing has started at 1400 ms; the next 100 ms reach the 1.5 s delay, so the login
        // screen must follow exactly then.
        advance(1400);
        assertNull(nextStarted());
        advance(100);
        assertStarted(LoginActivity.class, nextStarted());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void backDuringSplashCancelsLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Back is pressed before the delay ends; 3000 ms is twice the delay, so a start that had
        // not been cancelled would show up.
        welcome.onBackPressed();
        advance(3000);
        assertNull(nextStarted());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void loginStoresTheSessionAndTheNextStartRestoresIt() {
        // loginStudent() returns the intent the login started, which must open the home screen.
        assertStarted(HomeActivity.class, loginStudent());
        assertEquals("1", CoreConfig.userId);
        assertEquals("张三", UserSession.getInstance().getName());
        assertEquals("101", UserSession.getInstance().getCourseId());
        assertEquals("60000", UserSession.getInstance().getParaValue("a013_location_interval"));
        Application app = RuntimeEnvironment.getApplication();
        LocalUser saved = Prefs.getLocalUser(app);
        assertEquals("student1", saved.getAccount());
        assertEquals("1", saved.getUserId());
        assertEquals(CoreConfig.token, saved.getToken());
        // Without this check, an empty token in both CoreConfig and the saved login would still
        // pass the equality above.
        assertFalse(saved.getToken().isEmpty());

        // the app starts again: the saved login is the session's user
        CoreConfig.userId = "";
        CoreConfig.token = "";
        // Calling onCreate again on the same application replays start-up, which must read the
        // saved login back into CoreConfig.
        app.onCreate();
        assertEquals("1", CoreConfig.userId);
        assertEquals(saved.getToken(), CoreConfig.token);
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.btn_login);
        assertMessage(login, "请输入账号");
        type(login, R.id.et_account, "student1");
        click(login, R.id.btn_login);
        assertMessage(login, "请输入密码");
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        // A wrong password is refused with a message, no screen is started and the login screen
        // stays open.
        assertMessage(login, "账号或密码错误");
        assertFalse(login.isFinishing());
        assertNull(nextStarted());

        // The register and find-password links still open their screens after a failed login.
        click(login, R.id.tv_register);
        assertStarted(RegActivity.class, nextStarted());
        click(login, R.id.tv_find_password);
        assertStarted(FindPasswordActivity.class, nextStarted());
    }
}
