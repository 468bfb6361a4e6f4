/*
 * Starts a refresh of the school list controller when the keyboard's search action fires; every
 * editor action, search or not, returns true and so is reported as consumed.
 */
package com.just.epractice.act;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 学校搜索编辑器动作监听器
 */
class SchoolEditorActionListener implements TextView.OnEditorActionListener {
    final SchoolSelectionActivity activity;

    SchoolEditorActionListener(SchoolSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.listController.startRefreshing();
        }
        return true;
    }
}
