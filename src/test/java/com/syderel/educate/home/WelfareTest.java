/*
 * Covers WelfareActivity's list and WelfareDetailActivity. A row opens its course detail. A
 * logged-in buy opens PayProductActivity with the item's course id and welfare price. Without a
 * login, buying toasts and goes to the login screen. An unknown id toasts "暂无数据" and leaves the
 * name blank. detail starts the screen with only the welfare id extra.
 */
package com.syderel.educate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.PayProductActivity;
import com.syderel.educate.firstpage.activity.WelfareActivity;
import com.syderel.educate.firstpage.activity.WelfareDetailActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The welfare list and a welfare item's detail, bought at its price. */
public class WelfareTest extends HomeTestBase {

    private WelfareDetailActivity detail(String welfareId) {
        return start(WelfareDetailActivity.class, new Intent().putExtra(WelfareDetailActivity.CODE_WEELFARE_ID, welfareId));
    }

    @Test
    public void welfareRowsOpenTheirCourses() {
        city("1");
        WelfareActivity activity = start(WelfareActivity.class);
        ListView list = activity.findViewById(R.id.welfare_loadmorelistview);
        // The rows show only a picture, so there is no text to match. The test waits for two rows
        // and taps by position instead.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 1 is the second row, which opens course 205.
        Intent next = tapRow(activity, list, 1);
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("205", next.getStringExtra("course_id"));
        assertEquals("2", next.getStringExtra("type"));
        assertEquals("xjj", next.getStringExtra("shop"));
    }

    @Test
    public void buysAWelfareItemAtItsPrice() {
        login();
        WelfareDetailActivity activity = detail("801");
        waitFor(() -> !text(activity, R.id.tv_detail_name).isEmpty());
        assertEquals("素描基础班 福利体验课", text(activity, R.id.tv_detail_name));
        assertEquals("¥99", text(activity, R.id.tv_detail_buy_price));
        // The stock field reads the total count with "份" appended.
        assertEquals("50份", text(activity, R.id.tv_detail_all_count));

        tap(activity.findViewById(R.id.linear_buy));
        Intent next = nextStarted(activity);
        assertEquals(PayProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("xjj", next.getStringExtra("shop"));
        // The pay screen gets product id 202 rather than the welfare id 801.
        assertEquals("202", next.getStringExtra("product_id"));
        assertEquals("2", next.getStringExtra("good_type"));
        // The price is the welfare buy price without "¥", and the quantity starts at "1".
        assertEquals("99", next.getStringExtra("product_price"));
        assertEquals("1", next.getStringExtra("num"));
    }

    @Test
    public void buyingNeedsALoginAndAnUnknownItemHasNoData() {
        WelfareDetailActivity activity = detail("801");
        waitFor(() -> !text(activity, R.id.tv_detail_name).isEmpty());
        tap(activity.findViewById(R.id.linear_buy));
        waitForToast("您还未登录，请先登录！");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Sending the user to log in also finishes the detail screen.
        assertTrue(activity.isFinishing());

        WelfareDetailActivity unknown = detail("999");
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // text reads "" here because the name was never filled for the unknown item.
        assertEquals("", text(unknown, R.id.tv_detail_name));
    }
}
