package com.syderel.educate.utils;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.syderel.educate.base.MyApplication;

/**
 * Screen size, for dialogs sized as a part of the screen width.
 */
public class DisplayUtil {

    /**
     * The screen size in pixels: x is the width, y the height (in the current orientation).
     */
    public static Point getDisplayMetrics() {
        DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
