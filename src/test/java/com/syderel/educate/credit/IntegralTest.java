/*
 * Drives the points mall and the my-points screen against the test server's store. Each check
 * compares what a screen shows, or what it starts next, with the rows in that store. The mall test
 * goes from list to good detail to order screen. The check-in test first deletes today's sign-in
 * and credit records under the store's lock, so check-in is offered again on any day and after
 * earlier runs. Its finally block writes the user's integral back to the value read before the
 * test, so later tests see the same balance.
 */
package com.syderel.educate.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.IntegralGoodDetailActivity;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity2;
import com.syderel.educate.mine.activity.IntegralGoodActivity;
import com.syderel.educate.mine.activity.MyIntegralActivity;
import de.greenrobot.event.EventBus;
import java.time.LocalDate;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The points mall and a good's detail; my points, check-in and the share task. */
public class IntegralTest extends CreditTestBase {

    /**
     * Reads the integral column of the logged-in user's row in the store on each call, so
     * assertions always compare against the current stored balance.
     */
    private int credits() {
        return row("users", "userId", USER_ID).get("integral").getAsInt();
    }

    @Test
    public void browsesThePointsMallAndOpensAGoodToExchange() {
        login();
        IntegralGoodActivity mall = start(IntegralGoodActivity.class);
        ListView list = mall.findViewById(R.id.list_detail_course);
        rowShowing(list, "英语绘本阅读");
        // The mall's header balance must equal the stored integral, as text.
        assertEquals(String.valueOf(credits()), text(mall, R.id.tv_integral));
        // an exchange elsewhere has the mall read its goods again: the same rows, not twice over
        int shown = list.getAdapter().getCount();
        EventBus.getDefault().post("type_bonus_change");
        // The latest dialog is taken to be the loading dialog of the reload that the event
        // started. Waiting for it to close makes the count below read the reloaded list, not the
        // one from before.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(shown, list.getAdapter().getCount());
        // tapRow first moves the clock on a second, so this tap is not dropped as a repeat of an
        // earlier one.
        Intent next = tapRow(mall, list, "英语绘本阅读");
        assertEquals(IntegralGoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("208", next.getStringExtra(IntegralGoodDetailActivity.CODE_GOOD_ID));

        IntegralGoodDetailActivity detail = start(IntegralGoodDetailActivity.class, next);
        // The detail fills in after its request returns, so the name is awaited before any price
        // field is read.
        waitFor(() -> text(detail, R.id.tv_detail_name).equals("英语绘本阅读"));
        assertEquals("100", text(detail, R.id.tv_integral_price));
        assertEquals("市场参考价：260元", text(detail, R.id.tv_shop_price));
        click(detail, R.id.tv_detail_buy);
        Intent order = nextStarted(detail);
        assertEquals(SubmitOrderActivity2.class.getName(), order.getComponent().getClassName());
        // The order screen gets the credit price as a string extra, the same 100 the detail
        // showed.
        assertEquals("100", order.getStringExtra("integral_price"));

        // a good that can't be exchanged for credits has no credits detail
        start(IntegralGoodDetailActivity.class, new Intent().putExtra("course_id", "201").putExtra("shop", "xjj"));
        // detail serves only to resolve the string resource here; the toast comes from the newly
        // started screen for good 201.
        waitFor(() -> detail.getString(R.string.no_data2).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void checksInOnceADayAndEarnsTheShareTask() {
        // Today in ISO form, the form the date fields of the store rows are matched against.
        String today = LocalDate.now().toString();
        int before;
        // The two removals and the read of the balance happen under one lock on the store, so the
        // starting balance is read with today's records already gone.
        synchronized (server.store) {
            server.store.remove("signIns", x -> USER_ID.equals(x.get("userId").getAsString()) && today.equals(x.get("date").getAsString()));
            server.store.remove("integralRecords", x -> USER_ID.equals(x.get("userId").getAsString()) && today.equals(x.get("date").getAsString()));
            before = credits();
        }
        try {
            login();
            // Two screens open before check-in. The first keeps its pre-check-in state and is used
            // later for a second, refused check-in.
            MyIntegralActivity stale = start(MyIntegralActivity.class);
            MyIntegralActivity activity = start(MyIntegralActivity.class);
            for (MyIntegralActivity a : new MyIntegralActivity[] {stale, activity}) {
                // Both screens must offer the 3-credit check-in before anything is clicked.
                waitFor(() -> text(a, R.id.tv_sign_in).equals("签到+3"));
            }
            assertEquals(String.valueOf(before), text(activity, R.id.tv_integral));

            click(activity, R.id.tv_sign_in);
            waitFor(() -> text(activity, R.id.tv_sign_in).equals("已签到"));
            assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
            assertEquals(String.valueOf(before + 3), text(activity, R.id.tv_integral));
            // After check-in, the other check-in control is disabled too.
            assertFalse(activity.findViewById(R.id.tv_go_sign).isEnabled());
            assertEquals(before + 3, credits());

            // The share task adds 3 more. Starting from 10, say, the balance goes to 13 after
            // check-in and to 16 after sharing, on screen and in the store.
            click(activity, R.id.tv_go_share);
            waitFor(() -> text(activity, R.id.tv_go_share).equals("已完成"));
            assertEquals(String.valueOf(before + 6), text(activity, R.id.tv_integral));
            assertEquals(before + 6, credits());

            // a screen loaded before the check-in: the server answers the second try as already done
            click(stale, R.id.tv_go_sign);
            // The balance stays at before + 6, so the refused second try added nothing.
            waitFor(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(before + 6, credits());

            MyIntegralActivity reopened = start(MyIntegralActivity.class);
            waitFor(() -> text(reopened, R.id.tv_sign_in).equals("已签到"));
            assertEquals("已完成", text(reopened, R.id.tv_go_share));
            // A freshly opened screen must count at least today's check-in for the month.
            assertFalse(text(reopened, R.id.tv_days).equals("您当月累计签到0天"));
        } finally {
            // Only integral is restored. Today's sign-in and credit records stay, and the next run
            // deletes them at its start.
            synchronized (server.store) {
                JsonObject user = server.store.find("users", "userId", USER_ID);
                user.addProperty("integral", before);
            }
        }
    }
}
