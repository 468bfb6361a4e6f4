/*
 * Treats the picked dialog item as a Map, puts its "text" entry into sizeView and keeps its
 * "value" entry as spSize; the cast fails with ClassCastException on a non-String entry.
 */
package com.just.epractice.act;

import android.view.View;

import com.just.epractice.widget.HeaderListDialog;

import java.util.Map;

/**
 * 规模列表项更新
 */
class SpAddPickerListener implements HeaderListDialog.ItemClickCallback {
    final SpAddActivity activity;

    SpAddPickerListener(SpAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        Map<String, Object> map = (Map<String, Object>) item;
        activity.sizeView.setText((String) map.get("text"));
        activity.spSize = (String) map.get("value");
    }
}
