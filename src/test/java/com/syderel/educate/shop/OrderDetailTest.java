/*
 * Opens the order detail screens with the extras the order list sends for a paid order. It checks
 * what they load from the server: the redemption code, the price and the links to goods and the
 * refund form. It also checks a guess-you-like list that pages on scroll. The refund test submits
 * a reason and checks that the server's order row moves to status 4. It then checks that repeat
 * requests and finished orders are refused.
 */
package com.syderel.educate.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.mine.activity.ApplyTuikuanActivity;
import com.syderel.educate.mine.activity.OrderDetailActivity;
import com.syderel.educate.mine.activity.OrderDetailCourseActivity;
import com.syderel.educate.qusaye.activity.GoodsDetailActivity;
import java.lang.reflect.Field;
import org.junit.Test;

/** An order's detail with its redemption code and guess-you-like rows; applying for a refund. */
public class OrderDetailTest extends ShopTestBase {

    /** The extras the order list gives for a paid order. */
    private static Intent paidOrder(String orderSn, String type, String shop, String name, String payId) {
        // Status 2 and the refund flag are the same for every call. Goods type, shop, name and pay
        // id vary, so one helper opens both the goods and the course detail screens.
        return new Intent().putExtra("pay_id", payId).putExtra("order_status", "2").putExtra("order_isrefund", "1")
                .putExtra("order_sn", orderSn).putExtra("good_type", type).putExtra("order_name", name).putExtra("shop", shop);
    }

    @Test
    public void showsAPaidOrderWithItsCode() {
        login();
        OrderDetailActivity detail = start(OrderDetailActivity.class, paidOrder("2026010100002", "5", "qsy", "科学实验盒子", "5"));
        // 80231457 is the redemption code of order 2026010100002; waiting for it means the detail
        // request has returned.
        waitFor(() -> "80231457".equals(text(detail, R.id.tv_order_num)));
        assertEquals("实付：138元", text(detail, R.id.tv_order_price));
        assertEquals("2026010100002", text(detail, R.id.tv_order_sn));

        detail.findViewById(R.id.linear_product).performClick();
        Intent goods = nextStarted(detail);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("502", goods.getStringExtra("good_id"));

        detail.findViewById(R.id.tv_tuikuan).performClick();
        Intent refund = nextStarted(detail);
        assertEquals(ApplyTuikuanActivity.class.getName(), refund.getComponent().getClassName());
        // The refund form is handed the amount actually paid, 138, as a plain string.
        assertEquals("138", refund.getStringExtra("order_price"));

        // an order that isn't there
        start(OrderDetailActivity.class, paidOrder("no-such-order", "5", "qsy", "", "5"));
        // The server has no such order, so the screen reports no data instead of filling its
        // fields.
        waitForToast("暂无数据");
    }

    @Test
    public void guessYouLikeRowsPageAndOpenTheirCourse() throws Exception {
        login();
        OrderDetailCourseActivity detail = start(OrderDetailCourseActivity.class, paidOrder("2026010100001", "2", "xjj", "儿童素描基础班", "4"));
        ListView likes = detail.findViewById(R.id.list_detail_course);
        waitFor(() -> likes.getCount() == 2);                 // the header and a page of one row
        // Selecting the last position brings the end of the list into view before the scroll event
        // below is sent.
        likes.setSelection(likes.getCount() - 1);
        waitFor(() -> likes.getLastVisiblePosition() == likes.getCount() - 1);
        // AbsListView keeps the scroll listener in a private field, so reflection fetches it. An
        // idle-state call then plays the part of a finished user scroll. With the last row
        // visible, this loads the second page, which holds one more row.
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(likes)).onScrollStateChanged(likes, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> likes.getCount() == 3);

        // Position 2 is the row the second page added; clicking it opens course 203.
        likes.performItemClick(likes.getAdapter().getView(2, null, likes), 2, 0);
        Intent course = nextStarted(detail);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("203", course.getStringExtra("course_id"));
    }

    @Test
    public void appliesForARefund() {
        login();
        OrderDetailCourseActivity detail = start(OrderDetailCourseActivity.class, paidOrder("2026010100001", "2", "xjj", "儿童素描基础班", "4"));
        waitFor(() -> "80231456".equals(text(detail, R.id.tv_order_num)));
        // The school's phone is shown. Tapping it asks for confirmation, and accepting starts a
        // dial intent with a tel: URI.
        assertEquals("0592-5550101", text(detail, R.id.tv_phone));
        detail.findViewById(R.id.linear_phone).performClick();
        ok(waitForDialog("0592-5550101"));
        assertEquals("tel:0592-5550101", nextStarted(detail).getDataString());

        detail.findViewById(R.id.tv_tuikuan).performClick();
        ApplyTuikuanActivity apply = follow(detail, ApplyTuikuanActivity.class);
        assertEquals("¥360", text(apply, R.id.tv_price));
        apply.findViewById(R.id.tv_confirm).performClick();
        // Confirming with no reason picked is refused at once with a toast, before any dialog.
        assertEquals("请选择退款原因！", toast());
        // relative01 picks the first reason, which the server stores on the order as refundReason
        // 1.
        apply.findViewById(R.id.relative01).performClick();
        apply.findViewById(R.id.tv_confirm).performClick();
        ok(waitForDialog("是否立即申请退款？"));
        waitForToast("提交申请成功");
        // A successful request closes the refund form, and the order moves to status 4.
        assertTrue(apply.isFinishing());
        assertEquals("4", order("2026010100001").get("status").getAsString());
        assertEquals("1", order("2026010100001").get("refundReason").getAsString());

        // asked once already; and an order refunded before
        apply(new Intent(apply.getIntent()));
        waitForToast("您已提交了该订单的退款申请，请不要重复提交！");
        assertEquals("4", order("2026010100001").get("status").getAsString());
        // Order 2026010100003 is finished, so its refund is refused with a different toast.
        apply(new Intent().putExtra("order_sn", "2026010100003").putExtra("shop", "qsy").putExtra("type", "3"));
        waitForToast("该订单已完成，不能申请退款！");
    }

    /**
     * Opens a fresh refund form, picks the reason behind relative05 and accepts the confirm
     * dialog. The caller then waits for the toast the server's answer brings.
     */
    private void apply(Intent intent) {
        ApplyTuikuanActivity apply = start(ApplyTuikuanActivity.class, intent);
        apply.findViewById(R.id.relative05).performClick();
        apply.findViewById(R.id.tv_confirm).performClick();
        ok(waitForDialog("是否立即申请退款？"));
    }
}
