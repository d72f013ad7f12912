/*
 * Lists city 1's institutions on SchoolListActivity, narrows them with the filter-bar tabs through
 * pickFilter, then opens one institution and the search screen. Constant.latitude and longitude
 * act as the device's location: the second test sets them to sort by distance, and the @After
 * method sets them back to 0.
 */
package com.syderel.educate.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import com.syderel.educate.Constant;
import com.syderel.educate.R;
import com.syderel.educate.base.SearchActivity;
import com.syderel.educate.firstpage.activity.SchoolDetailActivity;
import com.syderel.educate.firstpage.activity.SchoolListActivity;
import org.junit.After;
import org.junit.Test;

/** The institutions of the city, filtered by area, type and sort. */
public class SchoolListTest extends HomeTestBase {

    private SchoolListActivity open() {
        city("1");
        return start(SchoolListActivity.class, new Intent().putExtra("cityId", "1")
                .putExtra("courseType", "").putExtra("courseTypeName", "类型"));
    }

    /**
     * These Constant fields are static, so values one test sets would carry over into the tests
     * that run after it.
     */
    @After
    public void noFix() {
        Constant.latitude = 0;
        Constant.longitude = 0;
    }

    @Test
    public void filtersTheInstitutionsAndOpensOne() {
        SchoolListActivity activity = open();
        ListView list = activity.findViewById(R.id.fjkc_loadmorelistview);
        waitRows(list, R.id.tv_name, "彩虹美术学校|小音符琴行|舞之梦舞蹈中心|阳光英语");
        // With no location set, the list warns that distances to the schools can't be worked out.
        waitForToast("您当前未开启定位权限，将无法获取您与学校的距离！");

        // A tab's label becomes the picked entry, so the type tab is found as "舞蹈" next and reset
        // with "全部类型".
        pickFilter(activity, "类型", "舞蹈");
        waitRows(list, R.id.tv_name, "舞之梦舞蹈中心");
        pickFilter(activity, "舞蹈", "全部类型");
        waitRows(list, R.id.tv_name, "彩虹美术学校|小音符琴行|舞之梦舞蹈中心|阳光英语");
        // Two entries fill both lists of the area panel: the district in listView, then the road
        // in listView2.
        pickFilter(activity, "区域", "湖里区", "县后路");
        waitRows(list, R.id.tv_name, "小音符琴行");
        waitRows(list, R.id.tv_address, "湖里区 县后路");

        Intent next = tapRow(activity, list, "小音符琴行");
        assertEquals(SchoolDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("school_id"));
        assertEquals("1", next.getStringExtra("type"));
        assertEquals("xjj", next.getStringExtra("shop"));

        tap(activity.findViewById(R.id.titlebar_btn_right_first));
        assertEquals("请输入机构名称", nextStarted(activity).getStringExtra(SearchActivity.SEARCH_TYPE));
    }

    @Test
    public void sortsByDistanceWhenLocated() {
        Constant.latitude = 24.478;
        Constant.longitude = 118.11;
        SchoolListActivity activity = open();
        ListView list = activity.findViewById(R.id.fjkc_loadmorelistview);
        waitRows(list, R.id.tv_name, "彩虹美术学校|小音符琴行|舞之梦舞蹈中心|阳光英语");
        pickFilter(activity, "智能排序", "离我最近");
        // Nearest first moves 舞之梦 ahead of 小音符. Distances show metres for the school at the set
        // point (0.0m) and kilometres with two decimals for the rest.
        waitRows(list, R.id.tv_name, "彩虹美术学校|舞之梦舞蹈中心|小音符琴行|阳光英语");
        waitRows(list, R.id.tv_distance, "0.0m|2.21km|4.72km|11.52km");
    }
}
