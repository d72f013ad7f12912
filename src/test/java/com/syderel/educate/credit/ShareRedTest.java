/*
 * Drives the shared red-envelope screen, a ViewPager whose pages are ShareRedFragment lists
 * reached through the activity's fragments field. The withdrawal test sets the user's jiabi to 25
 * and withdraws an envelope from tab 2 through a confirm tip. It then checks the stored balance
 * and that the envelope leaves tab 2 and shows as withdrawn in tab 0. Its finally block puts jiabi
 * back and sets every envelope of goods 301 to state 0. The other test recreates the activity and
 * checks that the visible tab still lists only its own state.
 */
package com.syderel.educate.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.View;
import com.google.gson.JsonObject;
import com.my.flush.MListView;
import com.syderel.educate.R;
import com.syderel.educate.mine.activity.ShareRedActivity;
import com.syderel.educate.mine.fragment.ShareRedFragment;
import java.math.BigDecimal;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared red envelopes by state, withdrawing one into 加币. */
public class ShareRedTest extends CreditTestBase {

    /**
     * Switches the pager first, then waits, because a fragment's orderList stays null until that
     * page has built its view.
     */
    private static MListView tab(ShareRedActivity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
        ShareRedFragment fragment = (ShareRedFragment) activity.fragments.get(index);
        waitFor(() -> fragment.orderList != null);
        return fragment.orderList;
    }

    /**
     * jiabi is stored as a string and parsed to BigDecimal, so its toString gives the exact stored
     * digits.
     */
    private BigDecimal jiabi() {
        return new BigDecimal(row("users", "userId", USER_ID).get("jiabi").getAsString());
    }

    @Test
    public void withdrawsARedEnvelopeIntoJiabiAndEveryTabCatchesUp() {
        BigDecimal before = jiabi();
        try {
            // A fixed starting balance makes the result known. 25 plus the withdrawn envelope must
            // give 30.
            row("users", "userId", USER_ID).addProperty("jiabi", "25");
            login();
            ShareRedActivity activity = start(ShareRedActivity.class);
            MListView all = tab(activity, 0);
            rowShowing(all, "海洋主题馆亲子票");
            // Viewing an envelope whose friend asked for a refund only shows a tip that it can't
            // be withdrawn. The tip appearing is the check.
            viewShowing(rowShowing(all, "鼓浪屿户外自然课"), "查看").performClick();
            tip("好友已申请退款，该红包不可提现！");

            MListView notWithdrawn = tab(activity, 2);
            View row = rowShowing(notWithdrawn, "周末亲子剧《小刺猬的彩虹伞》");
            row.findViewById(R.id.item_tv_get_money).performClick();
            // The first tip asks for confirmation. The withdrawal runs only after its ok button is
            // pressed.
            tip("提现金额将存入您的加币账户，是否提现？").findViewById(R.id.ok).performClick();
            tip("提现成功！提现金额已存入您的加币余额中！前往查看？");
            assertEquals("30", jiabi().toString());   // as the Mine tab shows it

            // The withdrawn envelope drops out of the not-withdrawn tab, and the all tab shows it
            // as withdrawn.
            waitFor(() -> !shows(notWithdrawn, "周末亲子剧《小刺猬的彩虹伞》"));
            View done = rowShowing(tab(activity, 0), "周末亲子剧《小刺猬的彩虹伞》");
            waitFor(() -> shows(done, "已提现"));
        } finally {
            synchronized (server.store) {
                server.store.find("users", "userId", USER_ID).addProperty("jiabi", before);
                // Every envelope of goods 301 goes back to state 0, so the withdrawal can be
                // repeated in the next run.
                for (com.google.gson.JsonElement e : server.store.filter("shareReds", x -> "301".equals(x.get("goodsId").getAsString()))) {
                    ((JsonObject) e).addProperty("state", "0");
                }
            }
        }
    }

    /** A tab the system recreates lists its own state again. */
    @Test
    public void aRecreatedTabListsItsOwnState() {
        login();
        // Built through a controller so that recreate can be called on the same screen later.
        ActivityController<ShareRedActivity> screen = Robolectric.buildActivity(ShareRedActivity.class).setup();
        rowShowing(tab(screen.get(), 1), "海洋主题馆亲子票");
        // Recreation replaces the fragments. The shown one is looked up again through the fragment
        // manager, picking the first ShareRedFragment that has the user-visible hint.
        screen.recreate();
        ShareRedFragment shown = (ShareRedFragment) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareRedFragment && f.getUserVisibleHint()).findFirst().get();
        MListView withdrawn = shown.orderList;
        rowShowing(withdrawn, "海洋主题馆亲子票");
        // The recreated tab lists the withdrawn envelope and not the one in another state.
        assertFalse(shows(withdrawn, "鼓浪屿户外自然课"));
    }
}
