/*
 * Reaches the result screens through my group orders: the grouped tab opens GroupSuccessActivity
 * and the failed tab opens GroupFailActivity. It checks the members, voucher number and the "more"
 * link on the first. On the second, deal 401 is moved to another shop for the duration, to show
 * that the deals offered list only goods of the failed group's shop. A finally block restores the
 * shop whatever the asserts do.
 */
package com.syderel.educate.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.GroupActivity;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import com.syderel.educate.mine.activity.GroupFailActivity;
import com.syderel.educate.mine.activity.GroupSuccessActivity;
import com.syderel.educate.mine.activity.OrderGroupActivity;
import org.junit.Test;

/** A group's result, grouped (members and voucher) or failed (refund and the deals instead). */
public class GroupResultTest extends SocialTestBase {

    /** The screen that my group orders open for the row of this text on this tab. */
    private Intent fromMyGroups(int tab, String text) {
        // Starts the group orders screen, switches to the tab, waits for the row with this text
        // and taps it. It returns the started intent for the caller to start.
        OrderGroupActivity orders = start(OrderGroupActivity.class);
        ListView list = myGroupTab(orders, tab);
        waitFor(() -> rowShowing(list, text) != null);
        return tapRow(orders, list, text);
    }

    @Test
    public void showsGroupedAndFailedGroups() {
        login();
        // Tab 2 holds the grouped orders.
        GroupSuccessActivity success = start(GroupSuccessActivity.class, fromMyGroups(2, "游泳体验课 2人团"));
        ViewGroup members = success.findViewById(R.id.linear_recommend);
        // The member views are added once loaded. Two are expected: the leader first, then a
        // member.
        waitFor(() -> members.getChildCount() == 2);
        assertEquals("小雨妈妈", text(members.getChildAt(0), R.id.tv_name));
        assertEquals("团员", text(members.getChildAt(1), R.id.tv_identity));
        assertEquals("1", text(success, R.id.tv_count));
        assertEquals("4020 8831 6620", text(success, R.id.tv_cancel_num));
        // The "more" link leads to the group deal list.
        click(success, R.id.tv_more);
        assertEquals(GroupActivity.class.getName(), nextStarted(success).getComponent().getClassName());

        // the deals offered instead are of the failed group's shop only
        synchronized (server.store) {
            // Moving deal 401 to shop "xjj" means that showing it in the fail screen's list would
            // break the shop rule.
            server.store.find("goods", "goodsId", "401").addProperty("shop", "xjj");
        }
        // Declared outside the try so that the rows can still be used after the shop is restored.
        GroupFailActivity fail;
        ListView deals;
        try {
            fail = start(GroupFailActivity.class, fromMyGroups(3, "未成团，退款成功"));
            assertEquals("未成团，退款成功！", text(fail, R.id.tv_fail_tip));
            deals = fail.findViewById(R.id.list_detail_course);
            waitFor(() -> rowShowing(deals, "游泳体验课 2人团") != null);
            assertNull(rowShowing(deals, "创意积木搭建课 3人团"));
        } finally {
            synchronized (server.store) {
                server.store.find("goods", "goodsId", "401").addProperty("shop", "qsy");
            }
        }
        // The list was filled before the restore, so the row found here comes from that load.
        View deal = rowShowing(deals, "游泳体验课 2人团");
        assertEquals("¥129", text(deal, R.id.tv_price_group));
        Intent detail = tapRow(fail, deals, "游泳体验课 2人团");
        assertEquals(GroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The offered deal opens its detail under group_id "402".
        assertEquals("402", detail.getStringExtra("group_id"));
    }
}
