/*
 * Lists the user's points-exchange orders of one integralType in a pull-to-refresh list, paging
 * ten at a time through ApiClient.getIntegralOrders. Setup, refresh and load-more follow the same
 * pattern: init1 runs once when the page first becomes visible, onRefresh and onLoadMore set
 * isRefresh and currentPage, and the response handler replaces or appends to orderIntegralDatas
 * and notifies integralAdapter. Tapping an item opens OrderDetailCourseActivity with that order's
 * fields, and getDataResultHandler stops the list indicators and shows toasts.
 */
package com.syderel.educate.mine.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.my.flush.MListView;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseFragment;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.activity.OrderDetailCourseActivity;
import com.syderel.educate.mine.adapter.OrderIntegralAdapter;
import com.syderel.educate.mine.model.OrderIntegralData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderIntegralFragment extends BaseFragment implements MListView.IXListViewListener {
	/**
	 * Values for integralType, which is sent as the request's type filter and also passed to the
	 * adapter.
	 */
	public static final String TYPE_FREECOURSE = "1";
	public static final String TYPE_GOODS = "2";
	public static final int GET_DATA_SUCCESS = 2001;
	public static final int GET_DATA_FAIL = 2002;
	public static final int NO_MORE_DATA = 2003;
	/**
	 * Backing list shared with integralAdapter, which is notified after each change.
	 */
	private List<OrderIntegralData.Good> orderIntegralDatas = new ArrayList<OrderIntegralData.Good>();
	HashMap<Integer, Boolean> isDeletes = new HashMap<Integer, Boolean>();

	private OrderIntegralAdapter integralAdapter;
	public String integralType = "";

	private String token = "";
	private String user_id = "";

	/**
	 * One-based page number; onLoadMore increments it, and a non-1200 response during a load-more
	 * steps it back.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * totalNum is the server's total count; listSum is the held item count compared with it in
	 * onLoadMore.
	 */
	private int totalNum,listSum;

	public MListView orderList;
	public boolean isRefresh = true;

	public OrderIntegralFragment() {
		super();
	}

	/**
	 * Stores integralType only in the field; no arguments bundle is set.
	 */
	@SuppressLint("ValidFragment")
	public OrderIntegralFragment(String integralType) {
		super();
		this.integralType = integralType;
	}

	@Override
	public int getLayout() {
		return R.layout.fragment_order;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The null check on orderList keeps init1 to a single run, whichever of this or
		// setUserVisibleHint sees the visible page first.
		if(getUserVisibleHint() && orderList == null){
			init1();
			Log.i("log", "收藏初始化数据，进来了1");
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser && isVisible() && orderList == null){
			init1();
			Log.i("log", "收藏初始化数据，进来了2");
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	public void init1(){
		orderList = (MListView) rootView.findViewById(R.id.lv_orderList);
		orderList.setXListViewListener(this);
		orderList.setPullLoadEnable(true);
		orderList.setPullRefreshEnable(true);
		
		integralAdapter = new OrderIntegralAdapter(getActivity(), orderIntegralDatas, integralType);
		orderList.setAdapter(integralAdapter);
		orderList.setOnItemClickListener(new NoDoubleItemClickListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Takes the item from the list's adapter at the click position rather than
				// indexing orderIntegralDatas, and skips a null result.
				OrderIntegralData.Good orderIntegral = (OrderIntegralData.Good) parent.getAdapter().getItem(position);
				if(orderIntegral != null){
					Intent intent = new Intent();
					intent.setClass(getActivity(), OrderDetailCourseActivity.class);
					// The detail screen always gets order_status "2", plus this order's refund
					// flag, order number, type, name, price, count and shop.
					intent.putExtra("order_status", "2");
					intent.putExtra("order_isrefund", orderIntegral.getIsRefundable());
					intent.putExtra("order_sn", orderIntegral.getOrderSn());
					intent.putExtra("good_type", orderIntegral.getType());
					intent.putExtra("order_name", orderIntegral.getGoodsName());
					intent.putExtra("order_price", orderIntegral.getCurrentPrice());
					intent.putExtra("orderCancelNum", orderIntegral.getOrderHxNum());
					intent.putExtra("shop", orderIntegral.getShop());//商品分类
					getActivity().startActivity(intent);
				}
			}
		});
		
		token = UserCache.getInstance(getActivity()).getToken();
		user_id = UserCache.getInstance(getActivity()).getUserId();
		if (StringUtils.isEmpty(token)) {
			doTokenInvalid(true);
		}else{
			getOrderIntegralData(integralType, false);
		}
	}

	/**
	 * isChangeStateRefresh only suppresses the no-data toast on code 1504; every call here passes
	 * false.
	 */
	public void getOrderIntegralData(final String integralType, final boolean isChangeStateRefresh) {
		showLoadDialog();

		ApiClient.getIntegralOrders(getActivity(), user_id, token, integralType, currentPage + "", pageSize + "",
				new MyJsonHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						Log.i("log", "response getIntegralOrders  "+integralType+"===================="+response.toString());
						if (response != null) {
							String code = response.optString("code");
							// A load-more that does not return 1200 undoes its page increment, so
							// a failed page 2 leaves currentPage at 1.
							if(!isRefresh && (code == null || !code.equals("1200")))
								currentPage--;
							if(code!=null && code.equals("1200"))
							{
								JSONObject data = response.optJSONObject("data");
								if (data != null) {
									OrderIntegralData orderIntegralData = JsonUtil.getObject(data.toString(),OrderIntegralData.class);
									if(orderIntegralData != null){
										// The total is read as an int here and replaced on every
										// parsed response.
										totalNum = orderIntegralData.getTotalNum();
										// A refresh replaces the list; a load-more appends and
										// restores isRefresh to true.
										if(isRefresh){
											orderIntegralDatas.clear();
											if(orderIntegralData.getGoods() != null)
												orderIntegralDatas.addAll(orderIntegralData.getGoods());
										} else{
											isRefresh = true;
											if(orderIntegralData.getGoods() != null)
												orderIntegralDatas.addAll(orderIntegralData.getGoods());
											Tools.showToast(getActivity().getResources().getString(R.string.load_more_success));
										}
									}
									// Redraws even when parsing yields null, which leaves the
									// previous items in place.
									integralAdapter.notifyDataSetChanged();
									getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
								} else {
									// A 1200 response without a data object counts as a failure.
									getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
								}
							}else if(code!=null && code.equals("1504")){
								if(orderIntegralDatas != null)
									orderIntegralDatas.clear();
								integralAdapter.notifyDataSetChanged();
								// Code 1504 empties the list and shows the no-data toast unless
								// isChangeStateRefresh is set.
								if(!isChangeStateRefresh)
									Tools.showToast(getResources().getString(R.string.no_data2));
								getDataResultHandler.sendEmptyMessage(1001);
							}else if(code!=null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))){//其他登录导致的失败
								// Codes 1701, 1702 and 1703 send the user through doTokenInvalid.
								doTokenInvalid(true);
								getDataResultHandler.sendEmptyMessage(1001);
							}else {
								getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
							}
						}
						
						// Sets paging from the list size: off when empty, off with the tip hidden
						// below pageSize items, otherwise on; for example 4 items disables paging
						// while 20 leaves it enabled.
						if (orderIntegralDatas.size() == 0){
							orderList.setPullLoadEnable(false);
	                        orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
						}else {
							if (orderIntegralDatas.size() < pageSize) {
								orderList.setLoadTipVisible(false);//隐藏提示
								orderList.setPullLoadEnable(false);
							} else {
								orderList.setLoadTipVisible(true);//显示提示
								orderList.setPullLoadEnable(true);
							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissLoadDialog();
						// A network failure disables load-more and reports GET_DATA_FAIL.
						orderList.setPullLoadEnable(false);
	                    orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
						getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
						Log.i("log", "error getIntegralOrders  "+integralType+"===================="+error);
					}

				});
	}

	private Handler getDataResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Uses orderList without a null check, so messages are only expected after init1 has
			// run.
			orderList.stopLoadMore();
			orderList.stopRefresh();
			switch (msg.what) {
			case GET_DATA_FAIL:
				Tools.showToast("获取收藏数据失败！");
				break;
			case NO_MORE_DATA:
				Tools.showToast(getActivity().getResources().getString(R.string.no_more_data));
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Resets to page one and replace mode, refilling token and user id from UserCache if
		// empty.
		isRefresh = true;
		currentPage = 1;
		showLoadDialog();
		if(TextUtils.isEmpty(token)){
			token = UserCache.getInstance(getActivity()).getToken();
		}
		if(TextUtils.isEmpty(user_id)){
			user_id = UserCache.getInstance(getActivity()).getUserId();
		}
		if (StringUtils.isEmpty(token)) {
			doTokenInvalid(true);
		}else{
			getOrderIntegralData(integralType, false);
		}
	}

	@Override
	public void onLoadMore() {
		// Switches to append mode and advances the page before checking whether more items remain.
		isRefresh = false;
		currentPage++;
		if(TextUtils.isEmpty(token)){
			token = UserCache.getInstance(getActivity()).getToken();
		}
		if(TextUtils.isEmpty(user_id)){
			user_id = UserCache.getInstance(getActivity()).getUserId();
		}
		// When the held count already reaches totalNum, no request is made and the handler reports
		// no more data.
		listSum = orderIntegralDatas.size();
		if(listSum<totalNum)
			getOrderIntegralData(integralType, false);
		else
			getDataResultHandler.sendEmptyMessage(NO_MORE_DATA);
	}
}
