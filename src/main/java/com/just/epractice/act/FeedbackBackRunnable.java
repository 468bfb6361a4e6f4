/*
 * Task that calls onBackPressed on the feedback activity it holds when it runs.
 */
package com.just.epractice.act;

class FeedbackBackRunnable implements Runnable {
    final FeedbackActivity activity;

    FeedbackBackRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.onBackPressed();
    }
}
