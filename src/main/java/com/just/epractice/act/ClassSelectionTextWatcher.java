/*
 * Reloads ClassSelectionActivity's list after every edit of the search box. afterTextChanged calls
 * onLoad(true), the other two callbacks are empty, and so each keystroke starts its own load.
 */
package com.just.epractice.act;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 班级搜索框输入监听：边输入边搜索
 */
class ClassSelectionTextWatcher implements TextWatcher {
    final ClassSelectionActivity activity;

    ClassSelectionTextWatcher(ClassSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.onLoad(true);
    }
}
