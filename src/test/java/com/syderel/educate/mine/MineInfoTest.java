/*
 * Drives the profile screen and its child screens for the nickname and the talents. Each change is
 * checked both on screen and in the logged-in user's row in the users table, which is read through
 * field. openProfile logs in and waits for the role label, so every test starts after the profile
 * has loaded. Child screens are started from the intent the profile fired, and their results are
 * handed back with receiveResult, after which the profile must show the new value. TalentGrid and
 * pickImage wrap the talent grid and the image picker so the tests can tap and feed them as a user
 * would.
 */
package com.syderel.educate.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.os.Looper;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.activity.BabyTalentActivity;
import com.syderel.educate.mine.activity.ChangeNameActivity;
import com.syderel.educate.mine.activity.MineInfoActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The profile (avatar, role, baby's age, city), the nickname and the baby's talents. */
public class MineInfoTest extends StandInTestBase {

    private MineInfoActivity openProfile() {
        login();
        MineInfoActivity activity = start(MineInfoActivity.class);
        // The role label is empty until the profile data arrives, so a non-empty role marks the
        // screen as loaded.
        waitFor(() -> !text(activity, R.id.tv_info_role).isEmpty());
        return activity;
    }

    @Test
    public void editsRoleAgeAndCity() {
        MineInfoActivity activity = openProfile();
        assertEquals(field("nickname"), text(activity, R.id.tv_info_name));

        // role: the first row is 好爸爸 (roleId 2), the second 好妈妈 (1); pick the other one
        boolean wasMum = "1".equals(field("roleId"));
        click(activity, R.id.relative_info_role);
        Screens.clickDialogItem(wasMum ? 0 : 1);
        waitForToast("修改成功！");
        assertEquals(wasMum ? "是一位好爸爸" : "是一位好妈妈", text(activity, R.id.tv_info_role));
        assertEquals(wasMum ? "2" : "1", field("roleId"));
        // and back: the role on record followed the change, so this choice is sent too
        ShadowToast.reset();
        click(activity, R.id.relative_info_role);
        Screens.clickDialogItem(wasMum ? 1 : 0);
        waitForToast("修改成功！");
        assertEquals(wasMum ? "1" : "2", field("roleId"));

        // baby's age from a birthday five years ago
        ShadowToast.reset();
        // Sets the year wheel to five years back and confirms; the age is the current year minus
        // the picked year, so both the label and the stored babyAge read 5.
        click(activity, R.id.relative_baby_age);
        ((NumberPicker) Screens.popup().getContentView().findViewById(R.id.pengguichu_year))
                .setValue(Calendar.getInstance().get(Calendar.YEAR) - 5);
        Screens.popup().getContentView().findViewById(R.id.pengguichu_confirm).performClick();
        waitForToast("修改成功！");
        assertEquals("5", text(activity, R.id.tv_baby_age));
        assertEquals("5", field("babyAge"));

        // home city, one of the app's: the picker's "省-市" is kept as "省/市"
        ShadowToast.reset();
        click(activity, R.id.relative_info_city);
        Screens.turn(R.id.pengguichu_province, "福建省");
        Screens.turn(R.id.pengguichu_city, "龙岩市");
        Screens.popup().getContentView().findViewById(R.id.pengguichu_confirm).performClick();
        waitForToast("修改成功！");
        assertEquals("福建省/龙岩市", field("address"));
    }

    @Test
    public void setsTheCityBackToTheOneOnRecord() {
        // Sets the user's city on record before the profile opens, so the picker starts from it.
        synchronized (server.store) {
            row("users", "userId", USER_ID).addProperty("address", "福建省/厦门市");
        }
        MineInfoActivity activity = openProfile();
        // Moves to another city and then back to the one on record; each change must still be
        // saved, stored with '/' and shown with '-'.
        for (String city : new String[] {"龙岩市", "厦门市"}) {
            ShadowToast.reset();
            click(activity, R.id.relative_info_city);
            Screens.turn(R.id.pengguichu_province, "福建省");
            Screens.turn(R.id.pengguichu_city, city);
            Screens.popup().getContentView().findViewById(R.id.pengguichu_confirm).performClick();
            waitForToast("修改成功！");
            assertEquals("福建省/" + city, field("address"));
            assertEquals("福建省-" + city, text(activity, R.id.tv_info_city));
        }
    }

    @Test
    public void uploadsThePickedAvatar() throws Exception {
        MineInfoActivity activity = openProfile();
        String before = field("headimgurl");

        // A small PNG well under the size limit; the URL the server returns for it is then checked
        // to serve these same bytes.
        File png = smallPng();
        pickImage(activity, png);
        waitForToast("上传头像成功！");
        String after = field("headimgurl");
        assertNotEquals(before, after);
        // The new avatar URL is written to the user cache as well as to the server row.
        assertEquals(after, UserCache.getInstance(activity).getHeadUrl());
        assertServes(png, after);

        // a picture over the server's limit is refused with 1802
        ShadowToast.reset();
        File big = File.createTempFile("big", ".jpg");
        // Three megabytes of zero bytes, enough to be refused; the stored avatar URL must stay the
        // one from the first upload.
        Files.write(big.toPath(), new byte[3 * 1024 * 1024]);
        pickImage(activity, big);
        waitForToast("您上传的图片太大，请重新选择！");
        assertEquals(after, field("headimgurl"));
    }

    @Test
    public void changesTheNickname() {
        MineInfoActivity profile = openProfile();
        click(profile, R.id.relative_info_name);
        IntentForResult next = shadowOf(profile).getNextStartedActivityForResult();
        ChangeNameActivity activity = start(ChangeNameActivity.class, next.intent);
        EditText name = activity.findViewById(R.id.edit_name);
        // nanoTime modulo 1000 adds a suffix, so each run sets a name that differs from the stored
        // one.
        String newName = "乐乐妈" + System.nanoTime() % 1000;

        name.setText(newName);
        click(activity, R.id.tv_save);
        waitForToast("修改成功！");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(newName, field("nickname"));

        // On the OK result the profile shows the new nickname.
        shadowOf(profile).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertEquals(newName, text(profile, R.id.tv_info_name));
    }

    @Test
    public void nicknameRules() {
        login();
        String current = field("nickname");
        // The current name goes in as the name extra, which the screen compares against when
        // saving.
        Intent intent = new Intent().putExtra("name", current);
        ChangeNameActivity activity = start(ChangeNameActivity.class, intent);
        EditText name = activity.findViewById(R.id.edit_name);

        click(activity, R.id.tv_save);
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
        // Text equal to the field's hint is treated like an empty field.
        name.setText("请输入昵称");
        click(activity, R.id.tv_save);
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        // the unchanged name succeeds without a call
        int calls = server.requests.size();
        // Saving the name unchanged still shows the success toast and closes the screen, but the
        // request count must not change.
        name.setText(current);
        click(activity, R.id.tv_save);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(calls, server.requests.size());
    }

    @Test
    public void choosesAtMostThreeTalents() {
        MineInfoActivity profile = openProfile();
        click(profile, R.id.relative_baby_talent);
        IntentForResult next = shadowOf(profile).getNextStartedActivityForResult();
        BabyTalentActivity activity = start(BabyTalentActivity.class, next.intent);
        TalentGrid grid = new TalentGrid(activity);
        waitFor(() -> grid.size() > 0);

        // Starts from the stored talents and taps unchosen ones until three are chosen; for
        // example, with one talent stored, two more are tapped.
        java.util.List<String> chosen = new java.util.ArrayList<>(
                java.util.Arrays.asList(field("talents").split("/")));
        for (int i = 0; i < grid.size() && chosen.size() < 3; i++) {
            if (!chosen.contains(grid.name(i))) {
                grid.tap(i);
                chosen.add(grid.name(i));
            }
        }
        // Then taps one more unchosen talent, which must be refused with the three-item limit
        // toast.
        for (int i = 0; i < grid.size(); i++) {
            if (!chosen.contains(grid.name(i))) {
                grid.tap(i);
                break;
            }
        }
        assertEquals("每位宝宝最多可选择3项！", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.tv_complete);
        waitForToast("保存成功！");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        java.util.List<String> saved = java.util.Arrays.asList(field("talents").split("/"));
        // The saved list has exactly three entries, and it includes every talent chosen above.
        assertEquals(3, saved.size());
        assertTrue(saved.containsAll(chosen));

        // back on the profile the talents are read again
        shadowOf(profile).receiveResult(next.intent, Activity.RESULT_OK, null);
        // The profile reloads the talents and shows them joined with '、' in their stored order.
        waitFor(() -> text(profile, R.id.tv_baby_talent).equals(String.join("、", saved)));
    }

    @Test
    public void talentsNeedAChoice() {
        login();
        BabyTalentActivity activity = start(BabyTalentActivity.class);
        TalentGrid grid = new TalentGrid(activity);
        waitFor(() -> grid.size() > 0);
        click(activity, R.id.tv_complete);
        // Completing without picking anything is refused, and the screen stays open.
        assertEquals("请选择才艺", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    /** The talents grid as the user sees it. */
    private static class TalentGrid {
        private final android.widget.GridView grid;

        TalentGrid(BabyTalentActivity activity) {
            grid = activity.findViewById(R.id.gridview_talent);
        }

        /**
         * Counts the grid's laid-out children rather than its adapter items, so only cells that
         * have been drawn are named or tapped.
         */
        int size() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // lets the grid lay out its rows
            return grid.getChildCount();
        }

        /**
         * Reads the tip label of the i-th drawn cell; tap clicks that same label, not the cell
         * itself.
         */
        String name(int i) {
            return ((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.tv_tip)).getText().toString();
        }

        void tap(int i) {
            grid.getChildAt(i).findViewById(R.id.tv_tip).performClick();
        }
    }

    private void pickImage(MineInfoActivity activity, File file) {
        click(activity, R.id.relative_info_image);
        // The avatar row must ask for content with ACTION_GET_CONTENT; the result then hands back
        // a file Uri, as if the user had picked that file.
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File smallPng() throws Exception {
        File file = File.createTempFile("head", ".png");
        // An all-black 16×16 RGB image, written out as a PNG.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Reads one field from USER_ID's row in users, so the checks see what the server stored rather
     * than what the screen shows.
     */
    private String field(String key) {
        return standin.Store.str(row("users", "userId", USER_ID), key);
    }
}
