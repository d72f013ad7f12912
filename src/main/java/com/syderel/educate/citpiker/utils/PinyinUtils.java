/*
 * Maps a pinyin string to an index letter, using "热门" or "定位" for non-letter prefixes.
 */
package com.syderel.educate.citpiker.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    //获取首字母
    public static String getFirstLetter(String pinyin) {
        if(TextUtils.isEmpty(pinyin)){
            return "定位";
        }
        // Only the first character decides the result, so "beijing" gives "B".
        String c = pinyin.substring(0, 1);
        Pattern p = Pattern.compile("^[A-Za-z]+$");
        if (p.matcher(c).matches()) {
            return c.toUpperCase();
        } else {
            // A leading "1" selects "热门"; a "0" or any other non-letter falls back to "定位".
            if("0".equals(c)){
                return "定位";
            } else if("1".equals(c)){
                return "热门";
            } else{
                return "定位";
            }
        }
    }
}
