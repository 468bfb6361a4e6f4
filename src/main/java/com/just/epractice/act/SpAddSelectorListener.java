/*
 * Casts the chosen dialog item to a Map, displays its "text" entry in spTypeView and stores its
 * "value" entry as spType; a non-String entry throws ClassCastException.
 */
package com.just.epractice.act;

import android.view.View;

import com.just.epractice.widget.HeaderListDialog;

import java.util.Map;

/**
 * 更新列表项
 *
 */
class SpAddSelectorListener implements HeaderListDialog.ItemClickCallback {
    final SpAddActivity activity;

    SpAddSelectorListener(SpAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
        Map<String, Object> map = (Map<String, Object>) item;
        activity.spTypeView.setText((String) map.get("text"));
        activity.spType = (String) map.get("value");
    }
}
