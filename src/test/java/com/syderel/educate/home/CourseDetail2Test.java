/*
 * Follows course 202 of shop xjj, priced in cash plus credits, from its detail screen through
 * SubmitOrderActivity3 to the extras handed to the pay screen. Each test opens the detail the same
 * way and waits for its name before reading or tapping anything. The tests check prices for one
 * item, for two items, and with the coupon switched on and then dropped by a reload event. The
 * last test checks that buying without a login leads to the login screen.
 */
package com.syderel.educate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.CourseDetailActivity2;
import com.syderel.educate.firstpage.activity.PayProductActivity2;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity3;
import com.syderel.educate.mine.activity.LoginActivity;
import de.greenrobot.event.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A course bought with cash and credits, from its detail (second form) to the pay screen. */
public class CourseDetail2Test extends HomeTestBase {

    /**
     * Opens course 202 as type 2 of shop xjj. The detail is ready once its name view is no longer
     * empty.
     */
    private CourseDetailActivity2 detail() {
        CourseDetailActivity2 activity = start(CourseDetailActivity2.class, new Intent()
                .putExtra("course_id", "202").putExtra("type", "2").putExtra("shop", "xjj"));
        waitFor(() -> !text(activity, R.id.tv_detail_name).isEmpty());
        return activity;
    }

    /** The order screen the detail's buy button opens. */
    private SubmitOrderActivity3 order(CourseDetailActivity2 detail) {
        // The buy button's intent is checked and then started as the real order screen, so tests
        // work on the order form itself.
        tap(detail.findViewById(R.id.tv_detail_buy));
        Intent next = nextStarted(detail);
        assertEquals(SubmitOrderActivity3.class.getName(), next.getComponent().getClassName());
        return start(SubmitOrderActivity3.class, next);
    }

    @Test
    public void buysWithCashAndCredits() {
        login();
        CourseDetailActivity2 detail = detail();
        assertEquals("¥180", text(detail, R.id.tv_detail_price));
        assertEquals("60学分", text(detail, R.id.tv_jb_xf_price));

        SubmitOrderActivity3 order = order(detail);
        assertEquals("儿童素描基础班", text(order, R.id.tv_product_name));
        // The order shows cash with one decimal plus credits: 180 becomes ¥180.0+60学分.
        assertEquals("¥180.0+60学分", text(order, R.id.tv_pay_price));
        tap(order.findViewById(R.id.tv_submit_order));
        Intent pay = nextStarted(order);
        assertEquals(PayProductActivity2.class.getName(), pay.getComponent().getClassName());
        assertEquals("202", pay.getStringExtra("product_id"));
        assertEquals("xjj", pay.getStringExtra("shop"));
        assertEquals("1", pay.getStringExtra("num"));
        assertEquals("180", pay.getStringExtra("product_price"));
        // product_price keeps the detail's "180", while pay_price carries the one-decimal total
        // the order computed.
        assertEquals("180.0", pay.getStringExtra("pay_price"));
        assertEquals("60", pay.getStringExtra("product_price_xf"));
        // The default passed is true, so false here means the order set the extra to false.
        assertEquals(false, pay.getBooleanExtra("isusebonus", true));
    }

    @Test
    public void countAndCouponChangeWhatIsPaid() {
        login();
        SubmitOrderActivity3 order = order(detail());
        tap(order.findViewById(R.id.tv_minus));
        // At a count of 1, minus is refused with a toast and the count stays 1.
        assertEquals("最低是一件哦", ShadowToast.getTextOfLatestToast());
        tap(order.findViewById(R.id.tv_add));
        assertEquals("2", text(order, R.id.tv_count));
        // Two items: 2 × 180 = 360 in cash, while the credits part stays 60.
        assertEquals("¥360.0+60学分", text(order, R.id.tv_pay_price));
        tap(order.findViewById(R.id.iv_isuse_bonus));
        // With the coupon, 360 − 20 = 340, and the display shows cash only.
        assertEquals("¥340.0", text(order, R.id.tv_pay_price));
        tap(order.findViewById(R.id.tv_submit_order));
        Intent pay = nextStarted(order);
        assertEquals("2", pay.getStringExtra("num"));
        assertEquals(true, pay.getBooleanExtra("isusebonus", false));
        assertEquals("340.0", pay.getStringExtra("use_bonus_payprice"));
        // The pay screen gets the discounted price and the coupon amount used, 20.0.
        assertEquals("20.0", pay.getStringExtra("use_bonus"));

        // a coupon spent on an order makes the detail reload and redraw this form: the coupon is
        // dropped, the count of 2 stays and is still charged
        EventBus.getDefault().post("type_bonus_change");
        // Waits until the form has redrawn, shown by the total no longer being the discounted one.
        waitFor(() -> !"¥340.0".equals(text(order, R.id.tv_pay_price)));
        assertEquals("2", text(order, R.id.tv_count));
        assertEquals("¥360.0+60学分", text(order, R.id.tv_pay_price));
        tap(order.findViewById(R.id.tv_submit_order));
        // Without the coupon, both items are charged: 2 × 180.
        assertEquals("360.0", nextStarted(order).getStringExtra("pay_price"));
    }

    @Test
    public void buyingNeedsALogin() {
        // No login is done here, so the buy tap must end in the login screen.
        CourseDetailActivity2 detail = detail();
        tap(detail.findViewById(R.id.tv_detail_buy));
        waitForToast("您还未登录，请先登录！");
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }
}
