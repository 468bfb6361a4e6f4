/*
 * Casts the clicked dialog item to a Map, shows its "text" entry in industryView and stores its
 * "value" entry in the activity's industry field; a non-String entry throws ClassCastException.
 */
package com.just.epractice.act;

import android.view.View;

import com.just.epractice.widget.HeaderListDialog;

import java.util.Map;

/**
 * 设置列表点击项
 */
class SpAddJobSelectorListener implements HeaderListDialog.ItemClickCallback {
    final SpAddActivity activity;

    SpAddJobSelectorListener(SpAddActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(Object item, View view, int position) {
        Map<String, Object> map = (Map<String, Object>) item;
        activity.industryView.setText((String) map.get("text"));
        activity.industry = (String) map.get("value");
    }
}
