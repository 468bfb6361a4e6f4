/*
 * Runnable posted after a successful summary submit; when it runs it calls onBackPressed on the
 * activity it holds.
 */
package com.just.epractice.act;

/**
 * 实习总结提交后返回
 */
class PracticeSummaryBackTask implements Runnable {
    final PracticeSummaryAddActivity activity;

    PracticeSummaryBackTask(PracticeSummaryAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onBackPressed();
    }
}
