/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, written for this project (not the real
 * SDK): it keeps the configuration it was started with and records nothing else. Nothing is sent
 * anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Page and start-up analytics; nothing leaves the machine.
 */
public class MobclickAgent {

    /** The configuration last passed to {@link #startWithConfigure}, or null before that. */
    public static volatile UMAnalyticsConfig startedConfig;

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        startedConfig = config;
    }

    /**
     * The app key and channel the app starts analytics with.
     */
    public static class UMAnalyticsConfig {
        public final String appKey;
        public final String channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }
}
