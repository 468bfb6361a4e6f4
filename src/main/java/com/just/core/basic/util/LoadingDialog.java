/*
 * Keeps the loading dialog title-free and closable only through close(); open() and close() route
 * through runOnMain so show and dismiss always run on the main thread.
 */
package com.just.core.basic.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.just.epractice.R;

/**
 * A small modal "loading" dialog. open() and close() may be called from any thread.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_loading_dialog);
        // With both off, neither the back key nor a tap outside closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void open() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    public void close() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Skips dismiss when the dialog was never shown or is already closed.
                if (isShowing()) {
                    try {
                        dismiss();
                    } catch (IllegalArgumentException windowGone) {
                        // the activity's window went away before the request ended
                    }
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Already on the main thread the work runs at once; otherwise it is posted, and posts run
        // in the order made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
