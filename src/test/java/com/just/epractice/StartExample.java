package com.just.epractice;

import android.content.Intent;
import android.os.SystemClock;

import com.just.epractice.act.LoginActivity;
import com.just.epractice.act.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app, with Robolectric as the phone: EPApplication is created from the manifest, the
 * launcher activity WelcomeActivity opens, and after its 1.5 s splash the login screen follows.
 * It prints what each screen shows. Run by the README's start command (bin/start), which first starts the
 * stand-in server and the broker.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("== " + welcome.getClass().getSimpleName());
        System.out.print(AppTestBase.screenText(welcome.getWindow().getDecorView()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = AppTestBase.nextStarted();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        System.out.println("== " + login.getClass().getSimpleName() + " (title: " + login.getTitle() + ")");
        System.out.print(AppTestBase.screenText(login.getWindow().getDecorView()));
    }
}
