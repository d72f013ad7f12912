/*
 * Drives the about screen the way a user reaches it from settings. It checks the version label,
 * then follows the intro row into a WebActivity and checks that it loads the URL cached
 * beforehand. It then checks the share toast and the rating dialog's text. The intro URL must be
 * in the user cache before the screens start, because the WebView's loaded URL is compared against
 * that exact string.
 */
package com.syderel.educate.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.activity.AboutMineActivity;
import com.syderel.educate.mine.activity.SettingActivity;
import com.syderel.educate.mine.activity.WebActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** About us: the version, the intro page (WebActivity), sharing the app and the rating tip. */
public class AboutMineTest extends StandInTestBase {

    @Test
    public void showsTheIntroSharesAndAsksForARating() {
        String intro = "http://wx.edu-portal.example/intro/index.html";
        // Written before any screen starts, so the web screen opened later reads this value and
        // the final URL check can compare against the same string.
        UserCache.getInstance(RuntimeEnvironment.getApplication()).putIntroUrl(intro);   // cached by the Mine tab
        SettingActivity settings = start(SettingActivity.class);
        click(settings, R.id.relative_about_mine);
        // The about screen is started from the intent that settings fired, so it gets the same
        // extras a real tap would give it.
        AboutMineActivity activity = start(AboutMineActivity.class, nextStarted(settings));
        assertEquals("1.0", text(activity, R.id.tv_about_version_name));

        click(activity, R.id.relative_about_brief);
        Intent next = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        WebActivity web = start(WebActivity.class, next);
        assertTrue(text(web, R.id.titlebar_text_title).endsWith("简介"));
        assertEquals(intro, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // The web screen stays open; the share and rating clicks below go straight to the about
        // screen.
        click(activity, R.id.relative_about_share);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.relative_qudafen);
        assertEquals("喜欢我们 可以到应用商城\n给我们好评喔~", Screens.dialogMessage());
    }
}
