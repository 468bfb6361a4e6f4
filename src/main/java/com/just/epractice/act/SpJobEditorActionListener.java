/*
 * Starts a refresh of the job list's pagedList when the keyboard's search action fires; every
 * editor action returns true, so each one is reported as consumed.
 */
package com.just.epractice.act;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 输入框事件
 */
class SpJobEditorActionListener implements TextView.OnEditorActionListener {
    final SpJobListActivity activity;

    SpJobEditorActionListener(SpJobListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.pagedList.startRefreshing();
        }
        return true;
    }
}
