package com.syderel.educate.utils;

/**
 * Static string checks and formatting. Not the same class as citpiker.utils.StringUtils.
 */
public class StringUtils {

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Like isEmpty, and also true for the text "null" (what JSON's optString gives for a null).
     */
    public static boolean isEmptyAndNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * Cuts a number's text to at most num digits after the point, without rounding:
     * ("24.4799981234", 6) gives "24.479998"; text with fewer digits, or no point, is returned as
     * it is; null gives "".
     */
    public static String getStrForNum(String str, int num) {
        if (str == null) {
            return "";
        }
        int point = str.indexOf('.');
        if (point < 0 || str.length() - point - 1 <= num) {
            return str;
        }
        return num <= 0 ? str.substring(0, point) : str.substring(0, point + 1 + num);
    }
}
