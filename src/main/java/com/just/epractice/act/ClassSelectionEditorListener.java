/*
 * Keyboard action handler for the class selection input field: it asks the activity to load with
 * true when the keyboard sends a search or done action.
 */
package com.just.epractice.act;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ClassSelectionEditorListener implements TextView.OnEditorActionListener {
    final ClassSelectionActivity activity;

    ClassSelectionEditorListener(ClassSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // search or done action
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            this.activity.onLoad(true);
        }
        // Returning true for every action, including ones that load nothing, marks the event as
        // consumed, so the keyboard's default action handling does not run.
        return true;
    }
}
