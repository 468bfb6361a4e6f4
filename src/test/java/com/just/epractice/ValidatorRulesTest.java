/*
 * Checks the rules of the input screen's validate types and of IdCardUtils. refused() launches
 * CommonInputActivity with a built config, types the text and presses submit. A finishing screen
 * means the text was accepted and returned as the result; otherwise the field's error is read
 * back. The second test calls IdCardUtils directly for validity, birthday and gender.
 */
package com.just.epractice;

import android.content.Intent;

import com.just.epractice.act.CommonInputActivity;
import com.just.epractice.util.IdCardUtils;
import com.just.epractice.util.InputConfig;
import com.just.epractice.util.InputConfig.ValidateType;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Test;

import static com.just.epractice.PracticeScreens.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the input screen's validators and the ID card rules. */
public class ValidatorRulesTest extends AppTestBase {

    /** What each validate type of the input screen refuses (with its message) and lets through. */
    @Test
    public void inputScreenValidators() {
        // setMinDays(16) acts as a minimum age in years: a number born in 2090 passes the format
        // checks but gets the age message instead.
        InputConfig.Builder card = config(ValidateType.CARD_ID, "身份证号码不正确").setMinDays(16);
        // Differs from the accepted 110101199001011237 only in its check digit, so it is refused.
        assertEquals("身份证号码不正确", refused(card, "110101199001011236"));
        // Month 13 makes the embedded date invalid.
        assertEquals("身份证号码不正确", refused(card, "110101199013011237"));
        // Unlike the email and phone types, the card type refuses empty input.
        assertEquals("身份证号码不正确", refused(card, ""));
        assertEquals("年龄必须大于16岁", refused(card, "110101209001011233"));
        // An upper-case X is accepted as the check digit.
        assertNull(refused(card, "11010119900101100X"));

        InputConfig.Builder email = config(ValidateType.EMAIL, "电子邮箱格式不正确");
        assertEquals("电子邮箱格式不正确", refused(email, "zs@example"));
        // Empty input passes the email type, so the field may be left blank.
        assertNull(refused(email, ""));
        assertNull(refused(email, "zs@example.com"));

        InputConfig.Builder phone = config(ValidateType.MOBILE_PHONE, "联系电话不正确");
        assertEquals("联系电话不正确", refused(phone, "80001"));
        assertNull(refused(phone, "0511-80001001"));
        // An email address, a landline with area code and empty text all pass the phone type; only
        // the short number is refused.
        assertNull(refused(phone, "zs@example.com"));
        assertNull(refused(phone, ""));

        // For the REGEX type the sample text carries the pattern, and a leading zero fails it.
        InputConfig.Builder qq = config(ValidateType.REGEX, "QQ号码不正确").setSampleText("^[1-9][0-9]{4,11}$");
        assertEquals("QQ号码不正确", refused(qq, "01234"));
        assertNull(refused(qq, "10001"));
    }

    @Test
    public void idCardCheckDigitDateAndBirthday() {
        assertTrue(IdCardUtils.isValid("110101199001011237"));
        assertTrue(IdCardUtils.isValid("11010119900101100X"));
        // Only an upper-case X counts as a letter check digit; a lower-case x, or a letter in any
        // other place, makes the number invalid.
        assertFalse(IdCardUtils.isValid("11010119900101100x"));
        assertFalse(IdCardUtils.isValid("110101199001011236"));
        assertFalse(IdCardUtils.isValid("11010119900101123B"));
        assertFalse(IdCardUtils.isValid("1101011990010112A7"));
        // February 30 is refused as a date.
        assertFalse(IdCardUtils.isValid("110101199002301237"));
        assertFalse(IdCardUtils.isValid("1101011990010112"));
        // A 15-digit number is accepted, and its two-digit year is read as 19xx, as the birthday
        // below shows.
        assertTrue(IdCardUtils.isValid("110101900101123"));
        assertFalse(IdCardUtils.isValid("110101901301123"));

        assertEquals("1990-01-01", IdCardUtils.getBirthday("110101199001011237"));
        assertEquals("1990-01-01", IdCardUtils.getBirthday("110101900101123"));
        // A number too short to hold a date gives an empty birthday rather than an exception.
        assertEquals("", IdCardUtils.getBirthday("1101"));
        // With 3 as the seventeenth digit the gender is "1"; with 0 it is "0".
        assertEquals("1", IdCardUtils.getGender("110101199001011237"));
        assertEquals("0", IdCardUtils.getGender("11010119900101100X"));
    }

    private static InputConfig.Builder config(ValidateType type, String message) {
        // setPattern carries the message the screen shows on refusal, which the assertions compare
        // against.
        return new InputConfig.Builder(null).setTitle("输入").setValidateType(type).setPattern(message);
    }

    /** The error the input screen shows for the text, or null when it gives the text back as its result. */
    private static String refused(InputConfig.Builder config, String text) {
        CommonInputActivity input = launch(CommonInputActivity.class,
                new Intent().putExtra(InputConfig.Builder.KEY_PARAMS, config));
        type(input, R.id.et_content, text);
        menu(input, R.id.m_action_submit);
        if (input.isFinishing()) {
            // On acceptance the result intent must carry exactly the typed text.
            assertEquals(text, shadowOf(input).getResultIntent().getStringExtra(InputConfig.Builder.KEY_CONTENT));
            return null;
        }
        // String.valueOf turns a missing error into the text "null" instead of returning null.
        return String.valueOf(((MaterialEditText) input.findViewById(R.id.et_content)).getError());
    }
}
