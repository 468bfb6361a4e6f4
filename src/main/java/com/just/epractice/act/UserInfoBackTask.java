/*
 * Runnable that triggers onBackPressed on the user info activity when run.
 */
package com.just.epractice.act;

class UserInfoBackTask implements Runnable {
    final UserInfoActivity activity;

    UserInfoBackTask(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onBackPressed();
    }
}
