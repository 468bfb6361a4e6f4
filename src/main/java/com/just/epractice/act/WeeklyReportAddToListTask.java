/*
 * Runnable that opens the weekly report list from the add screen with a new empty bundle, the
 * boolean argument true and a left-to-right transition.
 */
package com.just.epractice.act;

import android.os.Bundle;

import com.just.core.basic.activity.BaseActivity;

/**
 * 添加后返回列表
 */
class WeeklyReportAddToListTask implements Runnable {
    final WeeklyReportAddActivity activity;

    WeeklyReportAddToListTask(WeeklyReportAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        activity.openActivity(WeeklyReportListActivity.class,
                bundle, true, BaseActivity.TransitionType.LEFT_RIGHT);
    }
}
