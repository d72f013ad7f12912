/*
 * Stand-in for the Umeng Share SDK's Log, written for this project (not the real SDK): it passes
 * each message on to android.util.Log.
 */
package com.umeng.socialize.utils;

/**
 * Logging as the app calls it through the share SDK.
 */
public class Log {

    private Log() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
