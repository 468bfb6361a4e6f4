/*
 * After a password update, opens LoginActivity with no transition animation, finishes the update
 * screen, and then calls Broadcasts.sendFinish with the activity.
 */
package com.just.epractice.act;

import com.just.core.basic.activity.BaseActivity;
import com.just.epractice.util.Broadcasts;

/**
 * 更新密码后，登陆任务
 */
class UpdatePasswordLoginTask implements Runnable {
    final UpdatePasswordActivity activity;

    UpdatePasswordLoginTask(UpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openActivity(LoginActivity.class, true,
                BaseActivity.TransitionType.NONE);
        //关闭当前窗口
        activity.finish();
        Broadcasts.sendFinish(activity);
    }
}
