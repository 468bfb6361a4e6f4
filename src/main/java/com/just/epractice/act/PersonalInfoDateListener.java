package com.just.epractice.act;

import com.bigkoo.pickerview.d_2;
import com.just.core.util.DateUtils;

import java.util.Date;

class PersonalInfoDateListener implements d_2.a_2 {
    final UserInfoActivity activity;

    PersonalInfoDateListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Date date) {
        this.activity.birthday = date;
        this.activity.tvBirthday.setText(DateUtils.format(this.activity.birthday, "yyyy-MM-dd"));
    }
}
