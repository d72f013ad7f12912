/*
 * Stand-in for the Umeng Share SDK's UMShareListener, written for this project (not the real SDK):
 * the callback the ShareAction stand-in reports to (old API: no onStart).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Outcome of a share.
 */
public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
