/*
 * Opens product 501 and checks its shown fields. A logged-in buy opens the order screen with the
 * product's id, name and price. Without a login, buying toasts, opens the login screen and
 * finishes the detail. open waits for the name, so every later read sees loaded data.
 */
package com.syderel.educate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.qusaye.activity.ProductDetailActivity;
import org.junit.Test;

/** A product's detail; buying it opens the order screen. */
public class ProductDetailTest extends HomeTestBase {

    private ProductDetailActivity open() {
        ProductDetailActivity activity = start(ProductDetailActivity.class,
                new Intent().putExtra(ProductDetailActivity.CODE_PRODUCT_ID, "501"));
        // The name stays empty until the reply is shown, so a non-empty name marks the detail as
        // loaded.
        waitFor(() -> !text(activity, R.id.tv_detail_name).isEmpty());
        return activity;
    }

    @Test
    public void showsTheProductAndBuysIt() {
        login();
        ProductDetailActivity activity = open();
        assertEquals("儿童绘画套装", text(activity, R.id.tv_detail_name));
        assertEquals("¥88", text(activity, R.id.tv_detail_price));
        assertEquals("¥118", text(activity, R.id.tv_detail_old_price));
        assertEquals("适合3岁以上儿童", text(activity, R.id.tv_detail_reason));
        assertEquals("已售12份", text(activity, R.id.tv_detail_sells));

        tap(activity.findViewById(R.id.tv_detail_buy));
        Intent next = nextStarted(activity);
        assertEquals(SubmitOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("product_id"));
        assertEquals("儿童绘画套装", next.getStringExtra("product_name"));
        // The price extra carries "88" without the "¥" the screen shows.
        assertEquals("88", next.getStringExtra("product_price"));
    }

    @Test
    public void buyingNeedsALogin() {
        // No login() call here, so the buy tap must be refused.
        ProductDetailActivity activity = open();
        tap(activity.findViewById(R.id.tv_detail_buy));
        waitForToast("您还未登录，请先登录！");
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
