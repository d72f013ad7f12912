/*
 * Drives the activity detail screen from its ticket list to an order on the test server. open
 * passes act_id with type "3" and shop "qsy" and waits until the name is shown. spec inflates one
 * ticket row through the list's adapter; the test keeps that view, so press and count act on the
 * same row. The first test checks the stock limits, the total and the stored order; the second
 * expects a jiabi shortage to offer recharge without placing an order; the third checks packages,
 * the map and collecting.
 */
package com.syderel.educate.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.BaiduMapActivity;
import com.syderel.educate.firstpage.activity.PayProductActivity;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity;
import com.syderel.educate.mine.activity.RechargeActivity;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import org.junit.Test;

/** An activity's detail: ticket specs, packages, map, collect, and buying tickets (with postOrderTicket). */
public class ActDetailTest extends ShopTestBase {

    private ActDetailActivity open(String actId) {
        Intent intent = new Intent().putExtra("act_id", actId).putExtra("type", "3").putExtra("shop", "qsy");
        ActDetailActivity activity = start(ActDetailActivity.class, intent);
        waitFor(() -> !text(activity, R.id.tv_detail_name).isEmpty());
        return activity;
    }

    /** The ticket row of this spec, as the list's adapter binds it. */
    private static View spec(ActDetailActivity activity, int index) {
        ListView list = activity.findViewById(R.id.list_detail_ticket);
        // A null convertView makes the adapter build a new row each call, so callers must hold on
        // to the returned view.
        return list.getAdapter().getView(index, null, list);
    }

    private static String count(View row) {
        return ((TextView) row.findViewById(R.id.tv_count)).getText().toString();
    }

    /**
     * Clicks the view with this id on the row the given number of times; zero does nothing.
     */
    private static void press(View row, int id, int times) {
        for (int i = 0; i < times; i++) {
            row.findViewById(id).performClick();
        }
    }

    @Test
    public void picksTicketsWithinStockAndOrdersThem() {
        login();
        defaultAddress();
        ActDetailActivity activity = open("302");
        tap(activity, R.id.tv_detail_buy);
        // With no spec picked, buying is refused with a toast.
        assertEquals("请至少选择一项商品规格，谢谢", toast());

        View adult = spec(activity, 0);
        View child = spec(activity, 1);
        View family = spec(activity, 2);
        assertEquals("(已售完)亲子套票（一大一小）", ((TextView) family.findViewById(R.id.tv_title)).getText().toString());
        press(family, R.id.tv_add, 1);
        // The sold-out family ticket stays at 0 however often it is added.
        assertEquals("0", count(family));
        press(child, R.id.tv_add, 12);
        assertEquals("10", count(child));                      // no more than in stock
        // Twelve presses stop at 10, then nine minus presses leave 1 child ticket.
        press(child, R.id.tv_minus, 9);
        press(adult, R.id.tv_add, 2);
        assertEquals("¥255.0", text(activity, R.id.tv_detail_price));   // 2 x 98 + 1 x 59

        tap(activity, R.id.tv_detail_buy);
        SubmitOrderActivity submit = follow(activity, SubmitOrderActivity.class);
        assertEquals(View.GONE, submit.findViewById(R.id.rl_num_layout).getVisibility());
        assertEquals("¥255.0", text(submit, R.id.tv_pay_price));

        tap(submit, R.id.tv_submit_order);
        PayProductActivity pay = follow(submit, PayProductActivity.class);
        waitFor(() -> !text(pay, R.id.tv_user_address).isEmpty());
        // The shown address is kept to compare with the address stored on the order.
        String shownAddress = text(pay, R.id.tv_user_address);
        tap(pay, R.id.tv_to_pay);
        // Waiting for the dialog asking to open WeChat shows the order went through to the payment
        // hand-off.
        waitForDialog("”想要打开\n“WeChat”");
        assertEquals("提交订单成功！", toast());
        JsonObject order = newestOrder("302");
        assertEquals("1", order.get("status").getAsString());
        // num 3 is the 2 adult tickets plus 1 child ticket; waitPrice is the shown 255.0 without
        // its decimal part.
        assertEquals("3", order.get("num").getAsString());
        assertEquals("255", order.get("waitPrice").getAsString());
        JsonArray items = order.getAsJsonArray("items");
        // Only the two specs with a count become items; the sold-out one is left out.
        assertEquals(2, items.size());
        assertEquals("3021", items.get(0).getAsJsonObject().get("attrId").getAsString());
        assertEquals("2", items.get(0).getAsJsonObject().get("attrNumber").getAsString());
        // The order keeps the address with slashes where the screen shows spaces, e.g. "福建省 厦门市"
        // is stored as "福建省/厦门市".
        assertEquals(shownAddress.replace(' ', '/'), order.getAsJsonObject("receive").get("address").getAsString());
    }

    @Test
    public void ticketsForJiabiAreRefusedWithoutJiabi() {
        login();
        defaultAddress();
        ActDetailActivity activity = open("303");
        press(spec(activity, 0), R.id.tv_add, 1);
        PayProductActivity pay = buy(activity);
        payWithJiabi(pay);
        ok(waitForDialog("加币不足，提交订单失败！是否前往充值？"));
        assertEquals(RechargeActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
        // No order exists for 303, so the refusal happened before any order was placed.
        assertEquals(null, newestOrder("303"));
    }

    @Test
    public void showsThePackagesAndThePlaceAndCollectsTheActivity() {
        login();
        ActDetailActivity activity = open("301");
        ListView packages = activity.findViewById(R.id.list_detail_product);
        assertEquals(2, packages.getAdapter().getCount());
        View first = packages.getAdapter().getView(0, null, packages);
        assertEquals("亲子剧门票（一大一小）", ((TextView) first.findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals("1份", ((TextView) first.findViewById(R.id.tv_product_num)).getText().toString());
        assertEquals("¥130", ((TextView) first.findViewById(R.id.tv_product_price)).getText().toString());

        tap(activity, R.id.linear_act_address);
        BaiduMapActivity map = follow(activity, BaiduMapActivity.class);
        assertEquals("活动位置", text(map, R.id.titlebar_text_title));
        assertTrue(text(map, R.id.tv_location).contains("24.45"));

        activity.findViewById(R.id.titlebar_btn_right_thirdly).performClick();
        waitForToast("收藏成功");
        // The lookup runs holding the store's lock, as every other read of the store here does.
        synchronized (server.store) {
            assertNotNull(server.store.find("collections", "goodsId", "301"));
        }
    }
}
