/*
 * Loads images into ImageViews through Glide, with a default picture shown while loading and on
 * failure. showImgAnimate and showImgNoAnimate check MyUtils before loading, and may show only the
 * default square picture without requesting the URL. The many showImgSimple and
 * showImgSimpleSquare overloads only fill in defaults and pass everything to the eight-argument
 * showImgSimple. That method picks a circle or round transform and picks cross-fade or no
 * animation. getBitmap is the only synchronous path: it blocks the calling thread and returns a
 * decoded Bitmap.
 */
package com.syderel.educate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.syderel.educate.R;
import com.syderel.educate.widget.GlideCircleTransform;
import com.syderel.educate.widget.GlideRoundTransform;

import java.util.concurrent.ExecutionException;

public class GlideUtils {

    /**
     * 常用的showImg
     */
    public static void showImgAnimate(Context c, String url, ImageView imageView) {
        // When MyUtils.isCheckedWifi() is true, the URL is loaded only if MyUtils.isWifiNet() is
        // also true; otherwise the default square picture is loaded and the URL is never
        // requested. When isCheckedWifi() is false, the URL always loads, with the square default
        // as both placeholder and error image.
        if (MyUtils.isCheckedWifi()) {
            if (MyUtils.isWifiNet()) {
                Glide.with(c).load(url)
                        .placeholder(R.mipmap.ic_default_square_picture)
                        .error(R.mipmap.ic_default_square_picture)
                        .crossFade().into(imageView);
            } else {
                // Loading a local resource into the view replaces any earlier Glide request on it,
                // so no network fetch runs for this view.
                Glide.with(c).load(R.mipmap.ic_default_square_picture).into(imageView);
            }
        } else {
            Glide.with(c).load(url)
                    .placeholder(R.mipmap.ic_default_square_picture)
                    .error(R.mipmap.ic_default_square_picture)
                    .crossFade().into(imageView);
        }
    }

