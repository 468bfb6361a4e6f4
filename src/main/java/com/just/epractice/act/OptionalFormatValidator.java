/*
 * Validator for an optional email field: empty text passes, and any other text must satisfy
 * ValidateUtils.isEmail.
 */
package com.just.epractice.act;

import android.text.TextUtils;

import com.just.core.basic.util.ValidateUtils;
import com.rengwuxian.materialedittext.validation.METValidator;

class OptionalFormatValidator extends METValidator {
    final CommonInputActivity activity;

    OptionalFormatValidator(CommonInputActivity activity, String errorMessage) {
        super(errorMessage);
        this.activity = activity;
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        // TextUtils.isEmpty also counts null as empty, so null text passes here instead of
        // reaching the email check.
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        return ValidateUtils.isEmail(text.toString());
    }
}
