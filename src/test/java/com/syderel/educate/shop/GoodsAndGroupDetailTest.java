/*
 * Drives the shop's goods and group-deal screens end to end. Each test opens a detail activity
 * with the extras the catalog passes and waits for the loaded name. It then taps through to the
 * order form and pay screen, checking the prices shown and the order rows the server keeps. Goods
 * 502 costs 128 plus 10 freight, so every total for it is 138. Buying group deal 402 alone skips
 * the group price.
 */
package com.syderel.educate.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import com.syderel.educate.firstpage.activity.PayProductActivity;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity;
import com.syderel.educate.qusaye.activity.GoodsDetailActivity;
import org.junit.Test;

/** Goods bought with delivery; a group deal's detail, bought alone. */
public class GoodsAndGroupDetailTest extends ShopTestBase {

    @Test
    public void buysGoodsWithDelivery() {
        login();
        defaultAddress();
        Intent intent = new Intent().putExtra("good_id", "502").putExtra("type", "5").putExtra("shop", "qsy");
        GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
        waitFor(() -> "科学实验盒子".equals(text(detail, R.id.tv_detail_name)));
        // The detail screen prints the freight as a whole number; the order form below prints the
        // same 10 as a double, ¥10.0.
        assertEquals("¥10", text(detail, R.id.tv_detail_freight));

        tap(detail, R.id.tv_detail_buy);
        SubmitOrderActivity submit = follow(detail, SubmitOrderActivity.class);
        assertEquals(View.VISIBLE, submit.findViewById(R.id.relative_freight).getVisibility());
        assertEquals("¥10.0", text(submit, R.id.tv_freight));
        assertEquals("¥138.0", text(submit, R.id.tv_pay_price));

        tap(submit, R.id.tv_submit_order);
        PayProductActivity pay = follow(submit, PayProductActivity.class);
        // Waiting for the user name makes sure the pay screen has finished loading before the
        // payment method is chosen.
        waitFor(() -> !text(pay, R.id.tv_user_name).isEmpty());
        tap(pay, R.id.relative_pay_alipay);
        tap(pay, R.id.tv_to_pay);
        // Choosing Alipay (payId 5) creates the order before the app-switch prompt appears. The
        // prompt is never accepted, so the order stays at status 1, unpaid, still owing the 138
        // including the 10 freight.
        waitForDialog("”想要打开\n“支付宝”");
        JsonObject order = newestOrder("502");
        assertEquals("1", order.get("status").getAsString());
        assertEquals("5", order.get("payId").getAsString());
        assertEquals("10", order.get("delivery").getAsString());
        assertEquals("138", order.get("waitPrice").getAsString());
    }

    @Test
    public void jiabiPaysWhatTheCatalogAsksWithFreight() {
        String userId = loginNewUser();
        // A fresh user has no address, so one is added and marked default before any order is
        // placed.
        address(userId, "李一", "湖里大道1号").addProperty("isDefault", "1");
        JsonObject user = row("users", "userId", userId);
        // 137 is one short of the 138 total, so the first 加币 payment must be refused.
        user.addProperty("jiabi", "137");
        Intent intent = new Intent().putExtra("good_id", "502").putExtra("type", "5").putExtra("shop", "qsy");
        GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
        waitFor(() -> "科学实验盒子".equals(text(detail, R.id.tv_detail_name)));
        PayProductActivity pay = buy(detail);
        payWithJiabi(pay);
        waitForDialog("加币不足，提交订单失败！是否前往充值？");   // 128 and 10 freight

        // Raising the balance on the same user row lets the second try succeed on the pay screen
        // still open: 150 - 138 leaves 12.
        user.addProperty("jiabi", "150");
        payWithJiabi(pay);
        waitFor(() -> "12".equals(user.get("jiabi").getAsString()));
        // The new user's order row is found by userId; status 2 and a payPrice of the full 138
        // show it was paid.
        JsonObject order = table("orders").asList().stream().map(e -> e.getAsJsonObject())
                .filter(o -> userId.equals(o.get("userId").getAsString())).findFirst().get();
        assertEquals("2", order.get("status").getAsString());
        assertEquals("138", order.get("payPrice").getAsString());
    }

    @Test
    public void showsAGroupDealAndBuysItAlone() {
        login();
        Intent intent = new Intent().putExtra("group_id", "402").putExtra("type", "4").putExtra("shop", "qsy");
        GroupDetailActivity detail = start(GroupDetailActivity.class, intent);
        waitFor(() -> "游泳体验课 2人团".equals(text(detail, R.id.tv_detail_name)));
        assertEquals("2人团", text(detail, R.id.tv_detail_group));
        // ¥129 is the group price; buying alone below charges the single price, 200.
        assertEquals("¥129", text(detail, R.id.tv_detail_buy_price_group));

        // The third right-hand title-bar button adds the deal to favourites, confirmed by a toast.
        detail.findViewById(R.id.titlebar_btn_right_thirdly).performClick();
        waitForToast("收藏成功");

        tap(detail, R.id.linear_buy_one);
        SubmitOrderActivity submit = follow(detail, SubmitOrderActivity.class);
        assertEquals("游泳体验课 2人团", text(submit, R.id.tv_product_name));
        assertEquals("¥200.0", text(submit, R.id.tv_pay_price));
        tap(submit, R.id.tv_submit_order);
        // The pay screen is checked only through the intent it would start: good type 4 for a
        // group deal, and the single-buy total as a string.
        Intent pay = nextStarted(submit);
        assertEquals(PayProductActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("4", pay.getStringExtra("good_type"));
        assertEquals("200.0", pay.getStringExtra("pay_price"));
    }
}
