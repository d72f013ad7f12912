/*
 * Opens the payment-success screen with the extras a pay screen hands over for course order
 * 2026010100001. It checks the titles, the guess-you-like list below a header, and the links out
 * of it. A null pay id gives the purchase view, with prices in yuan. Pay id 6 gives the redemption
 * view, which lists only a course sold for credits, priced without the ¥ sign.
 */
package com.syderel.educate.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.mine.activity.OrderDetailCourseActivity;
import com.syderel.educate.qusaye.activity.PaySuccessActivity;
import org.junit.Test;

/** The payment-success screen with guess-you-like, after buying and after redeeming with credits. */
public class PaySuccessTest extends ShopTestBase {

    /** The extras the pay screens hand over for the seeded paid course order. */
    private PaySuccessActivity open(String payId) {
        login();
        // The pay id is the only extra that changes between tests; it decides between the purchase
        // and the redemption wording.
        Intent intent = new Intent().putExtra("good_name", "儿童素描基础班").putExtra("order_sn", "2026010100001")
                .putExtra("good_type", "2").putExtra("shop", "xjj").putExtra("num", "1").putExtra("product_price", "360")
                .putExtra("product_school", "彩虹美术学校").putExtra("product_times", "8").putExtra("pay_id", payId);
        PaySuccessActivity activity = start(PaySuccessActivity.class, intent);
        ListView likes = activity.findViewById(R.id.list_detail_course);
        // More than one item means the header plus at least one liked course have arrived.
        waitFor(() -> likes.getAdapter().getCount() > 1);
        return activity;
    }

    private static String likeText(PaySuccessActivity activity, int row, int id) {
        ListView likes = activity.findViewById(R.id.list_detail_course);
        // Adapter position 0 is the header, so liked row n sits at position n + 1.
        View view = likes.getAdapter().getView(row + 1, null, likes);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePurchaseWithCoursesToLikeAndItsOrder() {
        PaySuccessActivity activity = open(null);
        assertEquals("购买成功", text(activity, R.id.titlebar_text_title));
        assertEquals("2026010100001", text(activity, R.id.tv_order_sn));
        assertEquals("少儿创意美术（8课时）", likeText(activity, 0, R.id.item_tv_name));
        assertEquals("¥480", likeText(activity, 0, R.id.item_tv_price));

        ListView likes = activity.findViewById(R.id.list_detail_course);
        // Adapter position 1 is the first liked course, 201; clicking it starts that course's
        // detail screen.
        likes.performItemClick(likes.getAdapter().getView(1, null, likes), 1, 0);
        Intent course = nextStarted(activity);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("201", course.getStringExtra("course_id"));

        activity.findViewById(R.id.tv_see_order_detail).performClick();
        OrderDetailCourseActivity order = follow(activity, OrderDetailCourseActivity.class);
        waitFor(() -> "80231456".equals(text(order, R.id.tv_order_num)));
        // Opening the order detail also finishes the success screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterRedeemingShowsCreditPrices() {
        PaySuccessActivity activity = open("6");
        assertEquals("兑换成功", text(activity, R.id.titlebar_text_title));
        assertEquals("兑换成功！", text(activity, R.id.tv_success_detail));
        assertEquals("英语绘本阅读", likeText(activity, 0, R.id.item_tv_name));
        // In the redemption view the price is in credits, 100, with no currency sign.
        assertEquals("100", likeText(activity, 0, R.id.item_tv_price));
        ListView likes = activity.findViewById(R.id.list_detail_course);
        // A count of two shows that only the course sold for credits is listed.
        assertEquals(2, likes.getAdapter().getCount());     // the header and the one course sold for credits
    }
}
