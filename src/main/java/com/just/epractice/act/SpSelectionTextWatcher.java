package com.just.epractice.act;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 企业搜索框输入监听：边输入边搜索
 */
class SpSelectionTextWatcher implements TextWatcher {
    final SpSelectionActivity activity;

    SpSelectionTextWatcher(SpSelectionActivity activity) {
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
