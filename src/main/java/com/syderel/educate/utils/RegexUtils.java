package com.syderel.educate.utils;

import java.util.regex.Pattern;

/**
 * Checks of what users type into the forms: phone numbers and e-mail addresses.
 */
public class RegexUtils {

    /** A mainland China mobile number: 11 digits starting 13 to 19, e.g. 13812345678. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A fixed-line number of 7 or 8 digits, with or without an area code and extension:
     * 0592-1234567, 05921234567, 1234567, 010-12345678-123; or a 400/800 service number such as
     * 400-123-4567.
     */
    private static final Pattern FIXED_LINE = Pattern.compile(
            "^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,4})?$|^[48]00-?\\d{3}-?\\d{4}$");

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * True for a mainland mobile number (11 digits, 13x to 19x). Surrounding blanks are ignored.
     */
    public static boolean isMobilePhoneNumber(String str) {
        return str != null && MOBILE.matcher(str.trim()).matches();
    }

    /**
     * True for a contact number: a mobile number or a fixed-line/service number.
     */
    public static boolean isPhoneNumber(String str) {
        if (str == null) {
            return false;
        }
        String s = str.trim();
        return MOBILE.matcher(s).matches() || FIXED_LINE.matcher(s).matches();
    }

    /**
     * True for an e-mail address such as name@example.com.
     */
    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }
}
