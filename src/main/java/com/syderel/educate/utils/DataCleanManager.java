package com.syderel.educate.utils;

import android.content.Context;
import android.os.Environment;

import com.syderel.educate.eventbus.BaseEvent;

import java.io.File;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Size and cleaning of the app's caches (internal and external cache folders, which hold the
 * picture and network caches).
 */
public class DataCleanManager {

    /**
     * The size of all cache folders, readable: "0KB" below 1 KB, else e.g. "12.50KB", "3.20MB",
     * "1.05GB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (isExternalMounted()) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * Deletes everything inside the cache folders on a background thread, then posts
     * new BaseEvent(2) through EventBus (SettingActivity closes its progress dialog on it).
     */
    public static void clearAllCache(final Context context) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteContents(app.getCacheDir());
                if (isExternalMounted()) {
                    deleteContents(app.getExternalCacheDir());
                }
                EventBus.getDefault().post(new BaseEvent(2));
            }
        }).start();
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes the files and folders inside dir, keeping dir itself.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1) {
            return "0KB";
        }
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
