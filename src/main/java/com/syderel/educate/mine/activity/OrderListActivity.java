/*
 * Shows the user's orders as three tabs (unpaid, paid, refund), each backed by an OrderFragment
 * built with status code "1", "2" or "3". The Intent extra "status" picks the starting tab. An
 * "order" EventBusOrder reloads from page 1 the fragments whose codes it lists. Setup and teardown
 * follow the same order as OrderGroupActivity: inject, style the status bar, register, init, and
 * unregister in onDestroy.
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
import com.syderel.educate.mine.fragment.OrderFragment;
import com.syderel.educate.utils.StatusBarUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的订单
 *
 */
public class OrderListActivity extends FragmentActivity {
	
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	
	@ViewInject(R.id.pager)
	private ViewPager viewPager;
	
	@ViewInject(R.id.filter_edit)
	private TextView tv_title;
	
	// 将要跳转到哪个tab，1~3 分别对应第1~3个tab
	private int status = 0;
    // title 标题
    private String title = "我的订单";
	// 各个 tab 的标题
	private String[] titles = {"待付款", "已付款", "退款"};
	
	// 初始化3个Fragment
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		
		// Must follow setContentView; init uses the injected fields.
		ViewUtils.inject(this);
		
		Tools.MIUISetStatusBarLightMode(OrderListActivity.this.getWindow(), true);
		StatusBarUtil.setColor(OrderListActivity.this, getResources().getColor(R.color.white), 30);
		EventBus.getDefault().register(this);
		
		init();
		
	}

	private void init() {
		
		// Defaults to 0 when the extra is absent.
		status = getIntent().getIntExtra("status", 0);
        
        tv_title.setText(title);
		// Fragment index is the status code minus one; the switch below and the event handler both
		// depend on this mapping.
		fragments.add(new OrderFragment("1"));
		fragments.add(new OrderFragment("2"));
		fragments.add(new OrderFragment("3"));
		MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager(), titles, fragments);
		viewPager.setAdapter(myAdapter);
		viewPager.setOffscreenPageLimit(1);
			// 默认显示用户指定的那个tab
			switch (status) {
				case 1:
					viewPager.setCurrentItem(0);
					break;
				case 2:
					viewPager.setCurrentItem(1);
					break;
				case 3:
					viewPager.setCurrentItem(2);
					break;
				default:
					break;
			}
		// The tab index is status - 1, so status 2 gives 1, which matches setCurrentItem(1) above.
		tabs.setViewPager(viewPager, status-1);
		
	}
	
	@OnClick({R.id.title_bar_left_iv})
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
    
	//处理自定义类型，订阅
	public void onEventMainThread(EventBusOrder event){
        Log.i("log", "马上要刷新订单啦！");
		// Events of other types, such as "group_order", are ignored.
		if (event != null && "order".equals(event.getType()) ) {
            Log.i("log", "马上要刷新订单啦22222222222222222222222！");
			List<String> status = event.getStatus();
			if (status!=null) {
				// Each entry is checked against all three codes. A code listed twice reloads its
				// fragment twice, and an unrecognised code does nothing.
				for (int i = 0; i < status.size(); i++) {
					if (status.get(i).equals("1")) {
						// Only fragments that already hold an orderList are refreshed. The page is
						// reset to 1 and isRefresh is set before getOrderListData is called.
						if (((OrderFragment) fragments.get(0)).orderList != null) {
							((OrderFragment) fragments.get(0)).isRefresh = true;
							((OrderFragment) fragments.get(0)).currentPage = 1;
							((OrderFragment) fragments.get(0)).getOrderListData("1");
						}
					}
                    if (status.get(i).equals("2")) {
                        if (((OrderFragment) fragments.get(1)).orderList != null) {
                            ((OrderFragment) fragments.get(1)).isRefresh = true;
                            ((OrderFragment) fragments.get(1)).currentPage = 1;
                            ((OrderFragment) fragments.get(1)).getOrderListData("2");
                        }
                    }
                    if (status.get(i).equals("3")) {
                        if (((OrderFragment) fragments.get(2)).orderList != null) {
                            ((OrderFragment) fragments.get(2)).isRefresh = true;
                            ((OrderFragment) fragments.get(2)).currentPage = 1;
                            ((OrderFragment) fragments.get(2)).getOrderListData("3");
                        }
                    }
				}
			}
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops event delivery to this finished activity.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * The page count comes from titles (3) and the pages come from fragments, so both arrays must
	 * stay the same length and in the same order.
	 */
	public class MyAdapter extends FragmentPagerAdapter{
		
		private String titles[];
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
}
