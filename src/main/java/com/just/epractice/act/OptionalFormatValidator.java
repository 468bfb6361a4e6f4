package com.just.epractice.act;

import android.text.TextUtils;

import com.just.core.basic.util.ValidateUtils;
import com.rengwuxian.materialedittext.a.b;

class OptionalFormatValidator extends b {
    final CommonInputActivity activity;

    OptionalFormatValidator(CommonInputActivity activity, String errorMessage) {
        super(errorMessage);
        this.activity = activity;
    }

    @Override
    public boolean a(CharSequence text, boolean isEmpty) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        return ValidateUtils.isValidFormat(text.toString());
    }
}
