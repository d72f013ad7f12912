/*
 * Checks the Home tab for the default city, 厦门: the news marquee, the four hot tiles, the entry
 * tiles and the paged quality-course list, each checked by the screen and extras it opens. The
 * second test counts quality courses in the server's goods table, so the list size follows the
 * data rather than a fixed number. The third test picks 龙岩, which has no data, and checks that
 * every section empties or hides.
 */
package com.syderel.educate.tabs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syderel.educate.R;
import com.syderel.educate.base.MainActivity;
import com.syderel.educate.base.SearchActivity;
import com.syderel.educate.citpiker.CityPickerActivity;
import com.syderel.educate.firstpage.SyFragment;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.FreeCourseActivity;
import com.syderel.educate.firstpage.activity.SchoolDetailActivity;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.FamilyTimeActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import com.syderel.educate.view.MarqueeView;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import standin.Store;

/** The Home tab: news, hot tiles, entry tiles, quality courses. */
public class HomeTest extends TabsTestBase {

    @Test
    public void homeShowsTheCitysNewsAndDealsAndOpensThem() {
        MainActivity main = startMain();
        View home = tab(main, "tab_shouye");
        MarqueeView news = home.findViewById(R.id.tv_wenxin);
        // Home is ready once the fourth hot tile has a name and the marquee holds three news
        // items.
        waitFor(() -> !text(home, R.id.item_tv_hot4_name).isEmpty() && news.getChildCount() == 3);
        assertEquals("厦门", text(home, R.id.tv_home_city));
        assertEquals("少儿创意美术8课时班开课，名额有限", ((TextView) news.getChildAt(0)).getText().toString());
        // News items open different screens by kind; the third one opens school 101.
        tap(news.getChildAt(2));   // a school
        assertEquals("101", opened(SchoolDetailActivity.class).getStringExtra("school_id"));

        assertEquals("儿童素描基础班", text(home, R.id.item_tv_hot1_name));
        assertEquals("¥360", text(home, R.id.item_tv_hot1_price));
        assertEquals("彩虹美术学校", text(home, R.id.item_tv_hot1_address));
        assertEquals("钢琴启蒙一对一", text(home, R.id.item_tv_hot4_name));
        // Each hot tile opens the detail screen for its item's kind, with that item's id.
        tap(home.findViewById(R.id.first_hot1));   // a course
        assertEquals("202", opened(CourseDetailActivity.class).getStringExtra("course_id"));
        tap(home.findViewById(R.id.first_hot2));   // an activity
        assertEquals("301", opened(ActDetailActivity.class).getStringExtra("act_id"));
        tap(home.findViewById(R.id.first_hot3));   // a ticket
        assertEquals("304", opened(TicketDetailActivity.class).getStringExtra("act_id"));

        tap(home.findViewById(R.id.linear_baby_ages2));
        Intent plays = opened(FamilyTimeActivity.class);
        assertEquals("亲子剧", plays.getStringExtra("title"));
        assertEquals("65", plays.getStringExtra("catId"));
        tap(home.findViewById(R.id.frame_jiajiapin));
        // The free-course entry passes city id "1", the same city id used for the quality-course
        // count below.
        assertEquals("1", opened(FreeCourseActivity.class).getStringExtra("city_id"));
        tap(home.findViewById(R.id.filter_edit));
        // The search box opens a search for schools, sent as its hint text in searchType.
        assertEquals("请输入机构名称", opened(SearchActivity.class).getStringExtra("searchType"));
    }

    @Test
    public void theQualityCoursesOfTheCityPageAndOpen() {
        int quality = 0;
        for (JsonElement e : table("goods")) {
            JsonObject g = e.getAsJsonObject();
            // A quality course for this city is a goods row with type "2", cityId "1" and
            // isQuality "1".
            if ("2".equals(Store.str(g, "type")) && "1".equals(Store.str(g, "cityId")) && "1".equals(Store.str(g, "isQuality"))) {
                quality++;
            }
        }
        // Copied to an effectively final local so the lambda below can use it.
        int courses = quality;
        MainActivity main = startMain();
        View home = tab(main, "tab_shouye");
        ListView list = home.findViewById(R.id.lv_tuijian);
        // The adapter holds one entry more than the courses, and the first course sits at position
        // 1.
        waitFor(() -> list.getAdapter().getCount() == 1 + courses);
        // Building the row from the adapter checks its content without depending on which rows are
        // on screen.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("少儿创意美术（8课时）", text(row, R.id.item_tv_home_tuijian_name));
        assertEquals("彩虹美术学校", text(row, R.id.item_tv_home_tuijian_school));
        assertEquals("¥480", text(row, R.id.item_tv_tuijian_price));
        tapRow(list, 1);
        assertEquals("201", opened(CourseDetailActivity.class).getStringExtra("course_id"));

        SyFragment fragment = (SyFragment) main.getSupportFragmentManager().findFragmentByTag("tab_shouye");
        // Calling onLoad simulates pulling up past the end; with fewer than a page already shown,
        // no more rows come.
        fragment.onLoad();   // pulled up at the end: fewer than a page, nothing more
        // After 600 ms the list's reply is in and the no-more-data toast has been shown.
        advance(600);
        assertEquals(main.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCityWithoutDataEmptiesTheSections() {
        MainActivity main = startMain();
        View home = tab(main, "tab_shouye");
        ListView list = home.findViewById(R.id.lv_tuijian);
        waitFor(() -> !text(home, R.id.item_tv_hot1_name).isEmpty() && list.getAdapter().getCount() > 1);

        tap(home.findViewById(R.id.tv_home_city));
        CityPickerActivity picker = start(CityPickerActivity.class, opened(CityPickerActivity.class));
        ListView cities = picker.findViewById(R.id.listview_all_city);
        // 龙岩 is the third city row after the list headers.
        int longyan = cities.getHeaderViewsCount() + 2;
        tapRow(cities, longyan);
        waitForToast("暂无品质课程数据！");
        assertEquals("龙岩", text(home, R.id.tv_home_city));
        // With no quality courses the list drops back to its single non-course entry.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, home.findViewById(R.id.linear04).getVisibility());
        // The deals and the news clear asynchronously, so they are waited on together.
        waitFor(() -> home.findViewById(R.id.linear_rmyh).getVisibility() == View.GONE
                && ((MarqueeView) home.findViewById(R.id.tv_wenxin)).getChildCount() == 0);
    }
}
