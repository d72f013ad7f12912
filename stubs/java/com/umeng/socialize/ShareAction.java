/*
 * Stand-in for the Umeng Share SDK's ShareAction, written for this project (not the real SDK): no
 * share board is shown and nothing leaves the machine. open() keeps what would be shared in
 * ShareAction.lastShared and reports it to the callback's onResult with the first platform of the
 * display list, as if the user had picked that platform and the share had gone through.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Builds a share (title, text, image, link) and "opens" it.
 */
public class ShareAction {

    /** The share last opened by any ShareAction, or null before the first open(). */
    public static volatile Shared lastShared;

    private SHARE_MEDIA[] displayList;
    private String title;
    private String text;
    private UMImage media;
    private String targetUrl;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Records the share in {@link #lastShared} and calls the callback's onResult right away with
     * the first platform of the display list.
     */
    public void open() {
        SHARE_MEDIA platform = displayList[0];
        lastShared = new Shared(title, text, media == null ? null : media.getUrl(), targetUrl, platform);
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    /**
     * What one open() would have shared.
     */
    public static final class Shared {
        public final String title;
        public final String text;
        public final String imageUrl;
        public final String targetUrl;
        public final SHARE_MEDIA platform;

        Shared(String title, String text, String imageUrl, String targetUrl, SHARE_MEDIA platform) {
            this.title = title;
            this.text = text;
            this.imageUrl = imageUrl;
            this.targetUrl = targetUrl;
            this.platform = platform;
        }
    }
}
