package com.just.epractice.act;

import com.just.epractice.util.IdCardUtils;
import com.rengwuxian.materialedittext.a.b;

import org.a.a.aw;
import org.a.a.c_2;

class DateNotBeforeValidator extends b {
    final CommonInputActivity activity;

    DateNotBeforeValidator(CommonInputActivity activity, String errorMessage) {
        super(errorMessage);
        this.activity = activity;
    }

    @Override
    public boolean a(CharSequence text, boolean isEmpty) {
        c_2 birthDate = org.a.a.e.a_2.a("yyyy-MM-dd").e(IdCardUtils.extractBirthday(text.toString()));
        int intervalDays = aw.a(birthDate, c_2.a()).c();
        return intervalDays >= this.activity.inputParams.getMinDays();
    }
}
