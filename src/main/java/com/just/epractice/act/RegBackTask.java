/*
 * Runnable that triggers onBackPressed on the given registration activity when run.
 */
package com.just.epractice.act;

/**
 * 注册界面返回操作任务
 */
class RegBackTask implements Runnable {
    final RegActivity activity;

    RegBackTask(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onBackPressed();
    }
}
