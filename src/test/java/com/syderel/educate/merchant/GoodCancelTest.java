/*
 * Exercises the check-off screen against orders inserted into the shared store. Entering a code
 * and confirming looks the order up and shows it in a dialog, and confirming that dialog marks the
 * order checked. newOrder builds a paid order of activity 311 under this merchant and returns its
 * code: 7 followed by a fresh store id. A second test covers four failing cases: an empty code, an
 * unknown code, an order already checked off, and an order checked off in the store while its
 * dialog is open.
 */
package com.syderel.educate.merchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.mine.activity.GoodCancelActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checking off (核销) a customer's order by the code the customer shows. */
public class GoodCancelTest extends MerchantTestBase {

    @Test
    public void checksOffAnOrderByItsCode() {
        merchantLogin();
        // Check status 0 marks an order not yet checked off, and a successful check-off stores 1.
        String code = newOrder("0");
        GoodCancelActivity screen = start(GoodCancelActivity.class);
        ((EditText) screen.findViewById(R.id.edit_order_num)).setText(code);
        click(screen, R.id.tv_confirm);
        Dialog confirm = orderDialog();
        assertEquals(code, ((TextView) confirm.findViewById(R.id.tv_ordernum)).getText().toString());
        assertEquals("王女士", ((TextView) confirm.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(goodsName("311"), ((TextView) confirm.findViewById(R.id.tv_goodname)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        waitForToast("核销订单成功");
        // On success the screen sets RESULT_OK for whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("1", stored("merchantOrders", "orderHxNum", code).get("orderCheckStatus").getAsString());
    }

    @Test
    public void wrongOrUsedCodesAreAnswered() {
        merchantLogin();
        GoodCancelActivity screen = start(GoodCancelActivity.class);
        click(screen, R.id.tv_confirm);
        // The empty-code toast is read at once, without waiting for any response.
        assertEquals("请输入核销码！", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edit_order_num)).setText("00000000");
        click(screen, R.id.tv_confirm);
        waitForToast("未查询到该订单！");

        ((EditText) screen.findViewById(R.id.edit_order_num)).setText(newOrder("1"));
        click(screen, R.id.tv_confirm);
        // An order already at status 1 gets a tip dialog instead of the confirm dialog.
        tipDialog("该订单已核销，无需再核销！");

        // the same code checked off on another phone while the confirm dialog was open
        String code = newOrder("0");
        ((EditText) screen.findViewById(R.id.edit_order_num)).setText(code);
        click(screen, R.id.tv_confirm);
        Dialog confirm = orderDialog();
        // Setting status 1 under the store's lock while the dialog is open makes the confirmation
        // stale, so the request ends in the failure toast.
        synchronized (server.store) {
            server.store.find("merchantOrders", "orderHxNum", code).addProperty("orderCheckStatus", "1");
        }
        confirm.findViewById(R.id.ok).performClick();
        waitForToast("核销订单失败！");
    }

    /** A paid order of the merchant's activity 311; returns its check-off code. */
    private static String newOrder(String checkStatus) {
        // Holding the lock across newId and the insert means a concurrent request sees either no
        // order or a complete one.
        synchronized (server.store) {
            JsonObject order = new JsonObject();
            String id = server.store.newId();
            order.addProperty("orderSn", "TYWTEST" + id);
            order.addProperty("baseId", BASE_ID);
            order.addProperty("goodsId", "311");
            order.addProperty("userName", "王女士");
            order.addProperty("phone", "13900001111");
            order.addProperty("payPrice", "88.00");
            order.addProperty("addTime", "1796000000");
            order.addProperty("payTime", "1796000300");
            // The returned code equals this stored orderHxNum, which is how both the screen and
            // stored() find the row.
            order.addProperty("orderHxNum", "7" + id);
            order.addProperty("orderCheckStatus", checkStatus);
            server.store.table("merchantOrders").add(order);
            return "7" + id;
        }
    }

    /**
     * Polls for the latest dialog that is showing and holds tv_ordernum, which tells the order
     * dialog apart from tip dialogs. The array carries the match out of the lambda.
     */
    private Dialog orderDialog() {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            found[0] = latest;
            return latest != null && latest.isShowing() && latest.findViewById(R.id.tv_ordernum) != null;
        });
        return found[0];
    }
}
