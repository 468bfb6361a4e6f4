/*
 * Task that opens the job application screen for one job. It first clears the session's file-sync
 * flag, then passes the job id and the activity's job name, sp name and sp id in a Bundle.
 */
package com.just.epractice.act;

import android.os.Bundle;

import com.just.core.basic.activity.BaseActivity;
import com.just.epractice.app.UserSession;

class JobApplyRunnable implements Runnable {
    final JobAddActivity activity;
    final String jobId;

    JobApplyRunnable(JobAddActivity activity, String jobId) {
        this.activity = activity;
        this.jobId = jobId;
    }

    @Override
    public void run() {
        UserSession.getInstance().setNeedSyncFiles(false);
        Bundle bundle = new Bundle();
        // The keys are spelled in mixed case, so the receiving screen must read them exactly as
        // written here.
        bundle.putString("bk_job_id", this.jobId);
        bundle.putString("BK_JOB_NAME", this.activity.jobName);
        bundle.putString("BK_SP_NAME", this.activity.spName);
        bundle.putString("BK_SP_ID", this.activity.spId);
        this.activity.openActivity(JobApplicationActivity.class, bundle, true, BaseActivity.TransitionType.RIGHT_LEFT);
    }
}
