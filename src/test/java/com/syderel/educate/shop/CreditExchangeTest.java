/*
 * Follows a course redeemed with credits from its detail through SubmitOrderActivity2 and
 * PayIntegralActivity, then the credit-exchange order list. orders counts the server's orders for
 * a goodsId under the store's lock; counts taken before and after paying show a refused redemption
 * adds none. One test sets a German default locale and restores it in finally, checking the price
 * still prints with a dot. Another logs in a new user with 500 credits and two addresses and
 * checks the chosen one reaches the order. The last two use goods type "24" and expect the
 * empty-data toast, and check a recreated screen still holds one list.
 */
package com.syderel.educate.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.PayIntegralActivity;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity2;
import com.syderel.educate.mine.activity.OrderDetailCourseActivity;
import com.syderel.educate.mine.activity.OrderIntegralActivity;
import com.syderel.educate.mine.model.AddressModel;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Redeeming a course with credits (refused while short of them, sent with the chosen address); the credit-exchange orders. */
public class CreditExchangeTest extends ShopTestBase {

    private static int orders(String goodsId) {
        synchronized (server.store) {
            // Counts every order for the goods, whoever placed it, which is enough to compare
            // before and after.
            return server.store.filter("orders", o -> goodsId.equals(o.get("goodsId").getAsString())).size();
        }
    }

    @Test
    public void redeemingIsRefusedWhileShortOfCredits() {
        login();
        Intent intent = new Intent().putExtra("course_id", "208").putExtra("type", "2").putExtra("shop", "xjj");
        CourseDetailActivity detail = start(CourseDetailActivity.class, intent);
        // The buy button reads the redeem text only once the course data has arrived, so the test
        // waits for it.
        waitFor(() -> "立即兑换".equals(text(detail, R.id.tv_detail_buy)));
        assertEquals("所需学分", text(detail, R.id.tv_jb_xf_detail));
        assertEquals("100", text(detail, R.id.tv_jb_xf_price));

        tap(detail, R.id.tv_detail_buy);
        SubmitOrderActivity2 form = follow(detail, SubmitOrderActivity2.class);
        // This user has 0 credits, fewer than the 100 the course needs, which is why payment is
        // refused.
        assertEquals("我的当前学分：0", text(form, R.id.tv_total_jb_jf));
        assertEquals("100.0学分", text(form, R.id.tv_pay_price));
        tap(form, R.id.tv_submit_order);
        PayIntegralActivity pay = follow(form, PayIntegralActivity.class);
        assertEquals("确认支付 100.0", text(pay, R.id.tv_to_pay));

        int before = orders("208");
        tap(pay, R.id.tv_to_pay);
        ok(waitForDialog("是否使用学分兑换？"));
        waitForDialog("学分不足！兑换失败！");
        // An unchanged count shows the refusal placed no order.
        assertEquals(before, orders("208"));
    }

    @Test
    public void theFormOpensOnAPhoneThatWritesADecimalComma() {
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma, e.g. 100,0, yet the form must still show
        // "100.0学分"; finally restores the locale so later tests do not inherit it.
        Locale.setDefault(Locale.GERMANY);
        try {
            login();
            Intent intent = new Intent().putExtra("course_id", "208").putExtra("type", "2").putExtra("shop", "xjj");
            CourseDetailActivity detail = start(CourseDetailActivity.class, intent);
            waitFor(() -> "立即兑换".equals(text(detail, R.id.tv_detail_buy)));
            tap(detail, R.id.tv_detail_buy);
            SubmitOrderActivity2 form = follow(detail, SubmitOrderActivity2.class);
            assertEquals("100.0学分", text(form, R.id.tv_pay_price));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void redeemsWithTheChosenAddress() {
        String userId = loginNewUser();
        // The test relies on row returning the live row, so adding 500 credits here, more than the
        // 100 needed, changes what the server sees.
        row("users", "userId", userId).addProperty("integral", 500);
        address(userId, "张一", "湖里大道1号");
        address(userId, "李二", "湖里大道2号");
        Intent intent = new Intent().putExtra("course_id", "208").putExtra("type", "2").putExtra("shop", "xjj");
        CourseDetailActivity detail = start(CourseDetailActivity.class, intent);
        waitFor(() -> "立即兑换".equals(text(detail, R.id.tv_detail_buy)));
        tap(detail, R.id.tv_detail_buy);
        SubmitOrderActivity2 form = follow(detail, SubmitOrderActivity2.class);
        tap(form, R.id.tv_submit_order);
        PayIntegralActivity pay = follow(form, PayIntegralActivity.class);

        // Index 1 picks the second address added, the one for 李二, as the next asserts confirm.
        AddressModel.AddressData.Address picked = chooseAddress(pay, R.id.tv_tip_add_address, 1);
        assertEquals("李二", text(pay, R.id.tv_user_name));
        assertEquals("福建省 厦门市 湖里区 湖里大道2号", text(pay, R.id.tv_user_address));
        tap(pay, R.id.tv_to_pay);
        ok(waitForDialog("是否使用学分兑换？"));
        waitForToast("兑换成功");
        // The order is found by userId, which works because this new user has just this one order.
        JsonObject receive = row("orders", "userId", userId).getAsJsonObject("receive");
        assertEquals("李二", receive.get("consignee").getAsString());
        assertEquals(picked.getPhone(), receive.get("mobile").getAsString());
        // The stored address joins the parts with slashes, while the screen above shows them with
        // spaces.
        assertEquals("福建省/厦门市/湖里区/湖里大道2号", receive.get("address").getAsString());
    }

    @Test
    public void listsCreditExchangeOrders() {
        login();
        OrderIntegralActivity activity = start(OrderIntegralActivity.class);
        ListView list = activity.findViewById(R.id.lv_orderList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        int row = 1;                                           // after the pull-to-refresh header
        assertEquals("英语绘本阅读", ((android.widget.TextView) list.getAdapter().getView(row, null, list)
                .findViewById(R.id.item_tv_home_tuijian_name)).getText().toString());
        // The item id is passed as 0; the click is taken by position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        OrderDetailCourseActivity order = follow(activity, OrderDetailCourseActivity.class);
        waitFor(() -> "80231460".equals(text(order, R.id.tv_order_num)));
        assertEquals("学分支付", text(order, R.id.tv_order_pay_way));

        // goods bought with credits: none yet
        ShadowToast.reset();
        // Goods type "24" lists orders for goods bought with credits, which has no rows, so only
        // the empty-data toast appears.
        start(OrderIntegralActivity.class, new Intent().putExtra("good_goodstype", "24"));
        waitForToast("暂无数据");
    }

    @Test
    public void keepsOneListOfGoodsOrdersWhenRecreated() {
        login();
        ActivityController<OrderIntegralActivity> screen = Robolectric
                .buildActivity(OrderIntegralActivity.class, new Intent().putExtra("good_goodstype", "24")).setup();
        waitForToast("暂无数据");
        ShadowToast.reset();
        // Recreating loads the list again, as the second toast shows; one child in fl_container
        // means the list was not added twice.
        screen.recreate();
        waitForToast("暂无数据");
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fl_container)).getChildCount());
    }
}
