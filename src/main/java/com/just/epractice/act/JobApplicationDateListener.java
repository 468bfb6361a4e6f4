package com.just.epractice.act;

import com.bigkoo.pickerview.d_2;
import com.just.core.util.DateUtils;

import java.util.Date;

class JobApplicationDateListener implements d_2.a_2 {
    final JobApplicationActivity activity;

    JobApplicationDateListener(JobApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Date date) {
        this.activity.changeTime = date;
        this.activity.changeTimeView.setText(DateUtils.format(this.activity.changeTime, "yyyy-MM-dd"));
    }
}
