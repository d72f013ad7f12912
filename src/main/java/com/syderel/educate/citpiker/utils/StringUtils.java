package com.syderel.educate.citpiker.utils;

/**
 * String helpers of the city picker.
 */
public class StringUtils {

    /**
     * Turns a location's city and district into the short place name the city list uses: a county
     * ("同安县") gives the county without "县", otherwise the city without a trailing "市", e.g.
     * ("厦门市", "思明区") gives "厦门". Never returns null: with no city and no county it returns "".
     */
    public static String extractLocation(String city, String district) {
        if (district != null && district.endsWith("县") && district.length() > 1) {
            return district.substring(0, district.length() - 1);
        }
        if (city == null) {
            return "";
        }
        if (city.endsWith("市") && city.length() > 1) {
            return city.substring(0, city.length() - 1);
        }
        return city;
    }
}
