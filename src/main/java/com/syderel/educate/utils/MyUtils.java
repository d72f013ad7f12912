package com.syderel.educate.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.syderel.educate.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers: permission state, network type, app version, empty checks and the system
 * image picker.
 */
public class MyUtils {

    /**
     * Request code of the pickers opened without one; MineInfoActivity, CommentActivity and
     * FetBackActivity match it in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK = 1000;

    /**
     * Most pictures the last initMoreImageConfig2 asked for; getMorePhotoUrl keeps no more.
     */
    private static int morePhotoLimit = Integer.MAX_VALUE;

    /**
     * The app-ops state of permission for this app: 0 allowed, 1 denied by the user (ignored),
     * 2 error, 3 default; -1 when it can't be told (before Android 6.0, or a permission without
     * an app op).
     */
    public static int checkOp(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return -1;
        }
        try {
            String op = AppOpsManager.permissionToOp(permission);
            if (op == null) {
                return -1;
            }
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return -1;
            }
            return appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * The kind of the active connection: "wifi", "2g", "3g", "4g" (LTE and newer), "mobile" for a
     * mobile network of unknown kind, or "none" when there is no connection.
     */
    @SuppressWarnings("deprecation")
    public static String getCurrentNetType() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 18: // IWLAN
            case 19: // LTE_CA
            case 20: // NR (5G)
                return "4g";
            default:
                return "mobile";
        }
    }

    /**
     * True while the active connection is Wi-Fi.
     */
    @SuppressWarnings("deprecation")
    public static boolean isWifiNet() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the user chose to load pictures on Wi-Fi only (the "isLookForWifi" flag of the
     * user cache; off unless set).
     */
    public static boolean isCheckedWifi() {
        return MyApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getBoolean("isLookForWifi", false);
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The app's version code from the package manager; 0 if it can't be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The app's version name from the package manager, e.g. "1.0"; "" if it can't be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True for null, "" and the text "null".
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * True for a null or empty list.
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Opens the system picker for one picture; the result comes to activity's onActivityResult
     * with request code 1000.
     */
    public static void initImageConfig(Activity activity) {
        initImageConfig(activity, REQUEST_CODE_PICK);
    }

    /**
     * Opens the system picker for one picture; the result comes with requestCode.
     */
    public static void initImageConfig(Activity activity, int requestCode) {
        activity.startActivityForResult(pickIntent(false), requestCode);
    }

    /**
     * Opens the system picker for one picture; the result comes with requestCode. The crop sizes
     * are not used: the picture is taken as it is, without a crop screen.
     */
    public static void initImageConfig(Activity activity, int requestCode, int aspectX, int aspectY,
                                       int outputX, int outputY) {
        initImageConfig(activity, requestCode);
    }

    /**
     * Opens the system picker for one picture (logo and licence of the merchant form).
     */
    public static void initImageConfig2(Activity activity, int requestCode) {
        initImageConfig(activity, requestCode);
    }

    /**
     * Opens the system picker for up to maxCount pictures; the result comes with request code 1000
     * and getMorePhotoUrl keeps at most maxCount of them.
     */
    public static void initMoreImageConfig2(Activity activity, int maxCount) {
        morePhotoLimit = maxCount > 0 ? maxCount : Integer.MAX_VALUE;
        activity.startActivityForResult(pickIntent(true), REQUEST_CODE_PICK);
    }

    private static Intent pickIntent(boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (multiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    /**
     * The file path of the picture in a picker result: the path of a file:// Uri, or the _data
     * column of a content:// Uri. Null when there is no Uri or no file path for it.
     */
    public static String getPhotoUrl(Intent data) {
        if (data == null) {
            return null;
        }
        return toPath(data.getData());
    }

    /**
     * The file paths of the pictures in a picker result (several, or one), at most as many as the
     * last initMoreImageConfig2 asked for. Pictures without a file path are left out; the list may
     * be empty but is never null.
     */
    public static List<String> getMorePhotoUrl(Intent data) {
        List<String> paths = new ArrayList<String>();
        if (data == null) {
            return paths;
        }
        ClipData clip = Build.VERSION.SDK_INT >= 16 ? data.getClipData() : null;
        if (clip != null && clip.getItemCount() > 0) {
            for (int i = 0; i < clip.getItemCount() && paths.size() < morePhotoLimit; i++) {
                String path = toPath(clip.getItemAt(i).getUri());
                if (path != null) {
                    paths.add(path);
                }
            }
        } else {
            String path = toPath(data.getData());
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String toPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = MyApplication.getInstance().getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
