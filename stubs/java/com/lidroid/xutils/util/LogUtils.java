// Stand-in for xUtils 2's LogUtils, written for this project (not the real library).
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Error logging through android.util.Log.
 */
public class LogUtils {

    private static final String TAG = "xUtils";

    private LogUtils() {
    }

    /** Logs msg at error level; a null msg is logged as "null". */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
