package com.syderel.educate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's one-off flags ("isFirstGo", "firstCheck") in their own SharedPreferences file.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "app_flags";

    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored text, or "" when key was never stored.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * Stores value under key, written before this returns.
     */
    public void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
