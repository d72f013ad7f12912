/*
 * onStartCommand runs on the main thread, marks a download as running and hands the work to one
 * background thread. download streams the file and drives showProgress. When it returns, showDone
 * and Tools.showToast report the result, and a post to the main thread clears the flag and stops
 * the service. Every notification uses one id and one channel, so each call replaces the last, and
 * notificationManager must be set before any notify call.
 */
package com.syderel.educate.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.syderel.educate.R;
import com.syderel.educate.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app. Started with the apk's address in the String extra "url";
 * it saves the file as an .apk in the app's external files folder (the cache folder when there is
 * no external storage), shows the progress in a notification, and stops itself when the download
 * ends. A start without a url, or while a download runs, does nothing.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 0x5201;

    private NotificationManager notificationManager;
    private volatile boolean downloading;
    /**
     * Id of the latest start, including ignored ones; stopSelf(int) stops the service only for the
     * newest id. Example: the download starts with id 1, a second start with id 2 is ignored, and
     * the end calls stopSelf(2), which stops it, while stopSelf(1) would leave it running.
     */
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra("url");
        lastStartId = startId;
        // While a download runs, the extra start is dropped without calling stopSelf, which would
        // end the running service; an idle start with no url stops at once.
        if (TextUtils.isEmpty(url) || downloading) {
            if (!downloading) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        downloading = true;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel; creating the same channel again leaves the
        // existing one in place.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
                    NotificationManager.IMPORTANCE_LOW));
        }
        showProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = download(url);
                showDone(apk != null);
                Tools.showToast(apk != null ? "下载完成" : "下载失败");
                // The flag is cleared on the main thread, where onStartCommand reads it, so a
                // start arriving before this post still sees the download as running.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        stopSelf(lastStartId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Saves url to the apk file, updating the notification at each whole percent. Returns the file,
     * or null when the download failed (a partial file is deleted).
     */
    private File download(String url) {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getCacheDir();
        }
        File apk = new File(dir, apkName(url));
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download " + url + ": HTTP " + conn.getResponseCode());
                return null;
            }
            // This is -1 when the server sends no length; the total > 0 check then skips all
            // progress updates.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int shown = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Long math keeps done * 100 from overflowing; e.g. total 5,000,000 and
                        // done 1,234,567 give 123,456,700 / 5,000,000 = 24.
                        int percent = (int) (done * 100 / total);
                        // Only a higher whole percent redraws, so there are at most 100 updates
                        // however small the reads are.
                        if (percent > shown) {
                            shown = percent;
                            showProgress(percent);
                        }
                    }
                }
            } finally {
                // Closed even when a read or write throws; the exception then reaches the catch,
                // which deletes the partial file.
                out.close();
                in.close();
            }
            return apk;
        } catch (Exception e) {
            Log.e(TAG, "download " + url + " failed: " + e);
            apk.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The file name of the url's last path part when it ends with .apk, else "update.apk".
     */
    private static String apkName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // Example: a url ending in "/dl/app-2.apk?v=3" loses "?v=3" and yields "app-2.apk". A url
        // ending in "/" gives "" and falls back, and length > 4 sends a bare ".apk" to
        // "update.apk".
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.endsWith(".apk") && name.length() > 4 ? name : "update.apk";
    }

    private void showProgress(int percent) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.update_notification);
        views.setTextViewText(R.id.notificationTitle, "正在下载新版本");
        views.setTextViewText(R.id.notificationPercent, percent + "%");
        views.setProgressBar(R.id.notificationProgress, 100, percent, false);
        notify(views, android.R.drawable.stat_sys_download, true);
    }

    private void showDone(boolean ok) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.update_notification);
        views.setTextViewText(R.id.notificationTitle, ok ? "下载完成" : "下载失败");
        views.setTextViewText(R.id.notificationPercent, ok ? "100%" : "");
        views.setProgressBar(R.id.notificationProgress, 100, ok ? 100 : 0, false);
        // Not ongoing and set to auto-cancel, so the user can swipe it away or clear it with a
        // tap.
        notify(views, android.R.drawable.stat_sys_download_done, false);
    }

    @SuppressWarnings("deprecation")
    private void notify(RemoteViews views, int icon, boolean ongoing) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setSmallIcon(icon).setContent(views).setOngoing(ongoing).setAutoCancel(!ongoing);
        notificationManager.notify(NOTIFICATION_ID, builder.getNotification());
    }
}
