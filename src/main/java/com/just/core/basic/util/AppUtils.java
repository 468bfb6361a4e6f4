/*
 * Groups small screen helpers: the readers share source() to pick the bundle that holds a key, the
 * launchers for messaging, dialling and email share start(), which adds a new-task flag when
 * needed and turns a missing handler app into a short message. The rest reads the version name,
 * hides the keyboard and converts dp to pixels.
 */
package com.just.core.basic.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.just.epractice.R;

import java.io.Serializable;

/**
 * Helpers for screens. The readers look a key up in the saved state first, then in the intent's
 * extras (either may be null), and give the default when neither holds it.
 */
public class AppUtils {

    /**
     * The saved state wins only if it really holds the key, so a saved bundle without it does not
     * hide the value passed in the intent; null tells the caller to use its default.
     */
    private static Bundle source(Bundle saved, Intent intent, String key) {
        if (saved != null && saved.containsKey(key)) {
            return saved;
        }
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(key)) {
            return intent.getExtras();
        }
        return null;
    }

    public static String getString(Bundle saved, Intent intent, String key, String defaultValue) {
        Bundle bundle = source(saved, intent, key);
        // Bundle.getString with a default also gives the default when the key maps to null, so a
        // stored null never comes back.
        return bundle == null ? defaultValue : bundle.getString(key, defaultValue);
    }

    public static boolean getValue(Bundle saved, Intent intent, String key, boolean defaultValue) {
        Bundle bundle = source(saved, intent, key);
        // getBoolean gives the default when the stored value is not a boolean, for example a
        // string "true".
        return bundle == null ? defaultValue : bundle.getBoolean(key, defaultValue);
    }

    public static int getInt(Bundle saved, Intent intent, String key, int defaultValue) {
        Bundle bundle = source(saved, intent, key);
        return bundle == null ? defaultValue : bundle.getInt(key, defaultValue);
    }

    public static Serializable getSerializable(Bundle saved, Intent intent, String key) {
        Bundle bundle = source(saved, intent, key);
        // No default here: null when the key is absent in both bundles.
        return bundle == null ? null : bundle.getSerializable(key);
    }

    /** The installed version name, "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void hideSoftInput(Activity activity) {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens the messaging app on a message to phone; subject and body may be empty. */
    public static void sendSms(Context context, String phone, String subject, String body) {
        // ACTION_SENDTO with an smsto: URI opens only messaging apps; the two extras pre-fill the
        // message.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("subject", subject);
        intent.putExtra("sms_body", body);
        start(context, intent);
    }

    /** Opens the dialer with the number filled in. */
    public static void dial(Context context, String phone) {
        // ACTION_DIAL only fills in the number; the user places the call.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendEmail(Context context, String address) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    /** dp to pixels on the system's display. */
    public static float toPx(float dp) {
        // Uses the system display metrics rather than a context's, e.g. 16 dp at density 2.0 gives
        // 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With an activity the message is a Snackbar on its content view; otherwise the null
            // view makes ToastUtils fall back to a Toast.
            ToastUtils.show(context instanceof Activity ? ((Activity) context).findViewById(android.R.id.content) : null,
                    context.getString(R.string.core_no_app), Snackbar.LENGTH_SHORT);
        }
    }
}
