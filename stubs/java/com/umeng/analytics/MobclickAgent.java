/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, written for this project (not the real
 * SDK): it takes the calls the app makes and keeps nothing, not even its start configuration.
 * Nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Page and start-up analytics; nothing leaves the machine.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    /**
     * The app key and channel the app starts analytics with (not kept).
     */
    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
        }
    }
}
