/*
 * Walks a course purchase from the detail screen's buy button through the order form to the pay
 * screen. It checks quantity, coupon, phone and note handling, then what each payment method does
 * to the server's orders and bonus account. WeChat and Alipay both leave a new unpaid order, with
 * payId 4 and 5. The WeChat order's 20 coupon is already taken from the account, while a 加币
 * shortfall creates no order at all.
 */
package com.syderel.educate.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.PayProductActivity;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity;
import com.syderel.educate.mine.activity.AddressChooseActivity;
import com.syderel.educate.mine.activity.ChangePhoneActivity;
import com.syderel.educate.mine.activity.OrderListActivity;
import com.syderel.educate.mine.model.AddressModel;
import com.syderel.educate.wxapi.WXPayEntryActivity;
import org.junit.Test;

/** Placing an order for a course; paying a new order by WeChat, Alipay or 加币. */
public class PlaceOrderTest extends ShopTestBase {

    /** The order form as the course's buy button opens it. */
    private SubmitOrderActivity orderForm(String courseId) {
        Intent intent = new Intent().putExtra("course_id", courseId).putExtra("type", "2").putExtra("shop", "xjj");
        CourseDetailActivity detail = start(CourseDetailActivity.class, intent);
        // Waiting for a non-empty course name means the detail has loaded before buy is tapped.
        waitFor(() -> !text(detail, R.id.tv_detail_name).isEmpty());
        tap(detail, R.id.tv_detail_buy);
        return follow(detail, SubmitOrderActivity.class);
    }

    private PayProductActivity payScreen(SubmitOrderActivity form) {
        tap(form, R.id.tv_submit_order);
        return follow(form, PayProductActivity.class);
    }

    private static double remainBonus() {
        // Reads the user's coupon balance under the store's lock, since the server changes it when
        // orders are placed or cancelled.
        synchronized (server.store) {
            return server.store.find("bonusAccounts", "userId", USER_ID).get("remainBonus").getAsDouble();
        }
    }

    @Test
    public void theOrderFormTakesQuantityCouponPhoneAndNote() {
        login();
        SubmitOrderActivity form = orderForm("201");
        tap(form, R.id.tv_minus);
        // At quantity 1 the minus button only shows a toast.
        assertEquals("最低是一件哦", toast());
        tap(form, R.id.tv_add);
        assertEquals("2", text(form, R.id.tv_count));
        // 960.0 for two means 480 each, printed as a double.
        assertEquals("¥960.0", text(form, R.id.tv_pay_price));
        double coupon = Math.min(20, remainBonus());            // the course lets a coupon pay up to 20
        // coupon is a double, so with a full balance the label reads 20.0; a balance of 15 would
        // cap it at 15.0.
        assertEquals("课程礼券可抵扣" + coupon + "元", text(form, R.id.tv_bonus_money));
        tap(form, R.id.iv_isuse_bonus);
        // Turning the coupon on takes it off the total: with 20, ¥940.0.
        assertEquals("¥" + (960 - coupon), text(form, R.id.tv_pay_price));

        tap(form, R.id.relative_tell);
        Intent change = nextStarted(form);
        assertEquals(ChangePhoneActivity.class.getName(), change.getComponent().getClassName());
        // The phone screen is not run; its result goes straight to the form, which then shows the
        // new number.
        shadowOf(form).receiveResult(change, Activity.RESULT_OK, new Intent().putExtra("phone", "13900000009"));
        assertEquals("13900000009", text(form, R.id.tv_tell));
        ((EditText) form.findViewById(R.id.edit_desc)).setText("请安排周六上午");

        tap(form, R.id.tv_submit_order);
        // The pay intent carries the full 960.0 and, separately, the coupon and the price after
        // it.
        Intent pay = nextStarted(form);
        assertEquals("2", pay.getStringExtra("num"));
        assertEquals("960.0", pay.getStringExtra("pay_price"));
        assertTrue(pay.getBooleanExtra("isusebonus", false));
        assertEquals(String.valueOf(coupon), pay.getStringExtra("use_bonus"));
        assertEquals(String.valueOf(960 - coupon), pay.getStringExtra("use_bonus_payprice"));
        assertEquals("请安排周六上午", pay.getStringExtra("order_note"));

        // no more than the course's purchase limit
        int limit = UserCache.getInstance(form).getRemainBuyNum();
        // Starting from the current count of 2, each tap adds one until the count equals the
        // limit.
        for (int i = 2; i < limit; i++) {
            tap(form, R.id.tv_add);
        }
        assertEquals(String.valueOf(limit), text(form, R.id.tv_count));
        // One tap past the limit shows a dialog and leaves the count unchanged.
        tap(form, R.id.tv_add);
        waitForDialog("您已达到该商品的限购数量");
        assertEquals(String.valueOf(limit), text(form, R.id.tv_count));
    }

