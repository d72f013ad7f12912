/*
 * Opens the course list of category 1 for city 1 and changes its filter tabs one at a time. After
 * each pick it waits for the exact names and order of the listed courses. pickFilter takes the
 * tab's current caption, then the option path. A tab's caption becomes the option picked, which is
 * why later calls name the type tab "英语" and the area tab "不限". The test ends by opening a
 * course's detail and the search screen from the title bar.
 */
package com.syderel.educate.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.base.SearchActivity;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.CourseSelectActivity;
import org.junit.Test;

/** The courses of a category, filtered by area, type and sort. */
public class CourseSelectTest extends HomeTestBase {

    @Test
    public void filtersByTypeAreaAndSort() {
        city("1");
        // The list opens already limited to this category, so only two courses show before any
        // filter is changed.
        CourseSelectActivity activity = start(CourseSelectActivity.class, new Intent().putExtra("ageSortId", "1")
                .putExtra("courseType", "1").putExtra("courseTypeName", "兴趣探索").putExtra("cityId", "1"));
        ListView list = activity.findViewById(R.id.fjkc_loadmorelistview);
        waitRows(list, R.id.item_tv_home_tuijian_name, "少儿创意美术（8课时）|儿童素描基础班");

        pickFilter(activity, "类型", "全部类型");
        waitRows(list, R.id.item_tv_home_tuijian_name, "少儿创意美术（8课时）|儿童素描基础班|钢琴启蒙一对一|少儿中国舞|自然拼读英语|英语绘本阅读");
        pickFilter(activity, "类型", "英语");
        waitRows(list, R.id.item_tv_home_tuijian_name, "自然拼读英语|英语绘本阅读");
        pickFilter(activity, "英语", "全部类型");
        waitRows(list, R.id.item_tv_home_tuijian_name, "少儿创意美术（8课时）|儿童素描基础班|钢琴启蒙一对一|少儿中国舞|自然拼读英语|英语绘本阅读");
        // Area is picked in two steps, district then sub-area. "不限" keeps the whole district.
        pickFilter(activity, "区域", "思明区", "不限");
        waitRows(list, R.id.item_tv_home_tuijian_name, "少儿创意美术（8课时）|儿童素描基础班|少儿中国舞");
        // Narrowing the district to one road leaves two of its three courses.
        pickFilter(activity, "不限", "思明区", "湖滨南路");
        waitRows(list, R.id.item_tv_home_tuijian_name, "少儿创意美术（8课时）|儿童素描基础班");
        // Sorting by lowest price reverses the two remaining courses.
        pickFilter(activity, "智能排序", "价格最低");
        waitRows(list, R.id.item_tv_home_tuijian_name, "儿童素描基础班|少儿创意美术（8课时）");

        Intent next = tapRow(activity, list, "儿童素描基础班");
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("course_id"));
        // Courses from this list open their detail as type 2.
        assertEquals("2", next.getStringExtra("type"));

        tap(activity.findViewById(R.id.titlebar_btn_right_first));
        next = nextStarted(activity);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请输入课程名称", next.getStringExtra("searchType"));
    }
}
