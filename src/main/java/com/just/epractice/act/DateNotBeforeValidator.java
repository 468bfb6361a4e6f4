/*
 * Validator that takes the birth date IdCardUtils.getBirthday returns for the entered text and
 * counts the whole years from then until now. It accepts the input only when that count is at
 * least the activity's inputParams.getMinDays() value.
 */
package com.just.epractice.act;

import com.just.epractice.util.IdCardUtils;
import com.rengwuxian.materialedittext.validation.METValidator;

import org.joda.time.Years;
import org.joda.time.DateTime;

class DateNotBeforeValidator extends METValidator {
    final CommonInputActivity activity;

    DateNotBeforeValidator(CommonInputActivity activity, String errorMessage) {
        super(errorMessage);
        this.activity = activity;
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        // The birthday string must have the form yyyy-MM-dd, or parseDateTime throws.
        DateTime birthDate = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(IdCardUtils.getBirthday(text.toString()));
        int ageYears = Years.yearsBetween(birthDate, DateTime.now()).getYears();
        return ageYears >= this.activity.inputParams.getMinDays();
    }
}