    @Test
    public void weChatLeavesTheNewOrderUnpaid() {
        login();
        defaultAddress();
        double bonusBefore = remainBonus();
        SubmitOrderActivity form = orderForm("204");
        // With the coupon on, the 20 is taken from the account when the order is submitted, before
        // any payment.
        tap(form, R.id.iv_isuse_bonus);
        PayProductActivity pay = payScreen(form);
        waitFor(() -> !text(pay, R.id.tv_user_address).isEmpty());
        // ¥400.0 is the price after the 20 coupon.
        assertEquals("确认支付 ¥400.0", text(pay, R.id.tv_to_pay));

        tap(pay, R.id.tv_to_pay);
        ok(waitForDialog("”想要打开\n“WeChat”"));
        assertEquals("提交订单成功！", toast());
        start(WXPayEntryActivity.class, nextStarted(pay));      // WeChat answers: cancelled
        ok(waitForDialog("订单支付已取消，可在“我的待付款订单”取消订单，即可返还课程券"));
        // Accepting the cancelled-payment dialog sends the user to the order list and closes the
        // pay screen.
        assertEquals(OrderListActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
        assertTrue(pay.isFinishing());

        JsonObject order = newestOrder("204");
        assertEquals("1", order.get("status").getAsString());
        assertEquals("4", order.get("payId").getAsString());
        assertEquals("400", order.get("waitPrice").getAsString());
        // The order records the coupon as bonusSubstitute 20, and the account stays 20 lower while
        // the order is unpaid.
        assertEquals("20", order.get("bonusSubstitute").getAsString());
        assertEquals(bonusBefore - 20, remainBonus(), 0.001);

        // while that order waits, the course can't be ordered again
        PayProductActivity again = payScreen(orderForm("204"));
        waitFor(() -> !text(again, R.id.tv_user_name).isEmpty());
        tap(again, R.id.tv_to_pay);
        // The unpaid order for 204 blocks a second one; accepting the dialog leads to the order
        // list.
        ok(waitForDialog("您还有该商品的未支付订单，请先支付，前往支付？"));
        assertEquals(OrderListActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void alipayLeavesTheOrderUnpaidAndJiabiIsRefused() {
        login();
        defaultAddress();
        PayProductActivity pay = payScreen(orderForm("205"));
        waitFor(() -> !text(pay, R.id.tv_user_name).isEmpty());
        tap(pay, R.id.relative_pay_alipay);
        tap(pay, R.id.tv_to_pay);
        ok(waitForDialog("”想要打开\n“支付宝”"));
        // After the app prompt is accepted, the cancellation dialog appears; the order stays
        // unpaid at status 1, with payId 5.
        waitForDialog("订单支付已取消，可在“我的待付款订单”取消订单");
        JsonObject order = newestOrder("205");
        assertEquals("1", order.get("status").getAsString());
        assertEquals("5", order.get("payId").getAsString());

        PayProductActivity jiabi = payScreen(orderForm("203"));
        waitFor(() -> !text(jiabi, R.id.tv_user_name).isEmpty());
        tap(jiabi, R.id.relative_pay_jiabi);
        // Course 203 costs 880.0 with no coupon applied.
        assertEquals("确认支付 ¥880.0", text(jiabi, R.id.tv_to_pay));
        tap(jiabi, R.id.tv_to_pay);
        ok(waitForDialog("您将使用充值的加币购买该商品？"));
        waitForDialog("加币不足，提交订单失败！是否前往充值？");
        // The refused 加币 payment leaves no order for 203.
        assertNull(newestOrder("203"));
    }

    @Test
    public void payingNeedsAnAddress() {
        login();
        JsonArray defaults;
        synchronized (server.store) {
            // Only this user's default rows are cleared, and the same array is used in the finally
            // block to set them back.
            defaults = server.store.filter("addresses", a -> USER_ID.equals(a.get("userId").getAsString())
                    && "1".equals(a.get("isDefault").getAsString()));
            defaults.forEach(a -> a.getAsJsonObject().addProperty("isDefault", "0"));
        }
        try {
            SubmitOrderActivity form = orderForm("202");
            // Clearing the request log makes the wait below see only the pay screen's own
            // default-address request, so the screen has asked and found none.
            server.requests.clear();
            PayProductActivity pay = payScreen(form);
            waitFor(() -> server.requests.contains("postDefaultAddress"));
            tap(pay, R.id.tv_to_pay);
            // With no address, the pay button only shows a toast.
            assertEquals("请选择收货地址！", toast());

            tap(pay, R.id.tv_tip_add_address);
            Intent choose = nextStarted(pay);
            assertEquals(AddressChooseActivity.TITLE_CHOOSE, choose.getStringExtra("title"));
            // An address as the chooser returns it, built from JSON with the model's field names.
            AddressModel.AddressData.Address picked = new Gson().fromJson("{\"username\":\"乐乐爸爸\",\"phone\":\"13900000008\","
                    + "\"addressName\":{\"province\":{\"provinceName\":\"福建省\"},\"city\":{\"cityName\":\"厦门市\"},"
                    + "\"district\":{\"districtName\":\"湖里区\"},\"street\":{\"streetName\":\"县后路1号\"}}}",
                    AddressModel.AddressData.Address.class);
            // Delivering the result fills the address line with the four names joined by spaces.
            shadowOf(pay).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("address_info", picked));
            assertEquals("福建省 厦门市 湖里区 县后路1号", text(pay, R.id.tv_user_address));
            tap(pay, R.id.tv_to_pay);
            waitForDialog("”想要打开\n“WeChat”");
            JsonObject receive = newestOrder("202").getAsJsonObject("receive");
            assertEquals("乐乐爸爸", receive.get("consignee").getAsString());
            // The order keeps the picked address with the names joined by slashes, and the picked
            // user name as consignee.
            assertEquals("福建省/厦门市/湖里区/县后路1号", receive.get("address").getAsString());
        } finally {
            synchronized (server.store) {
                // Puts isDefault back on exactly the rows cleared above, even when an assertion
                // failed.
                defaults.forEach(a -> a.getAsJsonObject().addProperty("isDefault", "1"));
            }
        }
    }
}
