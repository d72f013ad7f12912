/*
 * Stand-in for the Umeng Share SDK's UMImage, written for this project (not the real SDK): it only
 * holds the image URL; the image is never downloaded or uploaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, given by its URL.
 */
public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    /** The URL given to the constructor (read by the ShareAction stand-in). */
    public String getUrl() {
        return url;
    }
}
