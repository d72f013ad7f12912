/*
 * Drives the merchant centre list against the seeded goods 313 to 316 of this merchant. The list
 * starts with a head row and a tabs row, followed by the current tab's activity rows. Shelf
 * actions go through a confirm tip dialog and are checked against the goods row's baseStatus in
 * the store: 2 after putting on sale and 4 after taking off. Tests that change the store restore
 * it in finally blocks, because other tests read the same rows.
 */
package com.syderel.educate.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.mine.activity.GoodCancelActivity;
import com.syderel.educate.mine.activity.TYWActEditActivity;
import com.syderel.educate.mine.activity.TYWCenterActivity;
import com.syderel.educate.mine.activity.TYWOrderActivity;
import com.syderel.educate.mine.model.BusinessActData;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The merchant centre, its activity tabs and putting activities on and off sale. */
public class MerchantCentreTest extends MerchantTestBase {

    @Test
    public void putsAnApprovedActivityOnSaleAndTakesItOff() {
        merchantLogin();
        String name = goodsName("315");
        TYWCenterActivity centre = start(TYWCenterActivity.class);
        waitFor(() -> text(centre, R.id.tv_business_name).equals(merchantName()));
        // Only the format is checked: any amount with exactly two decimals passes.
        assertTrue(text(centre, R.id.tv_detail).matches("您有¥\\d+\\.\\d\\d可结算"));

        // tv_ysh shows the reviewed tab, where activity 315 starts with status 审核成功.
        click(centre, R.id.tv_ysh);
        View approved = row(centre, name, "审核成功");
        approved.findViewById(R.id.item_btn_up).performClick();
        answer("是否上架销售？", R.id.ok);
        waitForToast("上架成功");
        // Putting the activity on sale stores baseStatus 2, and the same row then shows 已上架.
        assertEquals("2", stored("goods", "goodsId", "315").get("baseStatus").getAsString());
        row(centre, name, "已上架");

        clickRow(centre, name);
        Intent detail = nextStarted(centre);
        assertEquals(ActDetailActivity.class.getName(), detail.getComponent().getClassName());
        // An on-sale row opens the public detail screen for that id, marked as opened from the
        // merchant side.
        assertEquals("315", detail.getStringExtra("act_id"));
        assertEquals("is_business", detail.getStringExtra("from_business"));

        row(centre, name, "已上架").findViewById(R.id.item_btn_delete).performClick();
        answer("下架后，该商品将保存到已审核列表中，是否下架？", R.id.ok);
        waitForToast("下架成功");
        // Taking it off sets baseStatus back to 4, the value aStaleShelfRequestIsRefused restores.
        assertEquals("4", stored("goods", "goodsId", "315").get("baseStatus").getAsString());
    }

