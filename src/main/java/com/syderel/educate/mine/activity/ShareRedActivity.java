/*
 * Lists shared red packets in three tabs: all, withdrawn and not withdrawn. Each tab is a prebuilt
 * ShareRedFragment of type "0", "1" or "2", held in fragments and paged through MyAdapter with a
 * PagerSlidingTabStrip. The "status" intent extra picks the opening tab. While the screen exists
 * it listens on EventBus for EventBusOrder events of type "share_red", which name the tabs to
 * reload. A reload sets that fragment's isRefresh to true and currentPage to 1, then fetches its
 * list again.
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
import com.syderel.educate.firstpage.model.EventBusOrder;
import com.syderel.educate.mine.fragment.ShareRedFragment;
import com.syderel.educate.utils.StatusBarUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享红包
 */

public class ShareRedActivity extends FragmentActivity {
    @ViewInject(R.id.pager)
    private ViewPager viewPager;
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    @ViewInject(R.id.filter_edit)
    private TextView tv_title;

    private int status = 0;
    private String title="分享红包";
    private String[] titles = {"全部分享","已提现","未提现",};
    /**
     * The order must match titles and the fragment type strings; the event handler reaches each
     * fragment by fixed index 0 to 2.
     */
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ViewUtils.inject(this);
        Tools.MIUISetStatusBarLightMode(getWindow(), true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 30);
        EventBus.getDefault().register(this);
        init();
    }
    private void init() {
        // status is read with default 0. Values 1 to 3 select pages 0 to 2, so status 2 opens the
        // withdrawn page (index 1). Any other value leaves the pager on its first page.
        status = getIntent().getIntExtra("status",0);

        tv_title.setText(title);

        fragments.add(new ShareRedFragment("0"));
        fragments.add(new ShareRedFragment("1"));
        fragments.add(new ShareRedFragment("2"));
        ShareRedActivity.MyAdapter myAdapter = new ShareRedActivity.MyAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(myAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        switch(status){
            case 1:
                viewPager.setCurrentItem(0);
                break;
            case 2:
                viewPager.setCurrentItem(1);
                break;
            case 3:
                viewPager.setCurrentItem(2);
                break;
        }
        // The tab strip gets the same zero-based index, status - 1, that the switch above applies
        // to the pager.
        tabs.setViewPager(viewPager,status-1);
    }
    @OnClick({R.id.title_bar_left_iv})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread. Events of any other type, and a null status list, are ignored.
     */
    public void onEventMainThread(EventBusOrder eventBusOrder) {
        Log.i("log", "马上要刷新分享红包啦！");
        if (eventBusOrder != null && "share_red".equals(eventBusOrder.getType())) {
            Log.i("log", "\u9a6c\u4e0a\u8981\u5237\u65b0\u5206\u4eab\u7ea2\u5305\u5217\u8868\u556622222222222222222222222\uff01");
            List<String> status = eventBusOrder.getStatus();
            if (status != null) {
                // Each status entry is checked against all three tabs, so one event can reload
                // several tabs. A value listed twice reloads its tab twice.
                for (int i = 0; i < status.size(); i++) {
                    // Status "1" maps to fragment 0 with type "0", "2" to fragment 1 with "1", and
                    // "3" to fragment 2 with "2".
                    if (status.get(i).equals("1")) {//全部分享
                        // A tab is reloaded only if its orderList is non-null.
                        if (((ShareRedFragment) fragments.get(0)).orderList != null) {
                            ((ShareRedFragment) fragments.get(0)).isRefresh = true;
                            ((ShareRedFragment) fragments.get(0)).currentPage = 1;
                            ((ShareRedFragment) fragments.get(0)).getOrderListData("0");
                        }

                    }

                    if (status.get(i).equals("2")) {
                        if (((ShareRedFragment) fragments.get(1)).orderList != null) {
                            ((ShareRedFragment) fragments.get(1)).isRefresh = true;
                            ((ShareRedFragment) fragments.get(1)).currentPage = 1;
                            ((ShareRedFragment) fragments.get(1)).getOrderListData("1");
                        }

                    }

                    if (status.get(i).equals("3")) {
                        if (((ShareRedFragment) fragments.get(2)).orderList != null) {
                            ((ShareRedFragment) fragments.get(2)).isRefresh = true;
                            ((ShareRedFragment) fragments.get(2)).currentPage = 1;
                            ((ShareRedFragment) fragments.get(2)).getOrderListData("2");
                        }

                    }
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Serves the prebuilt fragments in place of creating new ones. The page count comes from
     * titles.length, so titles and the fragment list must stay the same length.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private ArrayList<Fragment> fragments;
        public MyAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> list) {
            super(fm);
            this.titles = titles;
            this.fragments = list;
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
}
