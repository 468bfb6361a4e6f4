package com.just.epractice;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the start/account/settings/home tests: time on the main looper and the messages ToastUtils shows. */
final class Messages {
    private Messages() {
    }

    /** Runs what is due on the main looper now (fragment transactions, dialog buttons). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms pass on the main looper, running what falls due. */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Like waitFor, but lets time pass on the main looper meanwhile (messages and dialogs animate in). */
    static void waitAdvancing(BooleanSupplier condition) {
        AppTestBase.waitFor(() -> {
            advance(50);
            return condition.getAsBoolean();
        });
    }

    /** Waits until the screen shows text as its message (the Snackbar of ToastUtils). */
    static void assertMessage(Activity activity, String text) {
        View screen = activity.getWindow().getDecorView();
        try {
            waitAdvancing(() -> shows(screen, text));
        } catch (AssertionError e) {
            throw new AssertionError("no message \"" + text + "\" on:\n" + AppTestBase.screenText(screen));
        }
    }

    private static boolean shows(View view, String text) {
        if (view.getId() == R.id.snackbar_text) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
