/*
 * Checks that the share callback activity can be reached from outside the app. An explicit intent
 * for the package name plus ".wxapi.WXEntryActivity" must resolve to an exported activity, and
 * when started from that intent the activity finishes at once.
 */
package com.syderel.educate.tabs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.wxapi.WXEntryActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The WeChat share callback: WeChat starts the app's package + ".wxapi.WXEntryActivity". */
public class WXEntryTest extends StandInTestBase {

    @Test
    public void weChatCanStartTheCallbackAndItCloses() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The class name is built from the runtime package name, so the check follows the package
        // the app is built under.
        Intent fromWeChat = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(fromWeChat.getComponent(), 0);
        assertNotNull(info);
        assertTrue(info.exported);
        assertTrue(start(WXEntryActivity.class, fromWeChat).isFinishing());
    }
}
