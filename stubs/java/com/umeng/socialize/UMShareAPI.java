/*
 * Stand-in for the Umeng Share SDK's UMShareAPI, written for this project (not the real SDK): no
 * platform screen is ever started, so there is no activity result to handle.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point the activities forward their results to.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Does nothing: the stand-in starts no platform screen whose result would come back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
