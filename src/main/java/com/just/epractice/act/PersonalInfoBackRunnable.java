package com.just.epractice.act;

class PersonalInfoBackRunnable implements Runnable {
    final PersonalInfoActivity activity;

    PersonalInfoBackRunnable(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.onBackPressed();
    }
}
