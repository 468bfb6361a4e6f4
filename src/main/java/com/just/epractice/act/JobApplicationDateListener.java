/*
 * Date picker callback that stores the chosen date in the job application activity's changeTime
 * field and shows it in changeTimeView as yyyy-MM-dd.
 */
package com.just.epractice.act;

import com.bigkoo.pickerview.TimePickerView;
import com.just.core.util.DateUtils;

import java.util.Date;

class JobApplicationDateListener implements TimePickerView.OnTimeSelectListener {
    final JobApplicationActivity activity;

    JobApplicationDateListener(JobApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date) {
        // The field is set first because the label is formatted from it.
        this.activity.changeTime = date;
        this.activity.changeTimeView.setText(DateUtils.format(this.activity.changeTime, "yyyy-MM-dd"));
    }
}
