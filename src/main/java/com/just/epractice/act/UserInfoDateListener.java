/*
 * Stores the date picked in the time picker as the activity's birthday and shows it in tvBirthday
 * in yyyy-MM-dd form, that is four-digit year, month and day joined by hyphens.
 */
package com.just.epractice.act;

import com.bigkoo.pickerview.TimePickerView;
import com.just.core.util.DateUtils;

import java.util.Date;

/**
 * 日期选择变更监听器
 */
class UserInfoDateListener implements TimePickerView.OnTimeSelectListener {
    final UserInfoActivity activity;

    UserInfoDateListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date) {
        activity.birthday = date;
        activity.tvBirthday.setText(DateUtils.format(activity.birthday, "yyyy-MM-dd"));
    }
}
