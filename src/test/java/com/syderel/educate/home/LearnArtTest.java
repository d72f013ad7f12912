/*
 * Checks the learn-arts screen. With city "1" it waits for the quality list, the category grid and
 * the hot strip to fill. It then taps a category, two entries of the hot strip, a quality row and
 * the search box, and checks the screen and extras each one opens. With city "8" it expects the
 * no-quality-courses toast and empty lists.
 */
package com.syderel.educate.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.syderel.educate.R;
import com.syderel.educate.base.SearchActivity;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.CourseSelectActivity;
import com.syderel.educate.firstpage.activity.FreeCourseActivity;
import com.syderel.educate.firstpage.activity.LearnArtActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 学才艺, categories, the hot courses and the quality courses. */
public class LearnArtTest extends HomeTestBase {

    /**
     * The stored city and the "cityId" extra get the same id, so the screen and its requests see
     * one city.
     */
    private LearnArtActivity open(String cityId) {
        city(cityId);
        return start(LearnArtActivity.class, new Intent().putExtra("cityId", cityId));
    }

    @Test
    public void opensCategoriesHotCoursesAndQualityCourses() {
        LearnArtActivity activity = open("1");
        GridView grid = activity.findViewById(R.id.gv_educate_category);
        LinearLayout hot = activity.findViewById(R.id.linear_01);
        ListView list = activity.findViewById(R.id.lv_tuijian);
        // Each waitRows polls until the texts match, joined by "|" from top to bottom. The hot
        // strip also has a third child (tapped below) that adds no name, so rows leaves it out.
        waitRows(list, R.id.item_tv_home_tuijian_name, "少儿创意美术（8课时）|儿童素描基础班|钢琴启蒙一对一|少儿中国舞|自然拼读英语|英语绘本阅读");
        waitRows(grid, R.id.item_tv_home_course_name, "美术|音乐|舞蹈|英语|体育|科学|其他");
        waitRows(hot, R.id.item_tv_hot_name, "少儿创意美术（8课时）|儿童素描基础班");

        // The grid is an AdapterView, so tapRow builds each cell from its adapter and moves the
        // clock a second before tapping.
        Intent next = tapRow(activity, grid, "英语");
        assertEquals(CourseSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("ageSortId"));
        assertEquals("4", next.getStringExtra("courseType"));
        assertEquals("兴趣探索", next.getStringExtra("courseTypeName"));
        assertEquals("1", next.getStringExtra("cityId"));

        // The hot strip's children are plain views, tapped directly: child 1 is course 202. Child
        // 2 opens the free-course screen, which gets the city as "city_id" rather than "cityId".
        tap(hot.getChildAt(1));
        next = nextStarted(activity);
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("course_id"));
        tap(hot.getChildAt(2));
        next = nextStarted(activity);
        assertEquals(FreeCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("city_id"));

        next = tapRow(activity, list, "钢琴启蒙一对一");
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("203", next.getStringExtra("course_id"));
        assertEquals("xjj", next.getStringExtra("shop"));

        // The search box opens SearchActivity with the institution-name hint as its search type.
        tap(activity.findViewById(R.id.filter_edit));
        next = nextStarted(activity);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请输入机构名称", next.getStringExtra("searchType"));
    }

    @Test
    public void aCityWithoutCoursesSaysSo() {
        LearnArtActivity activity = open("8");
        waitFor(() -> "暂无品质课程数据！".equals(ShadowToast.getTextOfLatestToast()));
        // An expected "" matches when no row shows text, including when the list has no rows at
        // all.
        waitRows(activity.findViewById(R.id.lv_tuijian), R.id.item_tv_home_tuijian_name, "");
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.linear_01)).getChildCount());
    }
}
