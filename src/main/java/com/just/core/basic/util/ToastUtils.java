package com.just.core.basic.util;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import org.xutils.x;

/** Short messages at the bottom of a screen. */
public class ToastUtils {

    /**
     * Shows text in a Snackbar under view's screen; duration is a Snackbar duration (-1 = short).
     * Without a view (or a screen to hold the bar) the text is shown as a Toast.
     */
    public static void show(View view, CharSequence text, int duration) {
        if (view != null) {
            try {
                Snackbar.make(view, text, duration).show();
                return;
            } catch (IllegalArgumentException noParent) {
                Toast.makeText(view.getContext(), text, duration == Snackbar.LENGTH_LONG
                        ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Toast.makeText(x.app(), text, duration == Snackbar.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
