/*
 * Drives SearchActivity in the three modes its SEARCH_TYPE extra selects: institutions
 * (TITLE_XJJ), courses (TITLE_XJJ2) and outings or goods (TITLE_QSY). A search runs from the
 * keyboard's done action or the tv_search button, and a pull-to-refresh runs it again with the
 * box's current text. Results fill R.id.listview, whose row layout depends on the mode, and each
 * tapped row's intent is checked.
 */
package com.syderel.educate.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.base.SearchActivity;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import com.syderel.educate.firstpage.activity.SchoolDetailActivity;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.GoodsDetailActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import in.srain.cube.views.ptr.PtrFrameLayout;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Searching institutions, courses or goods, by the hint the caller gives. */
public class SearchTest extends HomeTestBase {

    private SearchActivity open(String hint) {
        return start(SearchActivity.class, new Intent().putExtra(SearchActivity.SEARCH_TYPE, hint));
    }

    /** Types the keyword and presses the keyboard's action key. */
    private static void search(SearchActivity activity, String keyword) {
        EditText edit = activity.findViewById(R.id.edit_search);
        edit.setText(keyword);
        // Sends the done action to the field's editor-action listener, as the soft keyboard's key
        // would.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void findsInstitutionsCoursesAndGoods() {
        SearchActivity schools = open(SearchActivity.TITLE_XJJ);
        ListView list = schools.findViewById(R.id.listview);
        search(schools, "美术");
        waitRows(list, R.id.tv_name, "彩虹美术学校");
        Intent next = tapRow(schools, list, "彩虹美术学校");
        assertEquals(SchoolDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("school_id"));
        assertEquals("xjj", next.getStringExtra("shop"));

        SearchActivity courses = open(SearchActivity.TITLE_XJJ2);
        list = courses.findViewById(R.id.listview);
        ((EditText) courses.findViewById(R.id.edit_search)).setText("英语");
        // The course search is started with the screen's search button instead of the keyboard
        // action.
        tap(courses.findViewById(R.id.tv_search));
        waitRows(list, R.id.item_tv_home_tuijian_name, "自然拼读英语|英语绘本阅读");
        next = tapRow(courses, list, "自然拼读英语");
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("205", next.getStringExtra("course_id"));

        // City 5 gives three kinds of result rows (activity, group, goods), and each kind opens
        // its own detail screen.
        city("5");
        SearchActivity goods = open(SearchActivity.TITLE_QSY);
        ListView goodsList = goods.findViewById(R.id.listview);
        search(goods, "亲子");
        waitRows(goodsList, R.id.item_activity_name, "森林徒步亲子游|亲子烘焙 3人团|亲子桌游");
        // tapRow moves the clock a second before each tap, so these three taps in a row are not
        // dropped as double clicks.
        next = tapRow(goods, goodsList, "森林徒步亲子游");
        assertEquals(ActDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("305", next.getStringExtra("act_id"));
        next = tapRow(goods, goodsList, "亲子烘焙 3人团");
        assertEquals(GroupDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("403", next.getStringExtra("group_id"));
        next = tapRow(goods, goodsList, "亲子桌游");
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("503", next.getStringExtra("good_id"));
        // The stored city changes while the screen stays open. The next search finds the musical
        // ticket.
        city("1");
        search(goods, "音乐剧");
        waitRows(goodsList, R.id.item_activity_name, "儿童音乐剧《雪花镇的冬天》");
        next = tapRow(goods, goodsList, "儿童音乐剧《雪花镇的冬天》");
        assertEquals(TicketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("qsy", next.getStringExtra("shop"));
    }

    @Test
    public void anEmptyKeywordSendsNothingAndNoMatchIsSaid() {
        SearchActivity activity = open(SearchActivity.TITLE_XJJ);
        ListView list = activity.findViewById(R.id.listview);
        // Clears the recorded requests, so only requests sent after this point are checked below.
        server.requests.clear();
        search(activity, "");
        // Gives any request the empty search might send time to go out before checking that none
        // did.
        settle();
        assertFalse(server.requests.contains("searchXjjData"));

        search(activity, "美术");
        waitRows(list, R.id.tv_name, "彩虹美术学校");
        // A keyword with no match toasts and empties the adapter, so the earlier art-school row is
        // gone.
        search(activity, "围棋");
        waitFor(() -> "没有匹配的数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aPullToRefreshSearchesTheTextNowInTheBox() {
        SearchActivity activity = open(SearchActivity.TITLE_XJJ2);
        ListView list = activity.findViewById(R.id.listview);
        search(activity, "素描");
        waitRows(list, R.id.item_tv_home_tuijian_name, "儿童素描基础班");
        ((EditText) activity.findViewById(R.id.edit_search)).setText("钢琴");
        ((PtrFrameLayout) activity.findViewById(R.id.mPtrFrame)).autoRefresh();
        // The refresh finds the piano course, not 素描, so it searches the text now in the box
        // rather than the last keyword.
        waitRows(list, R.id.item_tv_home_tuijian_name, "钢琴启蒙一对一");
    }
}
