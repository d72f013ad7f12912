/*
 * Saves and reads strings in the private "userInfo" SharedPreferences file through one static
 * reader and editor. initSp must run first, or both fields stay null.
 */
package com.syderel.educate.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static SharedPreferences mUserSP;

    private static SharedPreferences.Editor mUserEdit;

    public static void initSp(Context context) {
        mUserSP = context.getSharedPreferences("userInfo",
                context.MODE_PRIVATE);
        mUserEdit = mUserSP.edit();
    }

    public static void saveString(String tag, String value) {
        // commit() writes to storage before returning.
        mUserEdit.putString(tag, value).commit();
    }

    public static String getString(String tag) {
        // A missing key yields an empty string.
        return mUserSP.getString(tag, "");
    }

}
