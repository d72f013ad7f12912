/*
 * Exercises the order list, whose ViewPager holds one OrderFragment per status. Tab index status -
 * 1 shows pending (1), paid (2) and refund (3) orders. Tests find rows by goods name, building
 * each adapter view afresh. They click a row's buttons to pay, cancel or delete, then check the
 * server's order store and bonus account. The 加币 test edits seeded rows under the store's lock and
 * writes them back in a finally block.
 */
package com.syderel.educate.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.PayProductActivity;
import com.syderel.educate.firstpage.activity.PayProductActivity2;
import com.syderel.educate.mine.activity.OrderListActivity;
import com.syderel.educate.mine.fragment.OrderFragment;
import com.syderel.educate.wxapi.WXPayEntryActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Orders by status; paying a pending order; cancelling or deleting an order. */
public class OrderListTest extends ShopTestBase {

    /**
     * Logs in, opens the list on the given status and moves the pager there too. The wait needs
     * the fragment's list to exist and to hold more than two items, meaning at least one order
     * between the header and the last item.
     */
    private OrderListActivity open(int status) {
        login();
        OrderListActivity activity = start(OrderListActivity.class, new Intent().putExtra("status", status));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(status - 1);
        waitFor(() -> list(activity, status) != null && list(activity, status).getAdapter().getCount() > 2);
        return activity;
    }

    /**
     * The field can still be null before the tab's fragment is built, which is why every wait
     * checks for null first.
     */
    private static ListView list(OrderListActivity activity, int status) {
        return ((OrderFragment) activity.fragments.get(status - 1)).orderList;
    }

    /** The list position of the order of this goods name (rows come after the pull-to-refresh header), or -1. */
    private static int position(ListView list, String goodsName) {
        // Position 0 is the header and the last adapter position is skipped, so only order rows
        // are compared. The -1 result lets waits test for an order not yet shown or already gone.
        for (int p = 1; p < list.getAdapter().getCount() - 1; p++) {
            if (goodsName.equals(text(row(list, p), R.id.item_tv_order_name))) {
                return p;
            }
        }
        return -1;
    }

