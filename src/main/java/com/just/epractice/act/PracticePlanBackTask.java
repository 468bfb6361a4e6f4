/*
 * Runnable that, when run, calls onBackPressed on the plan add activity it was built with.
 */
package com.just.epractice.act;

/**
 * 实习计划返回动作任务
 */
class PracticePlanBackTask implements Runnable {
    final PracticePlanAddActivity activity;

    PracticePlanBackTask(PracticePlanAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onBackPressed();
    }
}
