/*
 * Central constants for the network layer: server endpoints, directories under external storage
 * where the app keeps files, images and media, and the reply codes a server answer can carry.
 */
package com.syderel.educate.net;

import android.os.Environment;

import java.io.File;

public class Constant {

    //**服务器地址**//
    public final static String SERVER_URL = "http://www.edu-portal.example/";
    public final static String SERVER_URL_QSY = "http://wx.edu-portal.example/xapi/api.php";
    /**
     * NetUtil.sendFiles posts uploads to this endpoint, with the caller's url appended directly
     * after api.php.
     */
    public final static String SERVER_URL_XJJ = "http://wx.edu-portal.example/api5_6/api.php";

    //*程序文件地址*
    public final static String PROJECTPATH = Environment.getExternalStorageDirectory()
            .getPath() + File.separator + "syderel" + File.separator;
    /**
     * These paths are built once when the class loads and end with a separator; for example, a
     * storage root of /storage/emulated/0 gives /storage/emulated/0/syderel/Image/.
     */
    public final static String PROJECTIMAGEPATH = PROJECTPATH + "Image" + File.separator;//图片

    //*媒体文件地址*
    public final static String MEDIA_URL = PROJECTPATH + "Media" + File.separator;


    //*响应**//
    public final static String CODE_SUCCESS = "1200";
    /**
     * The codes are strings, so compare them with equals.
     */
    public final static String CODE_LACK_PARAMETER = "1401";
    public final static String CODE_TYPE_PARAMETER = "1402";
    public final static String CODE_RANGE_PARAMETER = "1403";
    public final static String CODE_FAIL_TO_INSERT = "1501";
    public final static String CODE_NO_DATA = "1504";
    public final static String CODE_TOKEN_NO_EFFECT = "1701";
    public final static String CODE_TOKEN_OVERDUE = "1702";
    public final static String CODE_TOKEN_FAULT = "1703";
    public final static String CODE_NO_GOOD = "1902";

}
