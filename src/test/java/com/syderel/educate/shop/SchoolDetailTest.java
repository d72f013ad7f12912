/*
 * Drives the school detail screen against the in-process server. Each test opens
 * SchoolDetailActivity for a school id and waits until the name view is filled. It then clicks
 * rows and checks either the intent the screen started or the rows held in server.store. Every
 * read of server.store holds the store's lock.
 */
package com.syderel.educate.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.BaiduMapActivity;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.SchoolDetailActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A school's detail: click count, map, phone, its courses, collect. */
public class SchoolDetailTest extends ShopTestBase {

    /**
     * Opens the detail with the extras school_id, type "1" and shop "xjj". It returns only once
     * tv_detail_name has text, so callers can read the loaded views and click rows straight away.
     */
    private SchoolDetailActivity open(String schoolId) {
        Intent intent = new Intent().putExtra("school_id", schoolId).putExtra("type", "1").putExtra("shop", "xjj");
        SchoolDetailActivity activity = start(SchoolDetailActivity.class, intent);
        waitFor(() -> !text(activity, R.id.tv_detail_name).isEmpty());
        return activity;
    }

    /**
     * Reads the school's clickNum, which the store keeps as a string, and parses it to an int. A
     * value that is not a whole number would throw here.
     */
    private static int clickNum(String schoolId) {
        synchronized (server.store) {
            return Integer.parseInt(server.store.find("schools", "schoolId", schoolId).get("clickNum").getAsString());
        }
    }

    @Test
    public void showsTheSchoolCountsTheVisitAndOpensMapAndCourses() {
        // The count is read before the screen opens, so the check below holds whatever number the
        // seed data starts with.
        int before = clickNum("102");
        SchoolDetailActivity activity = open("102");
        // The count goes up through the screen's own request, not by the time start returns, so
        // the test waits for it. The exact check that follows then fails if it rose by more than
        // one.
        waitFor(() -> clickNum("102") > before);
        assertEquals(before + 1, clickNum("102"));
        assertEquals("小音符琴行", text(activity, R.id.tv_detail_name));
        assertEquals("2010年", text(activity, R.id.tv_detail_born_time));

        activity.findViewById(R.id.relative_address).performClick();
        Intent map = nextStarted(activity);
        // Latitude is compared as a double within 1e-9, not by equality.
        assertEquals(24.505, map.getDoubleExtra("lat", 0), 1e-9);
        // nextStarted only hands back the intent, so the map screen is started by hand with it to
        // check its title and location text.
        BaiduMapActivity mapScreen = start(BaiduMapActivity.class, map);
        assertEquals("学校位置", text(mapScreen, R.id.titlebar_text_title));
        assertTrue(text(mapScreen, R.id.tv_location).contains("118.146"));

        // the phone row offers a call or a new contact
        activity.findViewById(R.id.relative_tell).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.simpleTextLV);
        // Index 1 is the second choice in the dialog's list. The check for ACTION_INSERT_OR_EDIT
        // and the phone extra shows it is the new-contact entry.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        Intent contact = nextStarted(activity);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, contact.getAction());
        assertEquals("0592-5550102", contact.getStringExtra("phone"));

        // course rows come after the header
        ListView courses = activity.findViewById(R.id.list_detail_course);
        // No view and id 0 are passed, so only the position reaches the list's listener. Position
        // 1 is expected to map to course 203.
        courses.performItemClick(null, 1, 0);
        Intent course = nextStarted(activity);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("203", course.getStringExtra("course_id"));
    }

    @Test
    public void collectsTheSchool() {
        // Collecting needs a logged-in user; the collection row is matched on USER_ID below.
        login();
        SchoolDetailActivity activity = open("103");
        // The same title button toggles. The first click collects and gives "收藏成功", and the second
        // removes it and gives "取消收藏成功".
        activity.findViewById(R.id.titlebar_btn_right_thirdly).performClick();
        waitForToast("收藏成功");
        synchronized (server.store) {
            // Finds this user's collection of school 103 and checks that it was stored with type
            // "1".
            assertEquals("1", server.store.filter("collections", c -> USER_ID.equals(c.get("userId").getAsString())
                    && c.has("schoolId") && "103".equals(c.get("schoolId").getAsString())).get(0).getAsJsonObject().get("type").getAsString());
        }
        activity.findViewById(R.id.titlebar_btn_right_thirdly).performClick();
        waitForToast("取消收藏成功");
        synchronized (server.store) {
            // After the second click, no collection row of school 103 remains for any user.
            assertEquals(0, server.store.filter("collections", c -> c.has("schoolId") && "103".equals(c.get("schoolId").getAsString())).size());
        }
    }
}
