/*
 * Runs on the UI thread after a load round and opens the add screen as type "1", passing
 * teacherList and loseInfoList in string form.
 */
package com.just.epractice.act;

import android.os.Bundle;

/**
 * 进入周报编辑
 */
class WeeklyReportOpenDetailTask implements Runnable {

    final WeeklyReportLoadThread loader;

    WeeklyReportOpenDetailTask(WeeklyReportLoadThread loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        //交给主UI线程跳转界面
        if (loader.activity.loseInfoList == null ||
                loader.activity.teacherList == null) {
            // Reached when either list is still null because its request has never succeeded, so
            // nothing is opened.
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bk_weekly_report_type", "1");
        bundle.putString("bk_weekly_report_teacher",
                loader.activity.teacherList.toString());
        bundle.putString("bk_weekly_report_lose_info",
                loader.activity.loseInfoList.toString());
        loader.activity.openActivity(WeeklyReportAddActivity.class, bundle);
    }
}
