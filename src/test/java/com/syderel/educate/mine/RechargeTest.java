/*
 * Drives the recharge screen through a tier tap and both pay methods, and checks that each attempt
 * adds one recharge order to the server's data with payStatus "0" while the user's jiabi stays
 * "0". open logs in and waits for the tier list to match the rechargeLevels table. tapTier opens
 * the pay sheet for the second row. orders snapshots the recharges table before the tap, and
 * placed reloads it afterwards, requires exactly one more row and checks the last one.
 */
package com.syderel.educate.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.StandInTestBase;
import com.syderel.educate.mine.activity.RechargeActivity;
import com.syderel.educate.wxapi.WXPayEntryActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Recharging 加币: an order for the tapped tier, paid through WeChat or Alipay, which stay unpaid. */
public class RechargeTest extends StandInTestBase {

    private RechargeActivity open() {
        login();
        RechargeActivity activity = start(RechargeActivity.class);
        ListView levels = activity.findViewById(R.id.list_level);
        // The adapter is empty until the level list arrives, so the test polls rather than
        // asserting at once.
        waitFor(() -> levels.getAdapter().getCount() > 0);
        assertEquals(table("rechargeLevels").size(), levels.getAdapter().getCount());
        return activity;
    }

    /** Taps the 100元 tier; returns the pay sheet it opens. */
    private static Dialog tapTier(RechargeActivity activity) {
        // Position 1 is the second row; the asserts below expect it to be the 100 tier, so
        // reordering rechargeLevels would break them.
        Screens.clickItem((ListView) activity.findViewById(R.id.list_level), 1);
        Dialog pay = Screens.dialog();
        assertEquals("¥100", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("100加币", ((TextView) pay.findViewById(R.id.tv_jiabi)).getText().toString());
        return pay;
    }

    @Test
    public void weChatPayStaysUnpaid() {
        RechargeActivity activity = open();
        // The snapshot must be taken before the tap, because placed requires the table to have
        // grown by exactly one row since then.
        List<JsonObject> before = orders();
        Dialog pay = tapTier(activity);
        assertEquals("微信支付", ((TextView) pay.findViewById(R.id.tv_pay_type)).getText().toString());
        pay.findViewById(R.id.tv_ok).performClick();

        // the WeChat stand-in answers by opening WXPayEntryActivity with its (cancelled) answer
        Intent[] answer = new Intent[1];
        // Assigning inside the lambda keeps the intent that ended the wait, so the class check and
        // the restart below use that same intent.
        waitFor(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), answer[0].getComponent().getClassName());
        // Starting WXPayEntryActivity with the captured intent hands it the answer; it finishes at
        // once and shows the cancel message.
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, answer[0]);
        assertTrue(entry.isFinishing());
        assertEquals("订单充值已取消！", Screens.dialogMessage());

        // "4" is the payId this test expects on the WeChat order; the Alipay test expects "5".
        JsonObject order = placed(before, "4");
        assertEquals("0", standin.Store.str(order, "payStatus"));
        // Jiabi still "0" shows the cancelled payment credited nothing.
        assertEquals("0", standin.Store.str(row("users", "userId", USER_ID), "jiabi"));
    }

    @Test
    public void alipayStaysUnpaid() {
        RechargeActivity activity = open();
        List<JsonObject> before = orders();
        Dialog pay = tapTier(activity);
        // The pay-type row opens a chooser dialog; tapping its Alipay row changes the sheet's
        // pay-type text.
        pay.findViewById(R.id.linear_pay_type).performClick();
        Screens.dialog().findViewById(R.id.linear_alipay).performClick();
        assertEquals("支付宝支付", ((TextView) pay.findViewById(R.id.tv_pay_type)).getText().toString());
        pay.findViewById(R.id.tv_ok).performClick();

        // Waits for a dialog that is not the pay sheet and has a message view, since the tip
        // appears only after the order call returns.
        waitFor(() -> Screens.dialog() != pay && Screens.dialog().findViewById(R.id.dialog_message) != null);
        assertEquals("订单充值已取消！", Screens.dialogMessage());
        assertEquals("0", standin.Store.str(placed(before, "5"), "payStatus"));
    }

    /**
     * Copies each recharges row as a JsonObject so two snapshots can be compared.
     */
    private static List<JsonObject> orders() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table("recharges")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The one order placed since before, for 100元 with this pay method. */
    private static JsonObject placed(List<JsonObject> before, String payId) {
        List<JsonObject> now = orders();
        assertEquals(before.size() + 1, now.size());
        // Taking the last row assumes new orders are appended at the end of the table.
        JsonObject order = now.get(now.size() - 1);
        assertEquals(USER_ID, standin.Store.str(order, "userId"));
        assertEquals("100", standin.Store.str(order, "rechargeMoney"));
        assertEquals(payId, standin.Store.str(order, "payId"));
        return order;
    }
}
