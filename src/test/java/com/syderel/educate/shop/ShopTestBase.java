package com.syderel.educate.shop;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.firstpage.activity.PayProductActivity;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the shop tests share: taps past the fast-click guard, the tip dialogs, addresses and order rows. */
abstract class ShopTestBase extends StandInTestBase {

    @Before
    public void freshDialogs() {
        ShadowDialog.reset();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Waits for a tip dialog (BaseActivity/DialogUtils) whose message ends so and returns it. */
    protected Dialog waitForDialog(String message) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && dialogMessage(d) != null && dialogMessage(d).endsWith(message);
        });
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogMessage(Dialog d) {
        TextView message = d.findViewById(com.syderel.educate.R.id.dialog_message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses the tip dialog's OK button. */
    protected static void ok(Dialog d) {
        View ok = d.findViewById(com.syderel.educate.R.id.ok);
        assertNotNull(ok);
        ok.performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Makes sure the user has a default delivery address (mine.json seeds one; MineApi's tests may
     * change them), in the shape MineApi's postUpdateAddress keeps.
     */
    protected static void defaultAddress() {
        synchronized (server.store) {
            if (server.store.filter("addresses", a -> USER_ID.equals(a.get("userId").getAsString())
                    && "1".equals(a.get("isDefault").getAsString())).size() == 0) {
                address(USER_ID, "乐乐妈妈", "湖滨南路88号").addProperty("isDefault", "1");
            }
        }
    }

    /** The activity the given one started last, started in its turn. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        assertNotNull("nothing started from " + from, next);
        if (!cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + cls.getName());
        }
        return start(cls, next);
    }

    /** The pay screen that a detail's buy button leads to through the order form, its address loaded. */
    protected PayProductActivity buy(Activity detail) {
        tap(detail, com.syderel.educate.R.id.tv_detail_buy);
        SubmitOrderActivity submit = follow(detail, SubmitOrderActivity.class);
        tap(submit, com.syderel.educate.R.id.tv_submit_order);
        PayProductActivity pay = follow(submit, PayProductActivity.class);
        waitFor(() -> !text(pay, com.syderel.educate.R.id.tv_user_name).isEmpty());
        return pay;
    }

    /** Pays on the pay screen with 加币 and confirms. */
    protected void payWithJiabi(PayProductActivity pay) {
        tap(pay, com.syderel.educate.R.id.relative_pay_jiabi);
        tap(pay, com.syderel.educate.R.id.tv_to_pay);
        ok(waitForDialog("您将使用充值的加币购买该商品？"));
    }

    /** The user's latest order of this goods, or null. */
    protected static JsonObject newestOrder(String goodsId) {
        synchronized (server.store) {
            JsonObject newest = null;
            for (com.google.gson.JsonElement e : server.store.table("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (USER_ID.equals(o.get("userId").getAsString()) && goodsId.equals(o.get("goodsId").getAsString())) {
                    newest = o;
                }
            }
            return newest;
        }
    }

    protected static JsonObject order(String orderSn) {
        synchronized (server.store) {
            return server.store.find("orders", "orderSn", orderSn);
        }
    }
}
