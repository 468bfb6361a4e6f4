/*
 * Opens LoginActivity and finishes the welcome screen, so pressing back from login does not return
 * to it.
 */
package com.just.epractice.act;

/**
 * 欢迎界面登陆任务
 */
class WelcomeLoginTask implements Runnable {
    final WelcomeActivity activity;

    WelcomeLoginTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openActivity(LoginActivity.class);
        activity.finish();
    }
}
