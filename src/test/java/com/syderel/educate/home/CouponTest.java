/*
 * Tests the coupon screen and my-coupons screen, each time as a new user made by userWithCoupon.
 * That user exists only in the store and the client's cache, so the seeded user's coupons are
 * untouched. With an amount, the helper stores a city-1 claim dated today and a bonus account
 * holding that amount. With null it stores neither, which leads both screens to a no-data toast.
 * The last test sets a token unknown to the server and expects the screen to close and open login.
 */
package com.syderel.educate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.CouponActivity;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.FreeCourseActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.mine.activity.MyCouponActivity;
import com.syderel.educate.mine.activity.WebActivity;
import java.time.LocalDate;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The coupon just won and the courses it applies to; my coupons. */
public class CouponTest extends HomeTestBase {

    /**
     * Logs in a new user of its own (so the seeded user's coupons stay as they are) and, when
     * amount is given, gives them the coupon of city 1 as the home page's claim leaves it, with
     * that balance.
     */
    private String userWithCoupon(String amount) {
        // The new user starts with zero integral and jiabi.
        String userId;
        synchronized (server.store) {
            userId = server.store.newId();
            JsonObject user = new JsonObject();
            user.addProperty("userId", userId);
            user.addProperty("integral", 0);
            user.addProperty("jiabi", 0);
            server.store.table("users").add(user);
            // The server maps this token to the new user's id, so requests carrying it are treated
            // as that user.
            server.store.sessions.put("coupon-" + userId, userId);
            if (amount != null) {
                JsonObject claim = new JsonObject();
                claim.addProperty("bonusId", "1");
                claim.addProperty("cityId", "1");
                claim.addProperty("bonusAmount", amount);
                claim.addProperty("userId", userId);
                // The claim is dated today. My coupons shows it valid until today plus 30 days.
                claim.addProperty("claimDate", LocalDate.now().toString());
                server.store.table("homeBonusClaims").add(claim);
                JsonObject account = new JsonObject();
                account.addProperty("userId", userId);
                account.addProperty("remainBonus", amount);
                server.store.table("bonusAccounts").add(account);
            }
        }
        // The client is given the same token and user id, so every screen opened after this call
        // acts as the new user.
        UserCache cache = UserCache.getInstance(RuntimeEnvironment.getApplication());
        cache.putToken("coupon-" + userId);
        cache.putUserId(userId);
        return userId;
    }

    @Test
    public void showsTheNewCouponAndItsCourses() {
        userWithCoupon("20");
        city("1");
        // The amount shown on the coupon screen comes from this extra, here matching the stored
        // 20.
        CouponActivity activity = start(CouponActivity.class, new Intent().putExtra(CouponActivity.BONUS_MONEY, "20"));
        ListView list = activity.findViewById(R.id.list_course);
        // Names are joined by "|" in the order the rows must appear.
        waitRows(list, R.id.item_tv_home_tuijian_name, "少儿创意美术（8课时）|儿童素描基础班|钢琴启蒙一对一|少儿中国舞|自然拼读英语");
        assertEquals("¥20", text(activity, R.id.tv_coupon_money));

        Intent next = tapRow(activity, list, "钢琴启蒙一对一");
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("203", next.getStringExtra("course_id"));

        // The more-courses row is inside the list. Tapping it opens the free-course screen for the
        // current city, 1.
        View more = withText(list, "查看更多课程");
        tap(more);
        next = nextStarted(activity);
        assertEquals(FreeCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("city_id"));

        tap(activity.findViewById(R.id.tv_check_coupon));
        assertEquals(MyCouponActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void listsMyCoupons() {
        userWithCoupon("20");
        city("1");
        MyCouponActivity activity = start(MyCouponActivity.class);
        ListView list = activity.findViewById(R.id.list_coupon);
        waitRows(list, R.id.tv_coupon_money, "+20");
        assertEquals("¥20", text(activity, R.id.tv_money));
        assertEquals("¥0", text(activity, R.id.tv_used_money));
        // rows joins the time text of every row. With one coupon, it is that coupon's validity
        // line.
        assertEquals("有效期：" + LocalDate.now().plusDays(30), rows(list, R.id.tv_time));

        tap(activity.findViewById(R.id.tv_use_coupon));
        Intent next = nextStarted(activity);
        assertEquals(FreeCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("city_id"));
        tap(activity.findViewById(R.id.tv_use_detail));
        next = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("礼券使用说明", next.getStringExtra("title"));
        assertEquals("http://wx.edu-portal.example/bonus/about.html", next.getStringExtra("url"));
    }

    @Test
    public void noCouponSaysSoAndAnExpiredLoginGoesToLogin() {
        // No claim and no bonus account, so both screens find nothing.
        userWithCoupon(null);
        CouponActivity coupon = start(CouponActivity.class);
        waitFor(() -> "没有匹配的数据！".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the next wait can only be met by the second screen's own toast.
        ShadowToast.reset();
        MyCouponActivity mine = start(MyCouponActivity.class);
        waitFor(() -> "没有匹配的数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) mine.findViewById(R.id.list_coupon)).getAdapter().getCount());

        // The server has no session for this token, so the next request is refused as not logged
        // in.
        UserCache.getInstance(RuntimeEnvironment.getApplication()).putToken("expired-token");
        CouponActivity stale = start(CouponActivity.class);
        waitFor(stale::isFinishing);
        waitForToast("您还未登录，请先登录！");
        assertEquals(LoginActivity.class.getName(), nextStarted(stale).getComponent().getClassName());
        // Only the screen opened with the unknown token closes. The earlier coupon screen stays
        // open.
        assertFalse(coupon.isFinishing());
    }
}
