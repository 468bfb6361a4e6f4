/*
 * Validator for an optional contact field: empty text passes, and any other text must be accepted
 * by ValidateUtils.isPhone or ValidateUtils.isEmail.
 */
package com.just.epractice.act;

import android.text.TextUtils;

import com.just.core.basic.util.ValidateUtils;
import com.rengwuxian.materialedittext.validation.METValidator;

class PhoneOrEmailValidator extends METValidator {
    final CommonInputActivity activity;

    PhoneOrEmailValidator(CommonInputActivity activity, String errorMessage) {
        super(errorMessage);
        this.activity = activity;
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        // The phone check runs first; the email check runs only when the phone check fails.
        return ValidateUtils.isPhone(text.toString()) || ValidateUtils.isEmail(text.toString());
    }
}
