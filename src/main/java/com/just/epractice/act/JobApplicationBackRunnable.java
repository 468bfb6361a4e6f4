/*
 * Task that calls onBackPressed on the job application activity it holds when it runs.
 */
package com.just.epractice.act;

class JobApplicationBackRunnable implements Runnable {
    final JobApplicationActivity activity;

    JobApplicationBackRunnable(JobApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.onBackPressed();
    }
}
