/*
 * Starts a refresh through mListController when the keyboard's search action fires; all editor
 * actions, search or not, return true and are treated as consumed.
 */
package com.just.epractice.act;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 专业选择界面的编辑器监听器
 */
class SpSelectionEditorActionListener implements TextView.OnEditorActionListener {
    final SpSelectionActivity activity;

    SpSelectionEditorActionListener(SpSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.mListController.startRefreshing();
        }
        return true;
    }
}
