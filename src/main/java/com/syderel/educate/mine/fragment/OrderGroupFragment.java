/*
 * Shows the user's group-buy orders for one status in a pull-to-refresh list, loading pages of ten
 * through ApiClient.getGroupList. Setup runs once through init1, called from whichever of
 * onActivityCreated or setUserVisibleHint first finds the page visible with no list yet; it wires
 * the adapter and item clicks and fetches page one if a token is cached. onRefresh and onLoadMore
 * set isRefresh and currentPage before calling getOrderGroupData, whose response handler replaces
 * or appends to orderGroups and steps the page back when a load-more fails. Results are posted to
 * getDataResultHandler, which stops the list's refresh and load-more indicators and shows toasts.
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
import com.syderel.educate.firstpage.activity.PayGroupActivity;
import com.syderel.educate.mine.activity.GroupFailActivity;
import com.syderel.educate.mine.activity.GroupSuccessActivity;
import com.syderel.educate.mine.activity.GroupWaitingActivity;
import com.syderel.educate.mine.adapter.OrderGroupAdapter;
import com.syderel.educate.mine.model.Mytuan;
import com.syderel.educate.mine.model.OrderGroupData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.net.NetUtil;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderGroupFragment extends BaseFragment implements MListView.IXListViewListener {
	/**
	 * Message codes for getDataResultHandler; only GET_DATA_FAIL and NO_MORE_DATA produce a toast,
	 * while GET_DATA_SUCCESS, like the 1001 sent for empty or token errors, only stops the list
	 * indicators.
	 */
	public static final int GET_DATA_SUCCESS = 2001;
	public static final int GET_DATA_FAIL = 2002;
	public static final int NO_MORE_DATA = 2003;

	/**
	 * Backing list shared with orderGroupAdapter; item clicks index into it, so it must stay in
	 * the order the adapter shows.
	 */
	private List<Mytuan> orderGroups = new ArrayList<Mytuan>();
	HashMap<Integer, Boolean> isDeletes = new HashMap<Integer, Boolean>();

	private OrderGroupAdapter orderGroupAdapter;
	/**
	 * Status filter sent with each request; "all" unless set by the constructor or restored from
	 * the arguments.
	 */
	private String status = "all";

	private String token = "";
	private String user_id = "";

	/**
	 * One-based number of the last requested page; onLoadMore increments it before the request,
	 * and the response handlers step it back when a load-more fails.
	 */
	public int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Total item count reported by the server; onLoadMore only requests another page while
	 * orderGroups holds fewer items than this.
	 */
	private int totalNum;
	
	public MListView orderList;
	/**
	 * True for a first load or pull-to-refresh, which replaces the list; false during a load-more,
	 * which appends and then sets it back to true on success.
	 */
	public boolean isRefresh = true;
	
	public OrderGroupFragment() {
		super();
	}
	 
	/**
	 * Puts status in the arguments bundle as well as the field, so onActivityCreated can restore
	 * it when the fragment is rebuilt through the no-argument constructor.
	 */
	@SuppressLint("ValidFragment")
	public OrderGroupFragment(String status) {
		super();
		this.status = status;
		Bundle args = new Bundle();
		args.putString("status", status);
		setArguments(args);
	}
	
	@Override
	public int getLayout() {
		return R.layout.fragment_order;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Reads status back from the arguments before init1 uses it in the first request.
		if (getArguments() != null) {
			status = getArguments().getString("status");
		}
		// The null check on orderList keeps init1 to one run; this path covers a page already
		// visible when its activity is created, and setUserVisibleHint covers one shown later.
		if(getUserVisibleHint() && orderList == null){
			init1();
			Log.i("log", "订单初始化数据，进来了1");
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the view exists, so an early visibility hint is skipped and
		// the onActivityCreated path does the setup instead.
		if(isVisibleToUser && isVisible() && orderList == null){
			init1();
			Log.i("log", "订单初始化数据，进来了2");
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Needs rootView to be inflated; it binds the list, its listeners and the adapter, then starts
	 * the first load.
	 */
	public void init1(){
		orderList = (MListView) rootView.findViewById(R.id.lv_orderList);
		orderList.setXListViewListener(this);
		orderList.setPullLoadEnable(true);
		orderList.setPullRefreshEnable(true);
		
		orderGroupAdapter = new OrderGroupAdapter(getActivity(), orderGroups);
		orderList.setAdapter(orderGroupAdapter);
		orderList.setOnItemClickListener(new NoDoubleItemClickListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The click position is one more than the index in orderGroups, so position 1 maps
				// to the first order.
				Mytuan orderGroup = orderGroups.get(position - 1);
				if(orderGroup != null)
					switch (orderGroup.getTeamStatus()) {
						case "0":
							// Paying needs a login, so an empty cached token calls doTokenInvalid
							// instead of opening the payment screen.
							token = UserCache.getInstance(getActivity()).getToken();
							if(TextUtils.isEmpty(token)) {
								doTokenInvalid(true);
								return;
							}
							intent.setClass(getActivity(), PayGroupActivity.class);
							intent.putExtra("from_order", "1");
							if(orderGroup.getReceive() != null)
								intent.putExtra("order_receive",orderGroup.getReceive());
							intent.putExtra("order_sn", orderGroup.getOrderSn());//订单编号
							intent.putExtra("team_sign", orderGroup.getTeamSign());//拼团信息标记
							intent.putExtra("team_num", orderGroup.getTeamNum());//拼团人数
							intent.putExtra("product_id",orderGroup.getGoodsId());//商品编号
							if(orderGroup.getImages() != null)
								intent.putExtra("product_image",orderGroup.getImages().getImgUrl());//商品图片
							intent.putExtra("product_name",orderGroup.getGoodsName());//商品名称
							intent.putExtra("product_price",orderGroup.getCurrentPrice());//商品原价
							intent.putExtra("pay_price",orderGroup.getTeamPrice());//拼团价（支付价格）
							intent.putExtra("num",orderGroup.getTeamNum());//购买数量
							intent.putExtra("product_oldprice",orderGroup.getOldPrice());//订单原价
							intent.putExtra("note",orderGroup.getNote());//留言
							intent.putExtra("shop", orderGroup.getShop());//商品分类
							getActivity().startActivity(intent);
							break;
						case "1":// 待拼团
							intent.setClass(getActivity(), GroupWaitingActivity.class);
							intent.putExtra("order_sn", orderGroup.getOrderSn());
							intent.putExtra("orders", orderGroup);
							getActivity().startActivity(intent);
							break;
						case "2":// 拼团成功
							intent.setClass(getActivity(), GroupSuccessActivity.class);
							intent.putExtra("order_sn", orderGroup.getOrderSn());
							intent.putExtra("orders", orderGroup);
							getActivity().startActivity(intent);
							break;
						case "3":// 拼团失败
							intent.setClass(getActivity(), GroupFailActivity.class);
							intent.putExtra("order_sn", orderGroup.getOrderSn());
							intent.putExtra("orders", orderGroup);
							getActivity().startActivity(intent);
							break;
						case "4":// 拼团失败
							intent.setClass(getActivity(), GroupFailActivity.class);
							intent.putExtra("order_sn", orderGroup.getOrderSn());
							intent.putExtra("orders", orderGroup);
							getActivity().startActivity(intent);
							break;
					}
			}

		});
		
		// Token and user id are kept in fields for later requests; without a token no request is
		// sent.
		token = UserCache.getInstance(getActivity()).getToken();
		user_id = UserCache.getInstance(getActivity()).getUserId();
		if (StringUtils.isEmpty(token)) {
			doTokenInvalid(true);
		}else{
			getOrderGroupData(status);
		}
	}
	
	public void getOrderGroupData(final String status) {
		showLoadDialog();

		// Refills the id and token from UserCache if they are still empty, since the fields start
		// as empty strings.
		if(TextUtils.isEmpty(user_id)){
			user_id = UserCache.getInstance(getActivity()).getUserId();
		}
		if(TextUtils.isEmpty(token)){
			token = UserCache.getInstance(getActivity()).getToken();
		}
		
		Log.i("log", "status===================="+status);
		Log.i("log", "currentPage===================="+currentPage);
		Log.i("log", "pageSize===================="+pageSize);
		
		ApiClient.getGroupList(getActivity(), user_id, status, currentPage + "", pageSize + "", token,
				new MyJsonHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						Log.i("log", "response ordergroup  "+status+"===================="+response.toString());
						String code = response.optString("code");
						// A load-more that does not return 1200 undoes its page increment so the
						// next pull asks for the same page; for example a failed page 3 drops
						// currentPage back to 2.
						if(!isRefresh && (code == null || !code.equals("1200")))
							currentPage--;
						if(code!=null && code.equals("1200"))
						{
							JSONObject data = response.optJSONObject("data");
							if (data != null) {
								OrderGroupData orderGroupData = JsonUtil.getObject(data.toString(),OrderGroupData.class);
								if(orderGroupData != null){
									// totalNum arrives as a string and keeps its previous value
									// when that string is empty.
									if(!TextUtils.isEmpty(orderGroupData.getTotalNum()))
										totalNum = Integer.parseInt(orderGroupData.getTotalNum());
									// A refresh replaces the list with the first page; a load-more
									// appends and restores isRefresh to true.
									if(isRefresh){
										orderGroups.clear();
										if(orderGroupData.getMytuan() != null && orderGroupData.getMytuan().size()>0)
											orderGroups.addAll(orderGroupData.getMytuan());
									} else{
										isRefresh = true;
										if(orderGroupData.getMytuan() != null && orderGroupData.getMytuan().size()>0)
											orderGroups.addAll(orderGroupData.getMytuan());
										Tools.showToast(getActivity().getResources().getString(R.string.load_more_success));
									}
								}
								getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
							}
						}else if(code!=null && code.equals("1504")){
							if(orderGroups != null)
								orderGroups.clear();
							Tools.showToast(getResources().getString(R.string.no_data2));
							getDataResultHandler.sendEmptyMessage(1001);
						}else if(code!=null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))){//其他登录导致的失败
							doTokenInvalid(true);
							getDataResultHandler.sendEmptyMessage(1001);
						}else {
							getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
						}

						// Sets paging from the list size: off when empty, off with the tip hidden
						// when fewer than pageSize items are held, otherwise on; for example 7
						// items disables paging while 10 leaves it enabled.
						if (orderGroups.size() == 0) {
							orderList.setPullLoadEnable(false);
	                        orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
						} else {
							if (orderGroups.size() < pageSize) {
								orderList.setLoadTipVisible(false);//隐藏提示
								orderList.setPullLoadEnable(false);
							} else {
								orderList.setLoadTipVisible(true);//显示提示
								orderList.setPullLoadEnable(true);
							}
						}
						// The adapter is handed the same list so it redraws with the new contents.
						if (orderGroupAdapter != null) {
							orderGroupAdapter.refreshAdapter(orderGroups);
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						// A network failure also rolls back a load-more's page increment and turns
						// off further loading.
						if(!isRefresh)
							currentPage--;
						dismissLoadDialog();
	                    orderList.setPullLoadEnable(false);
	                    orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
						getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
						Log.i("log", "error ordergroup  "+status+"===================="+error);
					}

				});
	}

	/**
	 * Stops both list indicators for every message before choosing a toast, so any message ends a
	 * pull gesture.
	 */
	private Handler getDataResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(orderList!=null){
				orderList.stopLoadMore();
				orderList.stopRefresh();
			}
			switch (msg.what) {
			case GET_DATA_FAIL:
				Tools.showToast("获取拼团数据失败！");
				break;
			case NO_MORE_DATA:
				Tools.showToast(getActivity().getResources().getString(R.string.no_more_data));
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Resets to page one and replace mode before requesting.
		isRefresh = true;
		currentPage = 1;
		if(TextUtils.isEmpty(token)){
			token = UserCache.getInstance(getActivity()).getToken();
		}
		if(TextUtils.isEmpty(user_id)){
			user_id = UserCache.getInstance(getActivity()).getUserId();
		}
		if (StringUtils.isEmpty(token)) {
			doTokenInvalid(true);
		}else{
			getOrderGroupData(status);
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
		// When all totalNum items are already held, no request is made and the handler reports no
		// more data.
		if(orderGroups.size()<totalNum)
			getOrderGroupData(status);
		else
			getDataResultHandler.sendEmptyMessage(NO_MORE_DATA);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Asks NetUtil to stop requests started with this activity.
		NetUtil.getInstance().stopRequest(getActivity());
	}
}