    private static View row(ListView list, int position) {
        // Passing no view to reuse makes the adapter build a new row on each call. The row
        // therefore reflects the adapter's data at that moment, and its buttons can be clicked
        // directly.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOrdersByStatus() {
        OrderListActivity activity = open(1);
        // 少儿篮球训练营 is pending order 2026010100006: ¥390 due and cancellable from the list.
        View pending = row(list(activity, 1), position(list(activity, 1), "少儿篮球训练营"));
        assertEquals("待付款", text(pending, R.id.item_tv_order_state));
        assertEquals("应付： ¥390", text(pending, R.id.item_tv_order_total_price));
        assertEquals("取消订单", text(pending, R.id.item_tv_order_delete));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(() -> list(activity, 2) != null && position(list(activity, 2), "科学实验盒子") > 0);
        View paid = row(list(activity, 2), position(list(activity, 2), "科学实验盒子"));
        assertEquals("可使用", text(paid, R.id.item_tv_order_state));
        assertEquals("核销码 80231457", text(paid, R.id.item_tv_ordercancel_num));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.item_tv_order_tuikuan).getVisibility());
        // The pending order must not appear among the paid ones.
        assertEquals(-1, position(list(activity, 2), "少儿篮球训练营"));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> list(activity, 3) != null && position(list(activity, 3), "自然拼读英语") > 0);
        assertEquals("退款中", text(row(list(activity, 3), position(list(activity, 3), "自然拼读英语")), R.id.item_tv_order_state));
    }

    @Test
    public void paysAPendingOrder() {
        // the pay screen checks the purchase limit the last detail screen left in the cache
        login();
        CourseDetailActivity course = start(CourseDetailActivity.class, new Intent().putExtra("course_id", "206"));
        // Waiting for the course name means the detail screen has finished loading and left its
        // purchase limit in the cache before the list is opened.
        waitFor(() -> !text(course.findViewById(android.R.id.content), R.id.tv_detail_name).isEmpty());
        OrderListActivity activity = open(1);
        ListView pending = list(activity, 1);
        row(pending, position(pending, "少儿篮球训练营")).findViewById(R.id.item_tv_order_pay).performClick();
        PayProductActivity pay = follow(activity, PayProductActivity.class);
        assertEquals("福建省 厦门市 思明区 湖滨南路88号", text(pay.findViewById(android.R.id.content), R.id.tv_user_address));
        assertEquals("确认支付 ¥390", text(pay.findViewById(android.R.id.content), R.id.tv_to_pay));
        tap(pay, R.id.tv_to_pay);
        // WeChat is the method here. After the prompt is accepted, the intent the pay screen
        // starts is handed to WXPayEntryActivity as WeChat's reply, which reports the payment
        // cancelled.
        ok(waitForDialog("”想要打开\n“WeChat”"));
        start(WXPayEntryActivity.class, nextStarted(pay));
        waitForDialog("订单支付已取消，可在“我的待付款订单”取消订单");
        // The cancelled payment leaves order 2026010100006 unpaid, at status 1.
        assertEquals("1", order("2026010100006").get("status").getAsString());

        // an order paid with credits and cash: refused while short of credits
        int position = position(pending, "趣味科学实验课");
        // Clicking the row itself, not its pay button, leads to PayProductActivity2 for this
        // order.
        pending.performItemClick(row(pending, position), position, 0);
        PayProductActivity2 pay2 = follow(activity, PayProductActivity2.class);
        tap(pay2, R.id.tv_to_pay);
        ok(waitForDialog("您将使用学分和微信购买该商品？"));
        waitForDialog("学分不足，提交订单失败！");
        // The shortfall refuses the payment, so the order stays at status 1.
        assertEquals("1", order("2026010100007").get("status").getAsString());
    }

    @Test
    public void paysAPendingOrderWithJiabi() {
        login();
        CourseDetailActivity course = start(CourseDetailActivity.class, new Intent().putExtra("course_id", "206"));
        waitFor(() -> !text(course.findViewById(android.R.id.content), R.id.tv_detail_name).isEmpty());
        JsonObject user = row("users", "userId", USER_ID);
        // A deep copy keeps the order's fields as they were, so the finally block can write them
        // back after the payment changes them.
        JsonObject saved = order("2026010100006").deepCopy();
        JsonElement jiabi = user.get("jiabi");
        // 400 covers the 390 due; afterwards 400 - 390 = 10 is left.
        user.addProperty("jiabi", "400");
        try {
            OrderListActivity activity = open(1);
            ListView pending = list(activity, 1);
            row(pending, position(pending, "少儿篮球训练营")).findViewById(R.id.item_tv_order_pay).performClick();
            payWithJiabi(follow(activity, PayProductActivity.class));
            waitFor(() -> "2".equals(order("2026010100006").get("status").getAsString()));
            assertEquals("10", user.get("jiabi").getAsString());
        } finally {
            // The store is shared with the server, so the restore runs under its lock. Each saved
            // property is written back onto the live order, and the user's original jiabi value is
            // returned.
            synchronized (server.store) {
                saved.entrySet().forEach(e -> order("2026010100006").add(e.getKey(), e.getValue()));
                user.add("jiabi", jiabi);
            }
        }
    }

    @Test
    public void cancelsAPendingOrderAndDeletesARefundedOne() {
        OrderListActivity activity = open(1);
        // Read under the store's lock so the account isn't read while the server is writing it.
        double bonus;
        synchronized (server.store) {
            bonus = server.store.find("bonusAccounts", "userId", USER_ID).get("remainBonus").getAsDouble();
        }
        ListView pending = list(activity, 1);
        row(pending, position(pending, "少儿创意美术（8课时）")).findViewById(R.id.item_tv_order_delete).performClick();
        // Accepting cancels order 2026010100009; it leaves the store, and the bonus account must
        // end 20 higher than before.
        ok(waitForDialog("取消订单后，课程券将返还，确定取消订单？"));
        waitForToast("取消订单成功！");
        assertNull(order("2026010100009"));
        synchronized (server.store) {
            // Compared with a 0.001 tolerance because the balance is a double.
            assertEquals(bonus + 20, server.store.find("bonusAccounts", "userId", USER_ID).get("remainBonus").getAsDouble(), 0.001);
        }
        waitFor(() -> position(pending, "少儿创意美术（8课时）") < 0);   // the list reloads

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> list(activity, 3) != null && position(list(activity, 3), "周末亲子剧《小刺猬的彩虹伞》") > 0);
        ListView refunds = list(activity, 3);
        View refunded = row(refunds, position(refunds, "周末亲子剧《小刺猬的彩虹伞》"));
        assertEquals("已退款", text(refunded, R.id.item_tv_order_state));
        // The row view is kept after this click, so the same row can be clicked again below.
        refunded.findViewById(R.id.item_tv_order_delete).performClick();
        ok(waitForDialog("确定删除订单？此操作不可逆！"));
        waitForToast("删除订单成功！");
        assertNull(order("2026010100010"));

        // the same row again: the order is gone
        refunded.findViewById(R.id.item_tv_order_delete).performClick();
        ok(waitForDialog("确定删除订单？此操作不可逆！"));
        // The server no longer has 2026010100010, so the second delete fails with a toast and the
        // screen stays open.
        waitForToast("删除订单失败！");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void reorderingAChangedGoodsCancelsThatOrder() {
        // a new user's two pending orders; the older one's goods have changed since
        String userId = loginNewUser();
        // Two copies of seeded orders get this user's id, order numbers made from the user id plus
        // 01 and 02, and status 1. Only the copy of 2026010100006, 少儿篮球训练营, is flagged as changed,
        // with its own message.
        synchronized (server.store) {
            JsonObject newer = order("2026010100008").deepCopy();
            newer.addProperty("orderSn", userId + "01");
            JsonObject changed = order("2026010100006").deepCopy();
            changed.addProperty("orderSn", userId + "02");
            changed.addProperty("isGoodChange", "1");
            changed.addProperty("goodChangeMsg", "课程已调整");
            for (JsonObject o : new JsonObject[] {newer, changed}) {
                o.addProperty("userId", userId);
                o.addProperty("status", "1");
                server.store.table("orders").add(o);
            }
        }
        OrderListActivity activity = start(OrderListActivity.class, new Intent().putExtra("status", 1));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
        waitFor(() -> list(activity, 1) != null && position(list(activity, 1), "少儿篮球训练营") > 0);
        ListView pending = list(activity, 1);
        row(pending, position(pending, "少儿篮球训练营")).findViewById(R.id.item_tv_order_pay).performClick();
        // The dialog text is the order's goodChangeMsg followed by the reorder prompt. Accepting
        // it cancels only that order, so the 02 order is gone and the 01 order stays.
        ok(waitForDialog("课程已调整，请重新购买！"));
        waitForToast("取消订单成功！");
        assertNull(order(userId + "02"));
        assertNotNull(order(userId + "01"));
    }

    /** A tab the system recreates lists its own orders again. */
    @Test
    public void aRecreatedTabListsItsOwnOrders() {
        login();
        // Built without extras, then moved to the paid tab at index 1 before waiting for a known
        // paid order.
        ActivityController<OrderListActivity> screen = Robolectric.buildActivity(OrderListActivity.class).setup();
        ((ViewPager) screen.get().findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(() -> list(screen.get(), 2) != null && position(list(screen.get(), 2), "科学实验盒子") > 0);
        // recreate() destroys the activity and rebuilds it as a configuration change would, so its
        // fragments come back from saved state.
        screen.recreate();
        // The shown tab is found by its user-visible hint among the restored fragments, and it
        // must list the paid goods again.
        OrderFragment shown = (OrderFragment) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OrderFragment && f.getUserVisibleHint()).findFirst().get();
        waitFor(() -> position(shown.orderList, "科学实验盒子") > 0);
    }
}
