/*
 * Runs on the Timer's thread and posts a SignRefreshRunnable to dateView, moving refreshDateTime
 * onto the UI thread.
 */
package com.just.epractice.act;

import java.util.TimerTask;

/**
 * 签到时间刷新任务
 */
class SignRefreshTask extends TimerTask {
    final SignActivity activity;

    SignRefreshTask(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dateView.post(new SignRefreshRunnable(this));
    }
}