    /**
     * Returns a 600x600 center-cropped Bitmap for the URL, or null when the wait is interrupted or
     * the load fails; both cases only print a stack trace.
     */
    public static Bitmap getBitmap(Context c, String url) {
        FutureTarget<Bitmap> future = null;
        Bitmap myBitmap = null;
        try {
            future = Glide.with(c).load(url)
                    .asBitmap() //必须
                    .centerCrop()
                    .into(600, 600);
            // get() blocks until Glide finishes decoding, so this call belongs on a background
            // thread and not on the main thread.
            myBitmap = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    /**
     * Same network check and defaults as showImgAnimate, but dontAnimate makes the image appear
     * without a cross-fade.
     */
    public static void showImgNoAnimate(Context c, String url, ImageView imageView) {
        if (MyUtils.isCheckedWifi()) {
            if (MyUtils.isWifiNet()) {
                Glide.with(c).load(url)
                        .placeholder(R.mipmap.ic_default_square_picture)
                        .error(R.mipmap.ic_default_square_picture)
                        .dontAnimate().into(imageView);
            } else {
                Glide.with(c).load(R.mipmap.ic_default_square_picture).into(imageView);
            }
        } else {
            Glide.with(c).load(url)
                    .placeholder(R.mipmap.ic_default_square_picture)
                    .error(R.mipmap.ic_default_square_picture)
                    .dontAnimate().into(imageView);
        }

    }

    /**
     * Here url is a drawable resource id rather than a string, so no network check is done; the
     * non-square default picture is used as placeholder and error image.
     */
    public static void showImgLocal(Context c, int url, ImageView imageView) {
        Glide.with(c).load(url)
                .placeholder(R.mipmap.ic_default_picture)
                .error(R.mipmap.ic_default_picture)
                .dontAnimate().into(imageView);
    }

    /**
     * Same as showImgLocal but with the square default picture as placeholder and error image.
     */
    public static void showImgLocalSquare(Context c, int url, ImageView imageView) {
        Glide.with(c).load(url)
                .placeholder(R.mipmap.ic_default_square_picture)
                .error(R.mipmap.ic_default_square_picture)
                .dontAnimate().into(imageView);
    }

    /**
     * The overloads from here on differ only in which defaults they pass: angle 0, no animation,
     * ARGB_8888, and the plain or square default picture unless the caller supplies one.
     */
    public static void showImgSimple(Context c, String url, ImageView imageView) {
        showImgSimple(c, url, imageView, 0, false, R.mipmap.ic_default_picture, R.mipmap.ic_default_picture, Bitmap.Config.ARGB_8888);
    }

    public static void showImgSimple(Context c, String url, ImageView imageView, Bitmap.Config config) {
        showImgSimple(c, url, imageView, 0, false, R.mipmap.ic_default_picture, R.mipmap.ic_default_picture, config);
    }

    /**
     * The two ints here are placeholder and failure images, not an angle. The angle-only overload
     * takes a single int after the view.
     */
    public static void showImgSimple(Context c, String url, ImageView imageView, int placeholderImg, int failImg) {
        showImgSimple(c, url, imageView, 0, false, placeholderImg, failImg, Bitmap.Config.ARGB_8888);
    }

    public static void showImgSimpleSquare(Context c, String url, ImageView imageView) {
        showImgSimple(c, url, imageView, 0, false, R.mipmap.ic_default_square_picture, R.mipmap.ic_default_square_picture, Bitmap.Config.ARGB_8888);
    }

    public static void showImgSimpleSquare(Context c, String url, ImageView imageView, Bitmap.Config config) {
        showImgSimple(c, url, imageView, 0, false, R.mipmap.ic_default_square_picture, R.mipmap.ic_default_square_picture, config);
    }

    public static void showImgSimpleByPlaceholder(Context c, String url, ImageView imageView, int placeholderImg) {
        showImgSimple(c, url, imageView, 0, false, placeholderImg, R.mipmap.ic_default_picture, Bitmap.Config.ARGB_8888);
    }

    public static void showImgSimpleByPlaceholderSquare(Context c, String url, ImageView imageView, int placeholderImg) {
        showImgSimple(c, url, imageView, 0, false, placeholderImg, R.mipmap.ic_default_square_picture, Bitmap.Config.ARGB_8888);
    }

    public static void showImgSimpleByFailImg(Context c, String url, ImageView imageView, int failImg) {
        showImgSimple(c, url, imageView, 0, false, R.mipmap.ic_default_picture, failImg, Bitmap.Config.ARGB_8888);
    }

    public static void showImgSimpleByFailImgSquare(Context c, String url, ImageView imageView, int failImg) {
        showImgSimple(c, url, imageView, 0, false, R.mipmap.ic_default_square_picture, failImg, Bitmap.Config.ARGB_8888);
    }

    public static void showImgSimple(Context c, String url, ImageView imageView, boolean isAnim) {
        showImgSimple(c, url, imageView, 0, isAnim, R.mipmap.ic_default_picture, R.mipmap.ic_default_picture, Bitmap.Config.ARGB_8888);
    }

    public static void showImgSimpleSquare(Context c, String url, ImageView imageView, boolean isAnim) {
        showImgSimple(c, url, imageView, 0, isAnim, R.mipmap.ic_default_square_picture, R.mipmap.ic_default_square_picture, Bitmap.Config.ARGB_8888);
    }

    /**
     * Passing exactly 90 gives a circle-cropped image; any other angle is handed to
     * GlideRoundTransform.
     */
    public static void showImgSimple(Context c, String url, ImageView imageView, int angle) {
        showImgSimple(c, url, imageView, angle, false, R.mipmap.ic_default_picture, R.mipmap.ic_default_picture, Bitmap.Config.ARGB_8888);
    }

    public static void showImgSimple(Context c, String url, ImageView imageView, int angle, Bitmap.Config config) {
        showImgSimple(c, url, imageView, angle, false, R.mipmap.ic_default_picture, R.mipmap.ic_default_picture, config);
    }

    public static void showImgSimpleSquare(Context c, String url, ImageView imageView, int angle) {
        showImgSimple(c, url, imageView, angle, false, R.mipmap.ic_default_square_picture, R.mipmap.ic_default_square_picture, Bitmap.Config.ARGB_8888);
    }

    public static void showImgSimpleSquare(Context c, String url, ImageView imageView, int angle, Bitmap.Config config) {
        showImgSimple(c, url, imageView, angle, false, R.mipmap.ic_default_square_picture, R.mipmap.ic_default_square_picture, config);
    }

    /**
     * Builds one Glide request from four choices: transform from angle, fade from isAnim, and
     * placeholderImg, failImg and config passed straight through. The four branches differ only in
     * those two switches.
     */
    public static void showImgSimple(Context c, String url, ImageView imageView, int angle, boolean isAnim, int placeholderImg, int failImg, Bitmap.Config config) {
        // A null context skips the load entirely and leaves the view as it was; imageView is not
        // checked.
        if (c != null) {
            if (isAnim) {
                // Only the exact value 90 selects GlideCircleTransform; 0, 45 or 180 all go to
                // GlideRoundTransform with that value.
                if (angle == 90) {
                    Glide.with(c).load(url).transform(new GlideCircleTransform(c, config))
                            .placeholder(placeholderImg)
                            .error(failImg)
                            .crossFade().into(imageView);
                } else {
                    Glide.with(c).load(url).transform(new GlideRoundTransform(c, angle, config))
                            .placeholder(placeholderImg)
                            .error(failImg)
                            .crossFade().into(imageView);
                }
            } else {
                if (angle == 90) {
                    Glide.with(c).load(url).transform(new GlideCircleTransform(c, config))
                            .placeholder(placeholderImg)
                            .error(failImg)
                            .dontAnimate().into(imageView);
                } else {
                    Glide.with(c).load(url).transform(new GlideRoundTransform(c, angle, config))
                            .placeholder(placeholderImg)
                            .error(failImg)
                            .dontAnimate().into(imageView);
                }
            }
        }
    }

}
