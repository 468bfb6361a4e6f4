/*
 * Runnable that opens HomeActivity from the sign activity, passing the stored bundle through
 * unchanged with the boolean argument true and a right-to-left transition.
 */
package com.just.epractice.act;

import android.os.Bundle;

import com.just.core.basic.activity.BaseActivity;

/**
 * 跳转首页任务
 */
class SignHomeJumpTask implements Runnable {
    final SignActivity activity;
    final Bundle bundle;

    SignHomeJumpTask(SignActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        activity.openActivity(HomeActivity.class ,bundle,
                true, BaseActivity.TransitionType.RIGHT_LEFT);
    }
}
