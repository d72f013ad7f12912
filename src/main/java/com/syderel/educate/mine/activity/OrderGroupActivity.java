/*
 * Shows the user's group-buy orders as four swipeable tabs, each backed by an OrderGroupFragment
 * built with a status code from "0" to "3" in tab order. onCreate injects the views, styles the
 * status bar, registers with EventBus and then calls init to build the fragments and adapter.
 * onDestroy undoes the EventBus registration. When a "group_order" EventBusOrder arrives on the
 * main thread, each status code it carries picks the fragment at the matching index, and that
 * fragment is reset to page 1 and reloaded. The adapter and the event handler share the fragments
 * list, so its order must match titles.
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
import com.syderel.educate.mine.fragment.OrderGroupFragment;
import com.syderel.educate.utils.StatusBarUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的拼团
 */
public class OrderGroupActivity extends FragmentActivity {
    
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;
    
    @ViewInject(R.id.pager)
    private ViewPager viewPager;
    
    @ViewInject(R.id.filter_edit)
    private TextView tv_title;
    
    // 从 Intent 读取的状态，仅用于日志
    private int status = 0;
    // title 标题
    private String title = "我的拼团";
    // 各个 tab 的标题
    private String[] titles = {"待付款", "拼团中", "拼成团", "未成团"};
    
    // 初始化4个Fragment
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        
        // Must run after setContentView so the @ViewInject fields find their views and the
        // @OnClick handler is bound; init reads tv_title, viewPager and tabs and would hit null
        // fields otherwise.
        ViewUtils.inject(this);
        
        Tools.MIUISetStatusBarLightMode(
                OrderGroupActivity.this.getWindow(), true);
        StatusBarUtil.setColor(OrderGroupActivity.this,
                getResources().getColor(R.color.white), 30);
        // EventBus finds the onEventMainThread method by its name; this registration is paired
        // with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        
        init();
        
    }
    
    private void init() {
        
        status = getIntent().getIntExtra("status", 0);
        
        tv_title.setText(title);
        // The list index equals the status code passed in, which the event handler relies on when
        // it maps a code to fragments.get(position).
        fragments.add(new OrderGroupFragment("0"));
        fragments.add(new OrderGroupFragment("1"));
        fragments.add(new OrderGroupFragment("2"));
        fragments.add(new OrderGroupFragment("3"));
        
        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager(), titles,
                fragments);
        viewPager.setAdapter(myAdapter);
        // Keeps one neighbouring page on each side of the current page in memory.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);// 默认显示第一个
        // Bound after the adapter is set, so the strip can read the four titles through
        // getPageTitle.
        tabs.setViewPager(viewPager);
        
    }
    
    @OnClick({ R.id.title_bar_left_iv })
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left_iv:
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
    }
    
    // 处理自定义类型，订阅
    public void onEventMainThread(EventBusOrder event) {
        Log.i("log", "马上要刷新团购订单啦！");
        Log.i("log", "刷新团购订单status=================" + status);
        // Only "group_order" events are handled here; "order" events go to OrderListActivity.
        if (event != null && "group_order".equals(event.getType())) {
            Log.i("log", "马上要刷新团购订单啦22222222222222222222222！");
            List<String> status = event.getStatus();
            if (status != null) {
                // 未知状态时沿用上一次的位置
                int position = 0;
                // Trace for status ["1", "9"]: "1" sets position 1 and reloads fragment 1 with
                // "1". "9" matches no case, keeps position 1 and reloads fragment 1 again, passing
                // "9".
                for (int m = 0; m < status.size(); m++) {
                    switch (status.get(m)) {
                        case "0":
						position = 0;
						break;
                        case "1":
						position = 1;
						break;
                        case "2":
						position = 2;
						break;
                        case "3":
						position = 3;
						break;
                        default:
						break;
                    }
                    // Fragments whose orderList is still null are skipped. For the others,
                    // isRefresh and currentPage = 1 are set before getOrderGroupData so the
                    // request starts again from the first page.
                    if (((OrderGroupFragment) fragments.get(position)).orderList != null) {
                        ((OrderGroupFragment) fragments.get(position)).isRefresh = true;
                        ((OrderGroupFragment) fragments.get(position)).currentPage =
						1;
                        ((OrderGroupFragment) fragments.get(position)).getOrderGroupData(status
						.get(m));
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
     * getCount uses titles.length (4) but getItem indexes fragments, so the two must have the same
     * length.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        
        private String titles[];
        private ArrayList<Fragment> fragments;
        
        public MyAdapter(FragmentManager fm, String[] titles,
                ArrayList<Fragment> fragments) {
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
}
