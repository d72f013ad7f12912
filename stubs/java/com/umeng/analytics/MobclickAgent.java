/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, written for this project (not the real
 * SDK): it only records, in memory, the configuration it was started with and the page that is
 * currently resumed. Nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Page and start-up analytics, kept in memory only.
 */
public class MobclickAgent {

    /** The configuration last passed to {@link #startWithConfigure}, or null before that. */
    public static volatile UMAnalyticsConfig startedConfig;

    /** Class name of the context last resumed, or null after it paused (or before any resume). */
    public static volatile String resumedPage;

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        resumedPage = context.getClass().getName();
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(resumedPage)) {
            resumedPage = null;
        }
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
