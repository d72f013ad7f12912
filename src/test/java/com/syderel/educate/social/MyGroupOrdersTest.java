/*
 * Lists group-buy orders by state, one tab each: 0 unpaid, 1 grouping, 2 grouped and 3 failed. It
 * checks which screen each tab's rows open. An extra unpaid order is copied from a seeded one, so
 * it can be cancelled without touching the seed. Paying the seeded unpaid order must send only
 * postGroupOnlyPay. The second test recreates the activity and checks that the visible tab's
 * fragment lists its own state's orders again.
 */
package com.syderel.educate.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.PayGroupActivity;
import com.syderel.educate.mine.activity.GroupFailActivity;
import com.syderel.educate.mine.activity.GroupSuccessActivity;
import com.syderel.educate.mine.activity.GroupWaitingActivity;
import com.syderel.educate.mine.activity.OrderGroupActivity;
import com.syderel.educate.mine.fragment.OrderGroupFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My group-buy orders by state, each opening its screen; cancelling an unpaid one. */
public class MyGroupOrdersTest extends SocialTestBase {

    /** An unpaid order of the 403 deal, as postGroupOrder leaves it. */
    private String unpaidOrder() {
        // nanoTime makes the order number unique, so repeated runs in one store don't collide.
        String orderSn = "TG-test-" + System.nanoTime();
        // deepCopy leaves the seeded order's row unchanged while the copy is edited.
        JsonObject order = row("orders", "orderSn", "TG2026121100004").deepCopy();
        order.addProperty("orderSn", orderSn);
        order.addProperty("goodsId", "403");
        order.addProperty("goodsName", "亲子烘焙 3人团");
        order.addProperty("currentPrice", "99");
        // addTime is now in whole seconds, e.g. 1700000000123 ms gives "1700000000".
        order.addProperty("addTime", String.valueOf(System.currentTimeMillis() / 1000));
        synchronized (server.store) {
            // The new row is added under the store's lock, like every other write to the store.
            server.store.table("orders").add(order);
        }
        return orderSn;
    }

    @Test
    public void listsOrdersByStateAndCancelsAnUnpaidOne() {
        login();
        String orderSn = unpaidOrder();
        OrderGroupActivity activity = start(OrderGroupActivity.class);
        ListView unpaid = myGroupTab(activity, 0);
        waitFor(() -> rowShowing(unpaid, "应付：¥99") != null);

        // The seeded ¥129 row opens the pay screen for its existing order, with from_order "1" and
        // its order_sn.
        Intent pay = tapRow(activity, unpaid, "应付：¥129");
        assertEquals(PayGroupActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("from_order"));
        assertEquals("TG2026121100004", pay.getStringExtra("order_sn"));
        PayGroupActivity payScreen = start(PayGroupActivity.class, pay);
        tap(payScreen.findViewById(R.id.tv_to_pay));
        waitForDialog("”想要打开\n“WeChat”");
        // The last request the server recorded is postGroupOnlyPay, so paying an existing order
        // sends no new order.
        assertEquals("postGroupOnlyPay", server.requests.get(server.requests.size() - 1));

        // Cancels only the copied ¥99 order, after a confirm dialog.
        rowShowing(unpaid, "应付：¥99").findViewById(R.id.item_tv_order_delete).performClick();
        ok(waitForDialog("确定取消订单？此操作不可逆！"));
        waitForToast("取消订单成功！");
        // The cancelled order's row is gone from the store.
        assertNull(row("orders", "orderSn", orderSn));
        // The list reloads without the ¥99 row and keeps the seeded ¥129 one.
        waitFor(() -> rowShowing(unpaid, "应付：¥129") != null && rowShowing(unpaid, "应付：¥99") == null);

        ListView grouping = myGroupTab(activity, 1);
        waitFor(() -> rowShowing(grouping, "还缺2人") != null);
        assertEquals(GroupWaitingActivity.class.getName(), tapRow(activity, grouping, "创意积木搭建课 3人团").getComponent().getClassName());
        ListView grouped = myGroupTab(activity, 2);
        waitFor(() -> rowShowing(grouped, "游泳体验课 2人团") != null);
        assertEquals(GroupSuccessActivity.class.getName(), tapRow(activity, grouped, "游泳体验课 2人团").getComponent().getClassName());
        ListView failed = myGroupTab(activity, 3);
        waitFor(() -> rowShowing(failed, "未成团，退款成功") != null);
        assertEquals(GroupFailActivity.class.getName(), tapRow(activity, failed, "亲子烘焙 3人团").getComponent().getClassName());
    }

    /** A tab the system recreates lists its own orders again. */
    @Test
    public void aRecreatedTabListsItsOwnOrders() {
        login();
        // setup takes the activity through creation to resume, so recreate below has a live screen
        // to rebuild.
        ActivityController<OrderGroupActivity> screen = Robolectric.buildActivity(OrderGroupActivity.class).setup();
        ListView before = myGroupTab(screen.get(), 3);
        waitFor(() -> rowShowing(before, "未成团，退款成功") != null);
        // Recreate builds a new activity and new fragments, so the list found before belongs to
        // the old instance.
        screen.recreate();
        // The visible tab is the OrderGroupFragment whose user-visible hint is set. Its list is
        // read from the fragment's orderList field.
        OrderGroupFragment shown = (OrderGroupFragment) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OrderGroupFragment && f.getUserVisibleHint()).findFirst().get();
        ListView failed = shown.orderList;
        waitFor(() -> rowShowing(failed, "未成团，退款成功") != null);
        // The recreated tab shows the failed orders only, with no row of the unpaid tab.
        assertNull(rowShowing(failed, "待付款"));
    }
}
