/*
 * Item handler for the salary list dialog on the job add screen. Each item is a Map: its "text"
 * entry is shown in salaryView and its "value" entry is stored in the activity's salary field.
 */
package com.just.epractice.act;

import android.view.View;

import com.just.epractice.widget.HeaderListDialog;

import java.util.Map;

class JobSelectCallback implements HeaderListDialog.ItemClickCallback {
    final JobAddActivity activity;

    JobSelectCallback(JobAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Object data, View view, int position) {
        // Data that is not a Map throws ClassCastException here.
        Map map = (Map) data;
        this.activity.salaryView.setText((String) map.get("text"));
        this.activity.salary = (String) map.get("value");
    }
}