    @Test
    public void tabsAndHeaderOpenTheMerchantsScreens() {
        merchantLogin();
        TYWCenterActivity centre = start(TYWCenterActivity.class);
        String draft = goodsName("313");
        // Draft 313 is on the default tab. Its row opens the editor and passes the goods object as
        // a serializable extra.
        clickRow(centre, draft);
        Intent edit = nextStarted(centre);
        assertEquals(TYWActEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("from_act_edit_list", edit.getStringExtra("from"));
        assertEquals("313", ((BusinessActData.Good) edit.getSerializableExtra("act_info_data")).getGoodsId());
        // a tap on the tabs' row beside its labels
        ListView list = centre.findViewById(R.id.list_tyw_center);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Position 1 is the tabs row. Tapping the row itself, away from its labels, must start
        // nothing.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertNull(nextStarted(centre));

        click(centre, R.id.tv_shz);
        row(centre, goodsName("314"), "审核中...");
        clickRow(centre, goodsName("314"));
        // Rows under review open nothing.
        assertNull(nextStarted(centre));

        // These two header rows open the check-off screen and the orders screen.
        centre.findViewById(R.id.relative_jsgl).performClick();
        assertEquals(GoodCancelActivity.class.getName(), nextStarted(centre).getComponent().getClassName());
        centre.findViewById(R.id.relative_ddgl).performClick();
        assertEquals(TYWOrderActivity.class.getName(), nextStarted(centre).getComponent().getClassName());
    }

    /** After a second page of one tab, the next tab lists from its first page. */
    @Test
    public void aNewTabListsFromItsFirstPage() throws Exception {
        merchantLogin();
        List<String> added = new ArrayList<>();
        synchronized (server.store) {
            // Ten copies of 313 plus 313 itself make 11 rows, one more than a page of 10, so a
            // second page has to load.
            for (int i = 0; i < 10; i++) {
                JsonObject copy = server.store.find("goods", "goodsId", "313").deepCopy();
                copy.addProperty("goodsId", server.store.newId());
                added.add(copy.get("goodsId").getAsString());
                server.store.table("goods").add(copy);
            }
        }
        try {
            TYWCenterActivity centre = start(TYWCenterActivity.class);
            ListView list = centre.findViewById(R.id.list_tyw_center);
            waitFor(() -> list.getCount() == 12);                 // the head, the tabs and a page of 10
            list.setSelection(list.getCount() - 1);
            waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
            // The scroll listener is private to AbsListView, so it is read by reflection and told
            // that scrolling stopped at the end, which triggers the next page.
            Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
            listener.setAccessible(true);
            ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> list.getCount() == 13);                 // all 11

            // Scrolling back to the top re-creates the tabs row, so tv_shz can be found again.
            list.setSelection(0);
            waitFor(() -> centre.findViewById(R.id.tv_shz) != null);
            click(centre, R.id.tv_shz);
            // Seeing 314 shows that the new tab loaded its first page rather than continuing at
            // page 2.
            row(centre, goodsName("314"), "审核中...");
        } finally {
            synchronized (server.store) {
                // Removes the copies so that other tests see only the seeded goods.
                server.store.remove("goods", g -> added.contains(g.get("goodsId").getAsString()));
            }
        }
    }

    /** 去编辑 on a refused activity opens the editor and leaves no progress showing. */
    @Test
    public void goingToEditARefusedActivityClosesTheProgress() {
        merchantLogin();
        TYWCenterActivity centre = start(TYWCenterActivity.class);
        waitFor(() -> text(centre, R.id.tv_business_name).equals(merchantName()));
        click(centre, R.id.tv_ysh);
        row(centre, goodsName("316"), "审核失败").findViewById(R.id.item_btn_go_edit).performClick();
        answer("是否前往编辑页调整活动信息？", R.id.ok);
        Intent[] edit = new Intent[1];
        waitFor(() -> (edit[0] = nextStarted(centre)) != null);   // started from a thread of its own
        assertEquals(TYWActEditActivity.class.getName(), edit[0].getComponent().getClassName());
        assertEquals("from_act_fail_list", edit[0].getStringExtra("from"));
        // The progress dialog is recognised by its iv_progress view, and none may still be
        // showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.isShowing() && dialog.findViewById(R.id.iv_progress) != null));
    }

    @Test
    public void aStaleShelfRequestIsRefused() {
        merchantLogin();
        TYWCenterActivity centre = start(TYWCenterActivity.class);
        click(centre, R.id.tv_ysh);
        View approved = row(centre, goodsName("315"), "审核成功");
        synchronized (server.store) {   // meanwhile put on sale from another phone
            server.store.find("goods", "goodsId", "315").addProperty("baseStatus", "2");
        }
        try {
            approved.findViewById(R.id.item_btn_up).performClick();
            answer("是否上架销售？", R.id.ok);
            // With baseStatus already 2, the on-sale request from the row shown earlier is
            // refused.
            waitForToast("上架失败！");
        } finally {
            synchronized (server.store) {
                // Puts back the seeded status 4 even when the assertion fails.
                server.store.find("goods", "goodsId", "315").addProperty("baseStatus", "4");
            }
        }
    }
}
