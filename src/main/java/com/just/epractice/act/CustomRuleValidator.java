/*
 * Validator for a material edit text that accepts the text only when IdCardUtils.isValid accepts
 * it, whether or not the field is empty.
 */
package com.just.epractice.act;

import com.just.epractice.util.IdCardUtils;
import com.rengwuxian.materialedittext.validation.METValidator;

class CustomRuleValidator extends METValidator {
    final CommonInputActivity activity;

    CustomRuleValidator(CommonInputActivity activity, String errorMessage) {
        super(errorMessage);
        this.activity = activity;
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        return IdCardUtils.isValid(text.toString());
    }
}
