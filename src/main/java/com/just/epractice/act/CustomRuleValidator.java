package com.just.epractice.act;

import com.just.epractice.util.IdCardUtils;
import com.rengwuxian.materialedittext.a.b;

class CustomRuleValidator extends b {
    final CommonInputActivity activity;

    CustomRuleValidator(CommonInputActivity activity, String errorMessage) {
        super(errorMessage);
        this.activity = activity;
    }

    @Override
    public boolean a(CharSequence text, boolean isEmpty) {
        return IdCardUtils.isValid(text.toString());
    }
}
