/*
 * Covers the group-buy pay screen, reached either through GroupDetailActivity's buy row or opened
 * directly with the extras that screen would pass. The first test takes the set of order numbers
 * before buying and compares it with the set afterwards, so seeded or earlier orders don't matter.
 * It then checks the new order, its receive block taken from the chosen address, and the team row
 * it names by teamSign. The second test meets the buy limit, an off-shelf deal and a removed
 * session in turn, and checks that none of them adds an order.
 */
package com.syderel.educate.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import com.syderel.educate.firstpage.activity.PayGroupActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.mine.model.AddressModel;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Starting a group buy of a deal, sent with the chosen address, and paying for it (the billing stand-ins answer unpaid). */
public class GroupBuyTest extends SocialTestBase {

    /** The pay screen as GroupDetailActivity's "发起拼团" opens it for the deal. */
    private PayGroupActivity fromDetail(String goodsId) {
        // The detail's name must be filled, meaning the deal has loaded, before its buy row is
        // clicked.
        GroupDetailActivity detail = start(GroupDetailActivity.class,
                new Intent().putExtra("group_id", goodsId).putExtra("type", "4").putExtra("shop", "qsy"));
        waitFor(() -> !text(detail, R.id.tv_detail_name).isEmpty());
        click(detail, R.id.linear_buy_group);
        // The pay screen is started by hand from the intent the detail started.
        return start(PayGroupActivity.class, nextStarted(detail));
    }

    /** The pay screen with the extras GroupDetailActivity gives, after a detail set this buy limit. */
    private PayGroupActivity open(String goodsId, int remainBuyNum) {
        // The remaining buy count is written to UserCache before the screen starts. In the test
        // below, 0 leads to the limit dialog and 5 leaves room to buy.
        UserCache.getInstance(RuntimeEnvironment.getApplication()).putRemainBuyNum(remainBuyNum);
        Intent intent = new Intent()
                .putExtra("shop", "qsy")
                .putExtra("team_num", "3")
                .putExtra("product_id", goodsId)
                .putExtra("product_name", "创意积木搭建课 3人团")
                .putExtra("product_price", "199")
                .putExtra("pay_price", "199")
                .putExtra("num", "3")
                .putExtra("product_oldprice", "400")
                .putExtra("note", "成团后72小时内可使用");
        return start(PayGroupActivity.class, intent);
    }

    /**
     * Collects the orderSn of every row in the orders table, so new orders can be found by
     * difference.
     */
    private static Set<String> orderSns() {
        Set<String> sns = new HashSet<String>();
        for (JsonElement e : table("orders")) {
            sns.add(e.getAsJsonObject().get("orderSn").getAsString());
        }
        return sns;
    }

    @Test
    public void placesAGroupOrderAndPaysWithAlipay() {
        // A new user has only the two addresses added here. Index 1 in chooseAddress therefore
        // picks "李二", the second one.
        String userId = loginNewUser();
        address(userId, "张一", "湖里大道1号");
        address(userId, "李二", "湖里大道2号");
        Set<String> before = orderSns();
        PayGroupActivity activity = fromDetail("401");
        assertEquals("确认支付 ¥199", text(activity, R.id.tv_to_pay));
        AddressModel.AddressData.Address picked = chooseAddress(activity, R.id.tv_tip_add_address, 1);
        assertEquals("李二", text(activity, R.id.tv_user_name));
        click(activity, R.id.relative_pay_alipay);
        tap(activity.findViewById(R.id.tv_to_pay));
        waitForToast("提交订单成功！");
        // waitForDialog matches the end of the message. Pressing OK is followed by the "支付取消"
        // toast, and the pay screen stays open.
        ok(waitForDialog("”想要打开\n“支付宝”"));
        waitForToast("支付取消");
        assertFalse(activity.isFinishing());

        Set<String> added = orderSns();
        added.removeAll(before);
        // Exactly one order number was added by this purchase.
        assertEquals(1, added.size());
        JsonObject order = row("orders", "orderSn", added.iterator().next());
        assertEquals(userId, order.get("userId").getAsString());
        assertEquals("401", order.get("goodsId").getAsString());
        JsonObject receive = order.getAsJsonObject("receive");
        assertEquals("李二", receive.get("consignee").getAsString());
        assertEquals(picked.getPhone(), receive.get("mobile").getAsString());
        // The stored address is the region parts and the street of the picked address joined by
        // "/".
        assertEquals("福建省/厦门市/湖里区/湖里大道2号", receive.get("address").getAsString());
        assertEquals("0", order.get("teamStatus").getAsString());
        assertEquals("5", order.get("payId").getAsString());
        assertEquals("199", order.get("waitPrice").getAsString());
        JsonObject team = row("groupTeams", "teamSign", order.get("teamSign").getAsString());
        assertEquals("3", team.get("teamNum").getAsString());
        // The team row exists with size 3 but lists no members, since the payment was cancelled.
        assertEquals(0, team.getAsJsonArray("members").size());
    }

    @Test
    public void refusesBeyondTheLimitAnOffShelfDealAndAnExpiredLogin() {
        String token = login();
        Set<String> before = orderSns();
        // A remaining count of 0 is refused with the limit dialog before any order is made.
        PayGroupActivity activity = open("401", 0);
        tap(activity.findViewById(R.id.tv_to_pay));
        waitForDialog("您已达到该商品的限购数量");

        // Deal 201 with room to buy is still refused, as it is off the shelf.
        activity = open("201", 5);
        tap(activity.findViewById(R.id.tv_to_pay));
        waitForDialog("该商品已下架，提交订单失败！");
        // Neither refusal added a row to orders.
        assertEquals(before, orderSns());

        synchronized (server.store) {
            server.store.sessions.remove(token);
        }
        // The same screen is tapped after its session is removed. The login screen is started and
        // the pay screen finishes.
        tap(activity.findViewById(R.id.tv_to_pay));
        waitForToast("您还未登录，请先登录！");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
