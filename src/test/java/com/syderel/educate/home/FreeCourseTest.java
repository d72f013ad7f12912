/*
 * Opens the category screen for city 1 and checks its credits row and category filter. The first
 * test logs in, sees the row show the stored integral, picks the 英语 category and opens the one
 * remaining course. The second test checks that the row is hidden for a guest. It then sets an
 * expired token and expects a re-login dialog, a cleared token, and a switch to the login screen
 * once the dialog is confirmed.
 */
package com.syderel.educate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.FreeCourseActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 兴趣探索, the courses open to credits, by category. */
public class FreeCourseTest extends HomeTestBase {

    /**
     * Both tests open the screen with the same title and city, so they differ only in login state.
     */
    private FreeCourseActivity open() {
        Intent intent = new Intent().putExtra("title", "兴趣探索").putExtra("city_id", "1");
        return start(FreeCourseActivity.class, intent);
    }

    @Test
    public void browsesTheCoursesOfACategory() {
        login();
        city("1");
        FreeCourseActivity activity = open();
        ListView list = activity.findViewById(R.id.listview_free_course);
        waitRows(list, R.id.item_tv_home_tuijian_name, "儿童素描基础班|英语绘本阅读");
        // Logged in, the credits row is visible and shows the user's stored integral.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_mycoupon).getVisibility());
        assertEquals(String.valueOf(row("users", "userId", USER_ID).get("integral").getAsInt()),
                text(activity, R.id.tv_coupon_money));

        // Category buttons arrive after a request, so the label is awaited first. The tap goes to
        // the label's parent, the clickable button.
        waitFor(() -> withText(activity.findViewById(R.id.linear_cat), "英语") != null);
        tap((View) withText(activity.findViewById(R.id.linear_cat), "英语").getParent());
        waitRows(list, R.id.item_tv_home_tuijian_name, "英语绘本阅读");
        // The course's listed price is 100, the credit price the mall showed for good 208.
        waitRows(list, R.id.item_tv_tuijian_price, "100");

        Intent next = tapRow(activity, list, "英语绘本阅读");
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("208", next.getStringExtra("course_id"));
        assertEquals("2", next.getStringExtra("type"));
        assertEquals("xjj", next.getStringExtra("shop"));
    }

    @Test
    public void theCreditsRowNeedsALiveLogin() {
        // No login: once courses have loaded, the credits row stays hidden.
        FreeCourseActivity guest = open();
        ListView list = guest.findViewById(R.id.listview_free_course);
        waitFor(() -> !rows(list, R.id.item_tv_home_tuijian_name).isEmpty());
        assertEquals(View.GONE, guest.findViewById(R.id.linear_mycoupon).getVisibility());

        UserCache cache = UserCache.getInstance(RuntimeEnvironment.getApplication());
        // A token the server doesn't know, with a user id set, so the screen asks for the user's
        // data and is refused.
        cache.putToken("expired-token");
        cache.putUserId(USER_ID);
        FreeCourseActivity stale = open();
        waitFor(() -> dialogText(R.id.dialog_message) != null);
        assertEquals("您长时间未登录，请重新登录！", dialogText(R.id.dialog_message));
        // The refusal empties the stored token before the dialog is confirmed.
        assertEquals("", cache.getToken());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Confirming the dialog opens login and closes this screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(stale).getComponent().getClassName());
        assertTrue(stale.isFinishing());
    }
}
