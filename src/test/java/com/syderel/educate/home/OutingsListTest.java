/*
 * Walks three outing lists: FamilyTimeActivity for a ticket category and a non-ticket one,
 * PreferentWeekActivity for the weekly deals, and MotherSpecActivity, whose tabs swap the rows.
 * Each test waits for the row texts, taps a row through tapRow, and checks the class and extras of
 * the screen it opens. The ticket case then starts the ticket detail with that same intent, so
 * those extras alone must load it.
 */
package com.syderel.educate.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.MotherSpecActivity;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.FamilyTimeActivity;
import com.syderel.educate.qusaye.activity.GoodsDetailActivity;
import com.syderel.educate.qusaye.activity.PreferentWeekActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import org.junit.Test;

/** An outings category list, 每周特惠 and 妈妈专享. */
public class OutingsListTest extends HomeTestBase {

    @Test
    public void listsACategoryAndOpensTicketsOrActivities() {
        city("1");
        // With "isTicket" "1", a row opens TicketDetailActivity. The "0" category below opens
        // ActDetailActivity instead.
        FamilyTimeActivity plays = start(FamilyTimeActivity.class, new Intent()
                .putExtra("title", "亲子剧").putExtra("isTicket", "1").putExtra("catId", "65"));
        ListView list = plays.findViewById(R.id.group_loadmorelistview);
        waitRows(list, R.id.item_tv_hot_act_name, "周末亲子剧《小刺猬的彩虹伞》|儿童音乐剧《雪花镇的冬天》");
        Intent next = tapRow(plays, list, "周末亲子剧《小刺猬的彩虹伞》");
        assertEquals(TicketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("act_id"));
        assertEquals("3", next.getStringExtra("type"));
        assertEquals("qsy", next.getStringExtra("shop"));
        // Reuses the intent the tap produced, so the detail loads from exactly the extras the list
        // passed.
        TicketDetailActivity ticket = start(TicketDetailActivity.class, next);
        waitFor(() -> "周末亲子剧《小刺猬的彩虹伞》".equals(text(ticket, R.id.tv_detail_name)));
        // The detail's own list must show the one show time for this ticket.
        waitRows(ticket.findViewById(R.id.lv_noscroll), R.id.tv_time, "2027-01-16 10:00");   // its show

        city("");
        FamilyTimeActivity outdoors = start(FamilyTimeActivity.class, new Intent()
                .putExtra("title", "户外游").putExtra("isTicket", "0").putExtra("catId", "67"));
        list = outdoors.findViewById(R.id.group_loadmorelistview);
        waitRows(list, R.id.item_tv_hot_act_name, "鼓浪屿户外自然课|沙滩寻宝亲子营");
        next = tapRow(outdoors, list, "鼓浪屿户外自然课");
        assertEquals(ActDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("303", next.getStringExtra("act_id"));
    }

    @Test
    public void listsTheWeeklyDeals() {
        // Only a title is passed here, with no city or category extra.
        PreferentWeekActivity activity = start(PreferentWeekActivity.class, new Intent().putExtra("title", "每周特惠"));
        ListView list = activity.findViewById(R.id.group_loadmorelistview);
        waitRows(list, R.id.item_tv_group_name, "儿童绘画套装|科学实验盒子");
        // A second view of the same rows: both deals show a stock of 50.
        waitRows(list, R.id.item_tv_group_count, "库存：50|库存：50");
        Intent next = tapRow(activity, list, "科学实验盒子");
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("502", next.getStringExtra("good_id"));
        assertEquals("5", next.getStringExtra("type"));
        assertEquals("qsy", next.getStringExtra("shop"));
    }

    @Test
    public void mothersSpecialsByTab() {
        city("1");
        MotherSpecActivity activity = start(MotherSpecActivity.class, new Intent().putExtra("cityId", "1"));
        AdapterView<?> list = activity.findViewById(R.id.list_tyw_center);
        // The first tab lists only the play ticket, which opens its ticket detail.
        waitRows(list, R.id.item_tv_hot_act_name, "周末亲子剧《小刺猬的彩虹伞》");
        Intent next = tapRow(activity, list, "周末亲子剧《小刺猬的彩虹伞》");
        assertEquals(TicketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("301", next.getStringExtra("act_id"));

        // Adapter position 1 holds the tab bar, so the "主题馆" tab is found in that row and tapped.
        // The list then refills with the theme-hall row.
        tap(withText(list.getAdapter().getView(1, null, list), "主题馆"));
        waitRows(list, R.id.item_tv_hot_act_name, "海洋主题馆亲子票");
        next = tapRow(activity, list, "海洋主题馆亲子票");
        assertEquals(ActDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("302", next.getStringExtra("act_id"));

        // The top picture opens the same activity 302 as the theme-hall row.
        tap(activity.findViewById(R.id.iv_detail_img));
        next = nextStarted(activity);
        assertEquals(ActDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("302", next.getStringExtra("act_id"));
    }
}
