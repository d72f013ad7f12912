/*
 * Checks the update prompt MainActivity raises on start from the server's versions table. A
 * version newer than the app's gives a cancellable dialog, sets the new-version flag in UserCache
 * and shows the Mine tab's red dot. After a cancel, a later start answers the check again but
 * shows no dialog. A forced version added for one test hides cancel and starts DownloadService
 * with the file URL on OK. It keeps the dialog up, and a back key closes the dialog and finishes
 * Main.
 */
package com.syderel.educate.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.base.MainActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.service.DownloadService;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The version check when Home loads (checkVersion against the app's version code 1). */
public class VersionCheckTest extends TabsTestBase {

    /**
     * The app's UserCache, where the version check records whether a newer version exists.
     */
    private static UserCache cache() {
        return UserCache.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aNewerVersionIsOfferedOnceAndMarksMine() {
        MainActivity main = startMain();
        waitFor(() -> dialogWith("1.1版：新增宝宝才艺，优化充值体验。") != null);
        assertTrue(cache().getHasNewVeision());
        showTab(main, R.id.rb_mine);
        assertEquals(View.VISIBLE, tab(main, "tab_mine").findViewById(R.id.tv_mine_red).getVisibility());
        tap(dialogWith("1.1版：新增宝宝才艺，优化充值体验。").findViewById(R.id.cancel));
        main.finish();

        // Clearing the flag means the wait below can pass only once the second start's check has
        // set it again; otherwise it would pass at once.
        cache().putHasNewVeision(false);
        startMain();
        waitFor(() -> cache().getHasNewVeision());   // the check has been answered again
        // With the flag set again but no dialog, the newer version was offered only on the first
        // start.
        assertNull(dialogWith("1.1版：新增宝宝才艺，优化充值体验。"));
    }

    @Test
    public void aForcedUpdateCanOnlyBeTakenOrLeft() {
        JsonObject forced = new JsonObject();
        // versionOrder 3 is above the app's version code 1, so this entry is newer than the
        // installed app.
        forced.addProperty("versionOrder", "3");
        forced.addProperty("version", "2.0");
        forced.addProperty("type", "android");
        forced.addProperty("fileUrl", "http://wx.edu-portal.example/download/educate-2.0.apk");
        forced.addProperty("needUpdate", "1");
        forced.addProperty("needMessage", "请更新到2.0版后继续使用");
        // server.store is changed under its own lock because the server reads it while answering
        // the app's requests.
        synchronized (server.store) {
            server.store.table("versions").add(forced);
        }
        try {
            MainActivity main = startMain();
            waitFor(() -> dialogWith("请更新到2.0版后继续使用") != null);
            Dialog dialog = dialogWith("请更新到2.0版后继续使用");
            assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
            tap(dialog.findViewById(R.id.ok));
            // getNextStartedService pops the latest service start that Robolectric recorded for
            // the application.
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
            assertEquals("http://wx.edu-portal.example/download/educate-2.0.apk", download.getStringExtra("url"));
            assertNotNull(dialogWith("请更新到2.0版后继续使用"));   // still there

            // A back key sent straight to the dialog; the two checks after it show that it closes
            // the dialog and finishes Main.
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertNull(dialogWith("请更新到2.0版后继续使用"));
            assertTrue(main.isFinishing());
        } finally {
            // Removes exactly this object by identity, in finally, so the forced version cannot
            // reach other tests even when an assertion fails.
            synchronized (server.store) {
                server.store.remove("versions", v -> v == forced);
            }
        }
    }
}
