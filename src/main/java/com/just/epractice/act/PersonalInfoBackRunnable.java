/*
 * Task that calls onBackPressed on the user info activity it holds when it runs.
 */
package com.just.epractice.act;

class PersonalInfoBackRunnable implements Runnable {
    final UserInfoActivity activity;

    PersonalInfoBackRunnable(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.onBackPressed();
    }
}
