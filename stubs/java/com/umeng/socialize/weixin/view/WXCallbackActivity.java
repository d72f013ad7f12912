/*
 * Stand-in for the Umeng Share SDK's WXCallbackActivity, written for this project (not the real
 * SDK): WeChat never calls back here because nothing is shared through it, so when the activity is
 * started anyway it just closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * The WeChat share callback screen; closes at once.
 */
public class WXCallbackActivity extends Activity {

    public WXCallbackActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
