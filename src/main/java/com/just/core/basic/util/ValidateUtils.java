package com.just.core.basic.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Format checks of user input. */
public class ValidateUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobileNumber(String text) {
        return !TextUtils.isEmpty(text) && MOBILE.matcher(text).matches();
    }

    /** A mobile number or a fixed-line number (optional area code and extension). */
    public static boolean isPhone(String text) {
        return isMobileNumber(text) || (!TextUtils.isEmpty(text) && PHONE.matcher(text).matches());
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }
}
