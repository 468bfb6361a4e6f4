package com.just.epractice.act;

import android.os.Bundle;

/**
 * 添加岗位事件
 */
class SpAddJobNavTask implements Runnable {
    final SpAddActivity activity;
    final String spId;

    SpAddJobNavTask(SpAddActivity activity, String spId) {
        this.activity = activity;
        this.spId = spId;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        // The job screen gets the company id, the activity's current spName and bk_comm_refer
        // set to 1.
        bundle.putString("BK_SP_ID", spId);
        bundle.putString("BK_SP_NAME", activity.spName);
        bundle.putInt("bk_comm_refer", 1);
        activity.openActivity(JobAddActivity.class, bundle);
    }
}
