/*
 * Drives the outings tab of MainActivity end to end under Robolectric. Each test starts Main,
 * switches to the tab and waits until the server's replies have filled the hot-place slots, the
 * hot-activity list and the banner. It then taps each kind of entry and checks which screen opened
 * and with which extra. opened() drains every started intent, so each tap must start exactly one
 * activity before its check. The second test moves the device to a city without outings and checks
 * that the hot-place block hides while the list adapter reports one item.
 */
package com.syderel.educate.tabs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.base.MainActivity;
import com.syderel.educate.base.SearchActivity;
import com.syderel.educate.qusaye.QsyFragment;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.PreferentWeekActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The 趣撒野 tab: banner, hot places, paged hot activities, search. */
public class OutingsTest extends TabsTestBase {

    /** The banner page on show. */
    private static View currentPage(ViewPager pager) {
        // Looks for the child whose left edge equals the pager's scroll offset, which is the page
        // lined up on screen, since ViewPager lays pages side by side and scrolls to the chosen
        // one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Throwing instead of returning null makes the test fail at once when no page lines up
        // with the scroll offset.
        throw new AssertionError("no page on show");
    }

    @Test
    public void outingsShowTheCitysBannerPlacesAndActivities() {
        MainActivity main = startMain();
        showTab(main, R.id.rb_qusaye);
        View outings = tab(main, "tab_qusaye");
        ListView list = outings.findViewById(R.id.listview_hot_act);
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) outings.findViewById(R.id.banner_qsy)).getChildAt(0);
        // All four conditions are needed because the tab's parts fill in separately: hot-place
        // text, five list items, and a banner with more than one page, so stepping back from the
        // first page has another page to land on.
        waitFor(() -> !text(outings, R.id.item_tv_hot4_name).isEmpty() && list.getAdapter().getCount() == 5
                && banner.getAdapter() != null && banner.getAdapter().getCount() > 1);
        tap(currentPage(banner));   // the first banner: an activity
        Intent act = opened(ActDetailActivity.class);
        assertEquals("302", act.getStringExtra("act_id"));
        // With smoothScroll false the pager jumps without animation, and the advance after it lets
        // layout settle so currentPage finds the new page.
        banner.setCurrentItem(banner.getCurrentItem() - 1, false);   // round to the last: the weekly deals
        advance(100);
        tap(currentPage(banner));
        assertEquals("每周特惠", opened(PreferentWeekActivity.class).getStringExtra("title"));

        assertEquals("鼓浪屿户外自然课", text(outings, R.id.item_tv_hot2_name));
        assertEquals("¥150", text(outings, R.id.item_tv_hot2_price));
        tap(outings.findViewById(R.id.first_hot3));   // a ticket
        assertEquals("304", opened(TicketDetailActivity.class).getStringExtra("act_id"));

        // getView with a null convertView builds a fresh row for position 3, independent of which
        // rows the ListView has laid out on screen.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("鼓浪屿户外自然课", text(row, R.id.item_tv_hot_act_name));
        assertEquals("厦门 思明区", text(row, R.id.item_tv_hot_act_address));
        assertEquals("累计36人参加", text(list.getAdapter().getView(1, null, list), R.id.item_tv_hot_act_count));
        assertEquals("亲子", text(row, R.id.item_tv_hot_act_tag03));
        // tapRow looks the row up by position minus the first visible position, so row 4 must be
        // laid out as a child of the list.
        tapRow(list, 4);   // a ticket
        assertEquals("304", opened(TicketDetailActivity.class).getStringExtra("act_id"));

        QsyFragment fragment = (QsyFragment) main.getSupportFragmentManager().findFragmentByTag("tab_qusaye");
        // Calls the fragment's load-more handler directly instead of a pull gesture; the advance
        // gives the answer time to arrive and raise the toast.
        fragment.onLoad();   // pulled up at the end of the list: all 4 are there
        advance(600);
        assertEquals(main.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());

        tap(outings.findViewById(R.id.tv_qsy_search));
        assertEquals("请输入商品名称", opened(SearchActivity.class).getStringExtra("searchType"));
    }

    @Test
    public void aCityWithoutOutings() {
        // Set before startMain so the tabs load for this city instead of the one set by
        // locateInXiamen before each test.
        locateIn("25.08,117.02,龙岩市");
        MainActivity main = startMain();
        showTab(main, R.id.rb_qusaye);
        View outings = tab(main, "tab_qusaye");
        // Home's reply for the city shows a no-data toast too, and the app's one toast shows the later
        waitFor(() -> outings.findViewById(R.id.linear_rmqc).getVisibility() == View.GONE);
        assertEquals(1, ((ListView) outings.findViewById(R.id.listview_hot_act)).getAdapter().getCount());
    }
}
