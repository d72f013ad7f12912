package com.syderel.educate.utils;

import android.util.Log;

/**
 * Log calls of the app, written to android.util.Log.
 */
public class Logger {

    /**
     * Tag of the calls that give none.
     */
    private static final String TAG = "educate";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
