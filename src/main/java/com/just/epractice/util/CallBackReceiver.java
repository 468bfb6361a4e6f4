/*
 * Forwards in-process callback broadcasts to a CallBackListener. onReceive passes the intent on
 * only when its action is CALL_BACK_ACTION and the listener field is non-null.
 */
package com.just.epractice.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.just.epractice.util.Broadcasts.CallBackListener;

final class CallBackReceiver extends BroadcastReceiver {

    final CallBackListener callback;
    protected CallBackListener listener;

    CallBackReceiver(final CallBackListener callback) {
        super();
        this.callback = callback;
        this.listener = callback;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (Broadcasts.CALL_BACK_ACTION.equals(intent.getAction()) && listener != null) {
            listener.onCallBack(intent);
        }
    }
}
