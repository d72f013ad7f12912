package com.syderel.educate.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers used all over the app: toasts, screen sizes, times and a file download.
 */
public class Tools {

    private static final String TAG = "Tools";

    /**
     * Shows a short toast through ToastUtils.showToastShort. Callable from any thread: off the main
     * thread the toast is posted to it.
     */
    public static void showToast(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.showToastShort(text);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastShort(text);
                }
            });
        }
    }

    /**
     * Shows a long toast through ToastUtils.showToastLong (callable from any thread).
     */
    public static void showToastLong(String text) {
        ToastUtils.showToastLong(text);
    }

    /**
     * Asks for dark status-bar text and icons (for a white status bar), the way Android 6.0 and
     * later do it. Returns false when the window can't do it (older systems or no window).
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        if (window == null || Build.VERSION.SDK_INT < 23) {
            return false;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /**
     * Converts dp to pixels for the screen of context, rounded: 10 dp at density 3 is 30 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Formats a server time in seconds since 1970 as "yyyy-MM-dd HH:mm".
     */
    public static String getStringYMDHM(int seconds) {
        return getStringTime(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * Formats a server time in seconds since 1970 as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getStringYMDHMS(int seconds) {
        return getStringTime(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Formats a server time in seconds since 1970 with pattern, in the phone's time zone.
     */
    public static String getStringTime(int seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * Age in whole years on today's date of someone born on birthday: 5 from the 5th birthday up
     * to the day before the 6th. A birthday in the future gives 0.
     */
    public static int getAgeByBirthday(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        if (born.after(now)) {
            return 0;
        }
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int bornMonth = born.get(Calendar.MONTH);
        if (nowMonth < bornMonth
                || (nowMonth == bornMonth && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Downloads url into the file filename on a background thread and returns at once. Missing
     * parent folders are made. A failure is only logged and leaves no partial file.
     */
    public static void download(final String url, final String filename) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(filename);
                HttpURLConnection conn = null;
                try {
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "download " + url + ": HTTP " + conn.getResponseCode());
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "download " + url + " failed: " + e);
                    file.delete();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
