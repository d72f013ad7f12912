/*
 * Covers the settings screen against the test server's data and the app's UserCache.
 * clearsTheCache writes a 4096-byte file into the cache dir, confirms the clear and checks the
 * label and the file. The version tests read the versions table through latest, which returns a
 * field of the row with the highest versionOrder. anUpToDateVersionClearsTheRedDot removes every
 * version above order 1 under the store's lock and puts the saved table back in finally. logsOut
 * registers an Exits subscriber on EventBus to see the exit event before checking the cleared
 * cache and the move to LoginActivity.
 */
package com.syderel.educate.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.mine.activity.SettingActivity;
import com.syderel.educate.service.DownloadService;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Clearing the cache, the version check and the download, logging out. */
public class SettingTest extends StandInTestBase {

    @Test
    public void clearsTheCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/one.bin");
        cached.getParentFile().mkdirs();
        // 4096 bytes make exactly 4 KB, so the size label reads 4.00KB.
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity activity = start(SettingActivity.class);
        assertEquals("4.00KB", text(activity, R.id.tv_clean_size));

        click(activity, R.id.relative_clean);
        assertEquals("您确定要清除所有缓存数据吗", Screens.dialogMessage());
        Screens.dialogOk();
        waitForToast("缓存清理完成!!");
        assertEquals("0KB", text(activity, R.id.tv_clean_size));
        assertFalse(cached.exists());
    }

    @Test
    public void offersAndDownloadsANewerVersion() throws Exception {
        SettingActivity activity = start(SettingActivity.class);
        // Remembering the dialog already shown lets the wait below tell the update dialog apart
        // from it.
        Dialog shown = Screens.dialog();
        click(activity, R.id.relative_about_version);
        waitFor(() -> Screens.dialog() != shown && Screens.dialog().findViewById(R.id.dialog_update_content_tv) != null);
        Dialog update = Screens.dialog();
        assertEquals(latest("message"),
                ((TextView) update.findViewById(R.id.dialog_update_content_tv)).getText().toString());

        update.findViewById(R.id.ok).performClick();
        // Confirming starts DownloadService instead of downloading in the activity; its intent
        // carries the newest fileUrl as "url".
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(latest("fileUrl"), download.getStringExtra("url"));

        // the service fetches the apk from the stand-in
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // Building and starting the service by hand is what runs it, since the activity's start
        // request was only recorded.
        waitForToast("下载完成");
        // The apk is saved in the external files dir under the last path segment of fileUrl, e.g.
        // a url ending in "/app.apk" gives app.apk.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                latest("fileUrl").substring(latest("fileUrl").lastIndexOf('/') + 1));
        assertEquals(latest("apk"), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anUpToDateVersionClearsTheRedDot() {
        // Setting the flag first makes the red dot visible, so the test can watch it go away.
        UserCache.getInstance(RuntimeEnvironment.getApplication()).putHasNewVeision(true);
        SettingActivity activity = start(SettingActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_about_red).getVisibility());
        JsonArray versions;
        // The copy and the removal are done holding the store's lock, and the deep copy keeps the
        // removed rows so they can be put back.
        synchronized (server.store) {
            versions = server.store.table("versions").deepCopy();
            // Only rows with versionOrder above 1 are removed, so the check is expected to find no
            // newer version.
            server.store.remove("versions", v -> v.get("versionOrder").getAsInt() > 1);
        }
        try {
            click(activity, R.id.relative_about_version);
            waitForToast("当前版本为最新版本,无需更新!");
        } finally {
            // Restoring in finally keeps the versions table intact for later tests even if the
            // toast never appears.
            synchronized (server.store) {
                server.store.tables.add("versions", versions);
            }
        }
        assertEquals(View.GONE, activity.findViewById(R.id.tv_about_red).getVisibility());
        assertFalse(UserCache.getInstance(activity).getHasNewVeision());
    }

    @Test
    public void logsOut() {
        String token = login();
        Exits exits = new Exits();
        EventBus.getDefault().register(exits);
        SettingActivity activity = start(SettingActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_exit).getVisibility());

        click(activity, R.id.tv_exit);
        // Choosing cancel must leave the token in place and the screen open.
        Screens.clickDialogItem(1);   // 取消
        assertEquals(token, UserCache.getInstance(activity).getToken());
        assertFalse(activity.isFinishing());

        click(activity, R.id.tv_exit);
        Screens.clickDialogItem(0);   // 退出
        // After logout the cache holds empty strings rather than null.
        assertEquals("", UserCache.getInstance(activity).getToken());
        assertEquals("", UserCache.getInstance(activity).getUserId());
        assertTrue(exits.seen.contains("type_exit"));
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // logged out, the screen has no exit button
        SettingActivity again = start(SettingActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.tv_exit).getVisibility());
    }

    /** A subscriber of the app's string events. */
    public static class Exits {
        /**
         * Collects every string event posted while registered; the tests look for "type_exit".
         */
        final List<String> seen = new ArrayList<>();

        public void onEvent(String event) {
            seen.add(event);
        }
    }

    /** A field of the newest version in the stand-in's data. */
    private static String latest(String key) {
        String value = "";
        // Starting at -1 lets any row with a versionOrder of 0 or more take over; a later row wins
        // only with a strictly higher order.
        int order = -1;
        for (JsonElement e : table("versions")) {
            if (e.getAsJsonObject().get("versionOrder").getAsInt() > order) {
                order = e.getAsJsonObject().get("versionOrder").getAsInt();
                value = standin.Store.str(e.getAsJsonObject(), key);
            }
        }
        // An empty table or a missing or empty field leaves value empty, and this assert fails the
        // test.
        assertNotEquals("", value);
        return value;
    }
}
