/*
 * Date picker callback that stores the chosen date as the user info activity's birthday and shows
 * it in tvBirthday as yyyy-MM-dd.
 */
package com.just.epractice.act;

import com.bigkoo.pickerview.TimePickerView;
import com.just.core.util.DateUtils;

import java.util.Date;

class PersonalInfoDateListener implements TimePickerView.OnTimeSelectListener {
    final UserInfoActivity activity;

    PersonalInfoDateListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date) {
        // The field is set first because the label is formatted from it.
        this.activity.birthday = date;
        this.activity.tvBirthday.setText(DateUtils.format(this.activity.birthday, "yyyy-MM-dd"));
    }
}
