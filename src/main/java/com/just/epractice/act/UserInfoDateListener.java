package com.just.epractice.act;

import com.bigkoo.pickerview.d_2;
import com.just.core.util.DateUtils;

import java.util.Date;

/**
 * 日期选择变更监听器
 */
class UserInfoDateListener implements d_2.a_2 {
    final UserInfoActivity activity;

    UserInfoDateListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Date date) {
        // The picked Date is stored on the activity and shown as yyyy-MM-dd.
        activity.birthday = date;
        activity.tvBirthday.setText(DateUtils.format(activity.birthday, "yyyy-MM-dd"));
    }
}
