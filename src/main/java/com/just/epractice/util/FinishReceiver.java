/*
 * Closes one held Activity when a broadcast with the bare FINISH_ACTION arrives and ignores any
 * other action. The receiver keeps a reference to that activity for as long as the receiver
 * exists.
 */
package com.just.epractice.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FinishReceiver extends BroadcastReceiver {

    final Activity activity;

    FinishReceiver(final Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (Broadcasts.FINISH_ACTION.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
