/*
 * Shows the user's collections in three swipeable tabs, one CollectionFragment per kind ("school",
 * "course", "activity"), under a fixed title. onCreate injects the views, styles the status bar,
 * registers with EventBus and then builds the pager, and onDestroy unregisters. A String event
 * naming a kind picks the matching page, and if that fragment already holds a list, it resets the
 * fragment's paging and reloads its data.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.mine.fragment.CollectionFragment;
import com.syderel.educate.utils.StatusBarUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CollectionActivity extends FragmentActivity {

    private String title = "我的收藏";
    /**
     * Tab labels in page order; they must match the order in which init adds the fragments, and
     * MyAdapter takes its page count from this array.
     */
    private String[] titles = {"机构", "课程", "活动"};

    /**
     * Page fragments, where the list index is the page index; shared with MyAdapter and read by
     * onEventMainThread.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewInject(R.id.pager)
    private ViewPager viewPager;
    @ViewInject(R.id.filter_edit)
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ViewUtils.inject(this);
        Tools.MIUISetStatusBarLightMode(getWindow(), true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white),30);
        // Registering before init is safe because events are handled on the main thread, which is
        // busy running onCreate until init has filled the fragment list.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        tv_title.setText(title);
        // The order of these adds fixes the indices 0, 1 and 2 that onEventMainThread maps kinds
        // onto.
        fragments.add(new CollectionFragment("school"));
        fragments.add(new CollectionFragment("course"));
        fragments.add(new CollectionFragment("activity"));
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), titles, fragments));
        // Keeps one neighbouring page alive on each side of the current page.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        // Bound after the adapter is set so the strip can read the page count and titles.
        tabs.setViewPager(viewPager);
    }

    @OnClick({ R.id.title_bar_left_iv })
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pages over the activity's own title and fragment arrays; getCount uses titles.length, so a
     * title without a matching fragment would make getItem fail for that position.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        private String[] titles;
        private ArrayList<Fragment> fragments;

        public MyAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }


    /**
     * EventBus delivers String events here on the main thread by this method's name, so fragment
     * fields can be changed directly.
     */
    public void onEventMainThread (String status){
        Log.i("log","接收到EventBus");
            Log.i("log","改变收藏状态成功");
            int i = 0;
            // For example "course" gives index 1. "tuan" gives 3, which is past the three
            // fragments, so the check below returns. Any other string leaves the index at 0.
            switch (status) {
                case "school":
                    i = 0;
                    break;
                case "course":
                    i = 1;
                    break;
                case "activity":
                    i = 2;
                    break;
                case "tuan":
                    i = 3;
                    break;
            }
            if (i >= fragments.size()) {
                return;
            }
            // A non-null orderList means the fragment has already built its list; paging is set
            // back to page 1 with the refresh flag before reloading, so new data replaces the old
            // list.
            if (((CollectionFragment) fragments.get(i)).orderList != null) {
                ((CollectionFragment) fragments.get(i)).status = status;
                ((CollectionFragment) fragments.get(i)).currentPage = 1;
                ((CollectionFragment) fragments.get(i)).isRefresh = true;
                ((CollectionFragment) fragments.get(i)).getCollectionData(status,true);
            }
            Log.i("log", "(CollectionFragment)fragments.get(i)).orderList================" + ((CollectionFragment) fragments.get(i)).orderList);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
