/*
 * Exercises the course detail screen: collecting and uncollecting, the login checks on collecting,
 * calling the school, opening it and sharing. open passes course_id with type "2" and shop "xjj",
 * clears toasts and waits for either a name or the empty-data toast, so it also returns for a
 * course the server lacks. collection scans the collections table under the store's lock for this
 * user's row with the given goodsId. The collect icon is read back through the drawable's resource
 * id, and sharing is read from ShareAction.lastShared.
 */
package com.syderel.educate.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.SchoolDetailActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.umeng.socialize.ShareAction;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A course's detail: collect / uncollect, call, its school; sharing it. */
public class CourseDetailTest extends ShopTestBase {

    private CourseDetailActivity open(String courseId) {
        Intent intent = new Intent().putExtra("course_id", courseId).putExtra("type", "2").putExtra("shop", "xjj");
        // Clearing first keeps an earlier empty-data toast from ending the wait before this screen
        // has loaded.
        ShadowToast.reset();
        CourseDetailActivity activity = start(CourseDetailActivity.class, intent);
        waitFor(() -> !text(activity, R.id.tv_detail_name).isEmpty() || ShadowToast.showedToast("暂无数据"));
        return activity;
    }

    private JsonObject collection(String goodsId) {
        synchronized (server.store) {
            for (com.google.gson.JsonElement e : server.store.table("collections")) {
                JsonObject c = e.getAsJsonObject();
                // The has check skips rows without a goodsId, since get would return null there
                // and getAsString would throw.
                if (USER_ID.equals(c.get("userId").getAsString()) && c.has("goodsId") && goodsId.equals(c.get("goodsId").getAsString())) {
                    return c;
                }
            }
            // Null means this user has not collected the goods.
            return null;
        }
    }

    @Test
    public void collectsAndUncollectsTheCourse() {
        login();
        CourseDetailActivity activity = open("203");
        assertEquals("钢琴启蒙一对一", text(activity, R.id.tv_detail_name));
        ImageView collect = activity.findViewById(R.id.titlebar_btn_right_thirdly);

        collect.performClick();
        waitForToast("收藏成功");
        // The icon is checked through the resource it was created from, since the drawable itself
        // cannot be compared.
        assertEquals(R.mipmap.icon_soucan_ok, shadowOf(collect.getDrawable()).getCreatedFromResId());
        JsonObject row = collection("203");
        // The stored row carries the shop and type passed in the detail's intent.
        assertEquals("xjj", row.get("shop").getAsString());
        assertEquals("2", row.get("type").getAsString());

        // the collected state is what the detail shows the next time
        CourseDetailActivity again = open("203");
        ImageView collectAgain = again.findViewById(R.id.titlebar_btn_right_thirdly);
        assertEquals(R.mipmap.icon_soucan_ok, shadowOf(collectAgain.getDrawable()).getCreatedFromResId());
        collectAgain.performClick();
        waitForToast("取消收藏成功");
        assertEquals(R.mipmap.icon_collect, shadowOf(collectAgain.getDrawable()).getCreatedFromResId());
        // Uncollecting removes the row rather than marking it.
        assertNull(collection("203"));
    }

    @Test
    public void collectingNeedsALogin() {
        // Without a login the tap is refused on the phone and LoginActivity is started.
        CourseDetailActivity activity = open("203");
        activity.findViewById(R.id.titlebar_btn_right_thirdly).performClick();
        waitForToast("您还未登录，请先登录！");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // a session that has expired on the server: 1702 sends the user to log in as well
        UserCache.getInstance(activity).putToken("expired");
        UserCache.getInstance(activity).putUserId(USER_ID);
        CourseDetailActivity other = open("204");
        other.findViewById(R.id.titlebar_btn_right_thirdly).performClick();
        // The refusal comes back from the server, so the test waits for the screen to finish
        // instead of asserting at once.
        waitFor(() -> other.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(other).getComponent().getClassName());
        // No row for 204 shows the refused collect stored nothing.
        assertNull(collection("204"));
    }

    @Test
    public void callsTheSchoolAndOpensIt() {
        CourseDetailActivity activity = open("201");
        tap(activity, R.id.relative_tell);
        // Confirming the dialog that shows the number starts an ACTION_CALL intent with a tel:
        // uri.
        ok(waitForDialog("0592-5550101"));
        Intent call = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0592-5550101", call.getDataString());

        tap(activity, R.id.tv_detail_school);
        SchoolDetailActivity school = follow(activity, SchoolDetailActivity.class);
        // The school's name arrives after the screen opens, so the test polls for it.
        waitFor(() -> "彩虹美术学校".equals(text(school, R.id.tv_detail_name)));
    }

    @Test
    public void sharesOnlyALoadedCourse() {
        // Course 999 has no data, so open returns after the empty-data toast and sharing it must
        // fail.
        CourseDetailActivity missing = open("999");
        missing.findViewById(R.id.titlebar_btn_right_first).performClick();
        assertEquals("分享失败！", toast());

        CourseDetailActivity activity = open("201");
        activity.findViewById(R.id.titlebar_btn_right_first).performClick();
        assertEquals("分享成功", toast());
        // lastShared holds the fields of the last share, checked one by one below.
        ShareAction.Shared shared = ShareAction.lastShared;
        assertEquals("少儿创意美术（8课时）", shared.title);
        assertTrue(shared.text.startsWith("彩虹美术学校\n"));
        assertEquals("http://wx.edu-portal.example/share/goods/201", shared.targetUrl);
        assertEquals("http://wx.edu-portal.example/img/goods/201.png", shared.imageUrl);
    }
}
