/*
 * Shows one order's details in a header above a paged list of related goods, and fetches both from
 * the server in a single request. Init reads the order keys from the launching intent and builds
 * the header, list, pull frame and first request. Each successful response fills the header
 * through initData and appends to, or replaces, the shared likeGoods list that LikeAdapter draws.
 * The scroll listener and the pull frame reuse the same request, steering it with mCurrPosition,
 * isRefresh and isBeingLoadMore. Taps on the product row or a list item open a detail screen
 * chosen by the order's goods type.
 */
package com.syderel.educate.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.AppManager;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import com.syderel.educate.mine.model.OrderDetailModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.GoodsDetailActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderDetailActivity extends BaseActivity {

	/**
	 * Header views, looked up in initHead from the separately inflated header layout rather than
	 * injected, so they stay null until initHead has run.
	 */
	private ImageView image_product;
	private TextView tv_product_name;
	private TextView tv_order_count;
	private TextView tv_order_price;
	private TextView user_name;
	private TextView user_phone;
	private TextView user_address;
	private TextView tv_order_cancel_num;
	private LinearLayout linear_order_cancel;
	private View view01;
	private TextView tv_order_time;
	private TextView tv_order_sn;
	private TextView tv_limit_time;
	private LinearLayout linear_orderinfo;
	private LinearLayout linear_tuikuaninfo;
	private LinearLayout linear_tuikuan;
	private TextView tv_tuikuan_price;
	private TextView tv_tuikuan_num;
	private TextView tv_tuikuan;

	/**
	 * 商品列表
	 */
	@ViewInject(R.id.list_detail_course)
	private ListView listview;

	@ViewInject(R.id.mPtrFrame)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.filter_edit)
	private TextView title;

	/**
	 * Backing list for LikeAdapter, where adapter index equals list index; item clicks arrive
	 * shifted by one because of the list header.
	 */
	private List<OrderDetailModel.OrderDtailData.Like> likeGoods = new ArrayList<OrderDetailModel.OrderDtailData.Like>();



	/**
	 * Intent extra keys shared with callers; init reads pay_id, from, order_status,
	 * order_isrefund, good_type, order_name and order_sn, and the refund screen receives
	 * order_price and order_sn.
	 */
	public static final String CODE_PAY_ID="pay_id"; //支付类型
	public static final String CODE_USE_BONUS="useBonus";
	public static final String CODE_ISUSEBONUS="isUseBonus";
	public static final String CODE_FROM="from";
	public static final String CODE_ORDER_STATUS="order_status";
	public static final String CODE_ORDER_ISREFUND="order_isrefund";
	public static final String CODE_GOOD_SCHOOL="goodSchool";
	public static final String CODE_GOOD_TYPE="good_type";
	public static final String CODE_GOOD_TIMES="goodTimes";
	public static final String CODE_FROM_COMMENTWAIT = "from_comment_wait";
	public static final String CODE_ORDER_NAME = "order_name";
	public static final String CODE_ORDER_PRICE = "order_price";
	public static final String CODE_ORDER_SN = "order_sn";
	public static final String CODE_ORDER_CANCEL_NUM = "orderCancelNum";

	/**
	 * Filled from intent extras in init, so any of these is null when the caller left that extra
	 * out, since getStringExtra returns null for a missing key.
	 */
	private String payId="";
	private String from="";
	private String status = "";
	private String isRefund = "";
	private String shop = "";
	private String type = "";
	private String goods_name = "";
	private String order_sn = "";
	private String user_id = "";
	private String token = "";
	/**
	 * Null until the first successful response; every click handler that reads it checks for null
	 * first.
	 */
	private OrderDetailModel.OrderDtailData orderDetailData;
	private String orderCancelNum = "";

	private LikeAdapter likeAdapter;
	/**
	 * Set in onCreate to the most recently created instance, and cleared when that one is destroyed.
	 */
	public static OrderDetailActivity instance;


	/**
	 * Page state: mCurrPosition is the 1-based page number sent to the server, totleSize the
	 * server's total count, isBeingLoadMore blocks overlapping load-more requests, and isRefresh
	 * makes the next success replace the list rather than append.
	 */
	private int mCurrPosition = 1;
	private int pageSize = 10;
	private int totleSize=0;
	private boolean isBeingLoadMore = false;
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before ViewUtils.inject, which binds the annotated fields
		// from it, and init must follow injection because it uses title, listview and mPtrFrame.
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		setStatusBars();
		instance = this;
		AppManager.getInstance().addActivity(this);
		init();
	}

	private void init(){
		title.setText("订单详情");
		Intent intent = getIntent();
		payId = intent.getStringExtra(CODE_PAY_ID);
		from = intent.getStringExtra(CODE_FROM);
		status = intent.getStringExtra(CODE_ORDER_STATUS);
		isRefund = intent.getStringExtra(CODE_ORDER_ISREFUND);
		shop = intent.getStringExtra("shop");
		order_sn = intent.getStringExtra(CODE_ORDER_SN);
		type = intent.getStringExtra(CODE_GOOD_TYPE);
		goods_name = intent.getStringExtra(CODE_ORDER_NAME);
		// Token and user id are read again before every request, so these values only serve until
		// the first call.
		token = UserCache.getInstance(this).getToken();
		user_id = UserCache.getInstance(this).getUserId();
		initHead();
	}

	/**
	 * 初始化head布局
	 */
	@SuppressLint("NewApi")
	private void initHead(){
		// Inflated with no parent because ListView.addHeaderView supplies its own layout
		// parameters.
		View viewHead = getLayoutInflater().inflate(R.layout.head_order_detail,null);
		image_product = (ImageView) viewHead.findViewById(R.id.iv_product);
		tv_product_name = (TextView) viewHead.findViewById(R.id.tv_product_name);
		tv_order_count = (TextView) viewHead.findViewById(R.id.tv_order_count);
		tv_order_price = (TextView) viewHead.findViewById(R.id.tv_order_price);
		user_name = (TextView) viewHead.findViewById(R.id.tv_user_name);
		user_phone = (TextView) viewHead.findViewById(R.id.tv_user_phone);
		user_address = (TextView) viewHead.findViewById(R.id.tv_user_address);
		tv_order_cancel_num = (TextView) viewHead.findViewById(R.id.tv_order_num);
		linear_order_cancel = (LinearLayout) viewHead.findViewById(R.id.linear_order_cancel);
		view01 = viewHead.findViewById(R.id.view01);
		tv_order_time = (TextView) viewHead.findViewById(R.id.tv_order_time);
		tv_order_sn = (TextView) viewHead.findViewById(R.id.tv_order_sn);
		tv_limit_time = (TextView) viewHead.findViewById(R.id.tv_limit_time);
		linear_orderinfo = (LinearLayout) viewHead.findViewById(R.id.linear_orderinfo);
		linear_tuikuaninfo = (LinearLayout) viewHead.findViewById(R.id.linear_tuikuaninfo);
		linear_tuikuan = (LinearLayout) viewHead.findViewById(R.id.linear_tuikuan);
		tv_tuikuan_price = (TextView) viewHead.findViewById(R.id.tv_tuikuan_price);
		tv_tuikuan_num = (TextView) viewHead.findViewById(R.id.tv_tuikuan_num);
		tv_tuikuan = (TextView) viewHead.findViewById(R.id.tv_tuikuan);
		// Early layout from the intent status, before any data arrives: status 4 turns the refund
		// button into disabled text saying the refund request is under review, and status 3 swaps
		// the order info and refund button for the refund info block.
		if("4".equals(status)){
			tv_tuikuan.setEnabled(false);
			tv_tuikuan.setText("退款申请审核中，请耐心等待...");
			tv_tuikuan.setTextColor(getResources().getColor(R.color.font_color_6));
			tv_tuikuan.setBackground(null);
		}else if("3".equals(status)){
			linear_orderinfo.setVisibility(View.GONE);
			linear_tuikuan.setVisibility(View.GONE);
			linear_tuikuaninfo.setVisibility(View.VISIBLE);
		}
		// Tapping the header product row opens the detail screen for the ordered item, using the
		// shop from the intent and the goods id from the loaded data; nothing opens before the
		// first response.
		viewHead.findViewById(R.id.linear_product).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A switch on a String throws on null, so the good_type extra must be present; a
				// type other than 2 to 5 opens nothing.
				switch (type){
					case "2":
						intent.setClass(OrderDetailActivity.this,CourseDetailActivity.class);
						if (null != orderDetailData){
							intent.putExtra("course_id",orderDetailData.getGoodsId());
							intent.putExtra("type",type);
							intent.putExtra("shop",shop);
							startActivity(intent);
						}
						break;
					case "3":
						if (null != orderDetailData){
							// For type 3, isTicket picks the screen: "0" opens ActDetailActivity,
							// "1" opens TicketDetailActivity, and any other value, null included,
							// opens nothing.
							String isTicket = orderDetailData.getIsTicket();
							if(isTicket!= null && isTicket.equals("0")){
								intent.setClass(OrderDetailActivity.this, ActDetailActivity.class);
								intent.putExtra("act_id", orderDetailData.getGoodsId());
								intent.putExtra("type",type);
								intent.putExtra("shop",shop);
								startActivity(intent);
							}else if (isTicket != null && isTicket.equals("1")){
								intent.setClass(OrderDetailActivity.this, TicketDetailActivity.class);
								intent.putExtra("act_id", orderDetailData.getGoodsId());
								intent.putExtra("type",type);
								intent.putExtra("shop",shop);
								startActivity(intent);
							}
						}
						break;
					case "4":
						intent.setClass(OrderDetailActivity.this,GroupDetailActivity.class);
						if(null != orderDetailData){
							intent.putExtra("group_id", orderDetailData.getGoodsId());
							intent.putExtra("type", type);
							intent.putExtra("shop",shop);
							startActivity(intent);
						}
						break;
					case "5":
						intent.setClass(OrderDetailActivity.this, GoodsDetailActivity.class);
						if (null != orderDetailData){
							intent.putExtra("good_id", orderDetailData.getGoodsId());
							intent.putExtra("type",type);
							intent.putExtra("shop",shop);
							startActivity(intent);
						}
						break;
				}
			}
		});
		// The header is added before setAdapter because older Android versions reject
		// addHeaderView once an adapter is set.
		listview.addHeaderView(viewHead);
		initListView();
		initPtrFrame();
		// First load: isRefresh is false and mCurrPosition is 1, so the first page is appended to
		// the empty list.
		getOrderDetailData();
	}

	/**
	 * 初始化listview数据
	 */
	private void initListView() {
		likeAdapter = new LikeAdapter();
		listview.setAdapter(likeAdapter);
		listview.setOnScrollListener(mLoadmoreListener);
		listview.setOnItemClickListener(new NoDoubleItemClickListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view, so it gets no navigation.
				if (position == 0) {
					listview.setClickable(false);
					listview.setFocusable(false);
				} else {
					Intent intent = new Intent();
					Log.i("log", "type==============" + type);
					switch (type) {
						case "2":
							intent.setClass(OrderDetailActivity.this, CourseDetailActivity.class);
							// List positions count the header, so position 3 maps to likeGoods
							// index 2.
							intent.putExtra("course_id", likeGoods.get(position - 1).getGoodsId());
							intent.putExtra("type", type);
							intent.putExtra("shop", likeGoods.get(position - 1).getShop());
							startActivity(intent);
							break;
						case "3":
							String isTicket = likeGoods.get(position - 1).getIsTicket();
							Log.i("log", "isTicket==============" + isTicket);
							if (isTicket != null && isTicket.equals("0")) {
								intent.setClass(OrderDetailActivity.this, ActDetailActivity.class);
								intent.putExtra("act_id", likeGoods.get(position - 1).getGoodsId());
								intent.putExtra("type", type);
								intent.putExtra("shop", likeGoods.get(position - 1).getShop());
								startActivity(intent);
							} else if (isTicket != null && isTicket.equals("1")) {
								intent.setClass(OrderDetailActivity.this, TicketDetailActivity.class);
								intent.putExtra("act_id", likeGoods.get(position - 1).getGoodsId());
								intent.putExtra("type", type);
								intent.putExtra("shop", likeGoods.get(position - 1).getShop());
								startActivity(intent);
							}
							break;
						case "4":
							intent.setClass(OrderDetailActivity.this, GroupDetailActivity.class);
							intent.putExtra("group_id", likeGoods.get(position - 1).getGoodsId());
							intent.putExtra("type", type);
							intent.putExtra("shop", likeGoods.get(position - 1).getShop());
							startActivity(intent);
							break;
						case "5":
							intent.setClass(OrderDetailActivity.this, GoodsDetailActivity.class);
							intent.putExtra("good_id", likeGoods.get(position - 1).getGoodsId());
							intent.putExtra("type", type);
							intent.putExtra("shop", likeGoods.get(position - 1).getShop());
							startActivity(intent);
							break;
					}
				}
			}

		});
	}

	private void	initPtrFrame(){
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull refresh starts again at page 1 and sets isRefresh, so the next success
				// clears likeGoods before adding the new page.
				isRefresh = true;
				isBeingLoadMore = false;
				mCurrPosition = 1;
				getOrderDetailData();
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return false;
			}
		});
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetailData() {
		// Reads the current login on every call so a token saved after init is used; with no token
		// it goes to doTokenInvalid and sends no request.
		token = UserCache.getInstance(this).getToken();
		user_id = UserCache.getInstance(this).getUserId();
		if (TextUtils.isEmpty(token)) {
			doTokenInvalid();
		} else {
			showProgressDialog();
			Log.i("log", "type==============" + type);
			Log.i("log","goods_name==============" + goods_name);
			// Page number and page size are sent as strings; mCurrPosition decides which page of
			// related goods comes back with the order.
			ApiClient.getOrderDetail(this, shop, type, goods_name, order_sn, user_id,""+mCurrPosition, "" + pageSize, token, new MyJsonHttpResponseHandler(this) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					dismissProgressDialog();
					// Tracks whether usable data arrived, so a failed load-more can be rolled back
					// below.
					boolean loaded = false;
					Log.i("log", "response orderdetail====================" + response.toString());
					if (null != response){
						OrderDetailModel orderDetailModel = JsonUtil.getObject(response.toString(),OrderDetailModel.class);
						String code = orderDetailModel.getCode();
						// Only code 1200 with a non-null data body updates the screen; 1701, 1702
						// and 1703 go to doTokenInvalid, and every other code shows the no-data
						// toast.
						if (null != code && code.equals("1200") ){
							orderDetailData = orderDetailModel.getData();
							if (null != orderDetailData){
								loaded = true;
								initData();
								// Total count stays at its previous value when the response leaves
								// it empty.
								if(!TextUtils.isEmpty(orderDetailData.getTotalNum())){
									totleSize = Integer.parseInt(orderDetailData.getTotalNum());
								}
								// Load-more appends the new page; refresh replaces the list. An
								// absent like array adds nothing in both cases.
								if(!isRefresh){
									if(orderDetailData.getLike()!=null){
										likeGoods.addAll(orderDetailData.getLike());
									}
								}else{
									likeGoods.clear();
									if(orderDetailData.getLike()!=null){
										likeGoods.addAll(orderDetailData.getLike());
									}
								}
								likeAdapter.notifyDataSetChanged();
							}
						}else if (null != code && code.equals("1504") ){
							Tools.showToast(getResources().getString(R.string.no_data2));
						}else if (null != code && (code.equals("1701")||code.equals("1703")||code.equals("1702") )){
							doTokenInvalid();
						}else{
							Tools.showToast(getResources().getString(R.string.no_data2));
						}
					}else{
						Tools.showToast("获取订单详情数据失败！");
					}
					// Undoes the page increment made by the scroll listener, so a failed request
					// for page 3 leaves mCurrPosition at 2 and the next scroll asks for page 3
					// again.
					if (isBeingLoadMore && !loaded) {
						mCurrPosition--;
					}
					isBeingLoadMore = false;
				}
				@Override
				public void onFaile(String error) {
					super.onFaile(error);
					dismissProgressDialog();
					// Same rollback as in onSuccess, so a network failure does not skip a page.
					if (isBeingLoadMore) {
						mCurrPosition--;
					}
					isBeingLoadMore = false;
					Tools.showToast("获取订单详情数据失败！");
					Log.i("log", "error orderdetail====================" + error);
				}
			});
		}
	}

	/**
	 * 初始化订单详情数据
	 */
	@SuppressLint("NewApi")
	private void initData() {
		// Fills the header from the response while status keeps the value from the intent, so the
		// layout branch below follows the caller's status and not the server's.
		payId = orderDetailData.getPayId();
		orderCancelNum = orderDetailData.getOrderHxNum();
		tv_product_name.setText(orderDetailData.getGoodsName());
		tv_order_count.setText("数量：" + orderDetailData.getNum());
		// Pay type 6 shows the price behind a credits label; every other pay type shows it in
		// yuan.
		if ("6".equals(payId)) {
			tv_order_price.setText("实付：学分 " + orderDetailData.getPayPrice());
		} else {
			tv_order_price.setText("实付：" + orderDetailData.getPayPrice() + "元");
		}
		tv_order_sn.setText(orderDetailData.getOrderSn());
		if (orderDetailData.getImages() != null && image_product != null) {
			com.syderel.educate.utils.GlideUtils.showImgSimpleSquare(this,orderDetailData.getImages().getImgUrl(), image_product);
		}
		String time = "";
		// An empty or "0" pay time leaves the time blank; otherwise the value is parsed as an int
		// and formatted, and it is reused below as the type 5 order time.
		if (!TextUtils.isEmpty(orderDetailData.getPayTime()) && !orderDetailData.getPayTime().equals("0")) {
			time = Tools.getStringYMDHM(Integer.parseInt(orderDetailData.getPayTime()));
			tv_order_time.setText(time);
		} else {
			tv_order_time.setText("");
		}
		// Statuses 0 and 1 hide the cancel-number row; every other status shows the number when
		// the server sent one and hides the row when it did not.
		if (!"0".equals(status) && !"1".equals(status)) {
			if (!TextUtils.isEmpty(orderCancelNum)) {
				tv_order_cancel_num.setText(orderCancelNum);
			} else {
				linear_order_cancel.setVisibility(View.GONE);
				view01.setVisibility(View.GONE);
			}
			// Status 2 makes the cancel row visible again, even when the number is empty, and
			// shows a validity date for types 2 and 3 or the order time for type 5; for type 4
			// tv_limit_time keeps its layout default.
			if ("2".equals(status)) {
				linear_order_cancel.setVisibility(View.VISIBLE);
				view01.setVisibility(View.VISIBLE);
				switch (type) {
					case "2":
						if (!TextUtils.isEmpty(orderDetailData.getValidTime()) && !orderDetailData.getValidTime().equals("0")) {
							tv_limit_time.setVisibility(View.VISIBLE);
							tv_limit_time.setText("有效期至 " + orderDetailData.getValidTime());
						} else {
							tv_limit_time.setVisibility(View.GONE);
						}
						break;
					case "3":
						if (!TextUtils.isEmpty(orderDetailData.getValidTime()) && !orderDetailData.getValidTime().equals("0")) {
							tv_limit_time.setVisibility(View.VISIBLE);
							tv_limit_time.setText("有效期至 " + orderDetailData.getValidTime());
						} else {
							tv_limit_time.setVisibility(View.GONE);
						}
						break;
					case "5":
						if (!TextUtils.isEmpty(time)) {
							tv_limit_time.setVisibility(View.VISIBLE);
							tv_limit_time.setText("下单时间 " + time);
						} else {
							tv_limit_time.setVisibility(View.GONE);
						}
						break;
				}
				// The response's refundable flag overwrites the value from the intent; only "1"
				// wires the refund button, and any other value turns it into disabled text saying
				// the item cannot be refunded.
				isRefund = orderDetailData.getIsRefundable();
				if ("1".equals(isRefund)) {
					tv_tuikuan.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if (null != orderDetailData) {
								// Passes name, paid price and order number so the refund screen
								// needs no request of its own.
								intent.setClass(OrderDetailActivity.this, ApplyTuikuanActivity.class);
								intent.putExtra("good_name", orderDetailData.getGoodsName());
								intent.putExtra(CODE_ORDER_PRICE, orderDetailData.getPayPrice());
								intent.putExtra(CODE_ORDER_SN, orderDetailData.getOrderSn());
								intent.putExtra("shop", shop);
								intent.putExtra("type", type);
								startActivity(intent);
							}
						}
					});
				} else {
					tv_tuikuan.setEnabled(false);
					tv_tuikuan.setText("该商品不可退款");
					tv_tuikuan.setTextColor(getResources().getColor(R.color.font_color_6));
					tv_tuikuan.setBackground(null);
				}
			} else if ("3".equals(status)) {
				// Status 3 shows the refund amount as the paid price and strikes through the
				// cancel number so it reads as void.
				linear_order_cancel.setVisibility(View.GONE);
				view01.setVisibility(View.GONE);
				tv_tuikuan_price.setText("¥" + orderDetailData.getPayPrice());
				if (!TextUtils.isEmpty(orderCancelNum)) {
					tv_tuikuan_num.setText(orderCancelNum);
					tv_tuikuan_num.getPaint().setFlags(tv_tuikuan_num.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}
				if (!TextUtils.isEmpty(orderDetailData.getValidTime()) && !orderDetailData.getValidTime().equals("0")) {
					tv_limit_time.setVisibility(View.VISIBLE);
					tv_limit_time.setText("有效期至 " + orderDetailData.getValidTime());
				} else {
					tv_limit_time.setVisibility(View.GONE);
				}
			} else if ("4".equals(status)) {
				linear_order_cancel.setVisibility(View.GONE);
				view01.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(orderDetailData.getValidTime()) && !orderDetailData.getValidTime().equals("0")) {
					tv_limit_time.setVisibility(View.VISIBLE);
					tv_limit_time.setText("有效期至 " + orderDetailData.getValidTime());
				} else {
					tv_limit_time.setVisibility(View.GONE);
				}
			}
		} else {
			linear_order_cancel.setVisibility(View.GONE);
			view01.setVisibility(View.GONE);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		// Clears the static reference only if it still points to this instance, so a newer
		// instance created before this one is destroyed keeps it.
		if (instance == this) {
			instance = null;
		}
		if (image_product != null) {
			image_product = null;
		}
	}

	/**
	 * Bound through xUtils annotations; the product row branch sends the shop from the loaded
	 * order rather than the shop from the intent, and the back icon closes the screen.
	 */
	@OnClick({R.id.linear_product, R.id.title_bar_left_iv})
	private void onclick(View v) {
		switch (v.getId()) {
			case R.id.linear_product:
				if (null != orderDetailData) {
					Intent intent = new Intent();
					Log.i("log", "type==============" + type);
					switch (type) {
						case "2":
							intent.setClass(OrderDetailActivity.this, CourseDetailActivity.class);
							intent.putExtra("course_id", orderDetailData.getGoodsId());
							intent.putExtra("type", type);
							intent.putExtra("shop", orderDetailData.getShop());
							startActivity(intent);
							break;
						case "3":
							String isTicket = orderDetailData.getIsTicket();
							Log.i("log", "isTicket==============" + isTicket);
							if (isTicket != null && isTicket.equals("0")) {
								intent.setClass(OrderDetailActivity.this, ActDetailActivity.class);
								intent.putExtra("act_id", orderDetailData.getGoodsId());
								intent.putExtra("type", type);
								intent.putExtra("shop", orderDetailData.getShop());
								startActivity(intent);
							} else if (isTicket != null && isTicket.equals("1")) {
								intent.setClass(OrderDetailActivity.this, TicketDetailActivity.class);
								intent.putExtra("act_id", orderDetailData.getGoodsId());
								intent.putExtra("type", type);
								intent.putExtra("shop", orderDetailData.getShop());
								startActivity(intent);
							}
							break;
						case "4":
							intent.setClass(OrderDetailActivity.this, GroupDetailActivity.class);
							intent.putExtra("group_id", orderDetailData.getGoodsId());
							intent.putExtra("type", type);
							intent.putExtra("shop", orderDetailData.getShop());
							startActivity(intent);
							break;
						case "5":
							intent.setClass(OrderDetailActivity.this, GoodsDetailActivity.class);
							intent.putExtra("good_id", orderDetailData.getGoodsId());
							intent.putExtra("type", type);
							intent.putExtra("shop", orderDetailData.getShop());
							startActivity(intent);
							break;
					}
				}
				break;
			case R.id.title_bar_left_iv:
				finish();
				break;
		}
	}

	/**
	 * Draws likeGoods rows directly; getItem and getItemId return placeholders because the click
	 * handler reads likeGoods by position itself.
	 */
	class LikeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return likeGoods.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			view_holder holder =null;
			// Holder pattern: views are looked up once per inflated row and stored in the tag, so
			// recycled rows skip findViewById.
			if (null == convertView){
				holder = new view_holder();
				convertView = getLayoutInflater().inflate(R.layout.item_first_page_course,null);
				holder.mImg = (ImageView)convertView.findViewById(R.id.item_iv_home_tuijian);
				holder.mName = (TextView)convertView.findViewById(R.id.item_tv_home_tuijian_name);
				holder.mSchool = (TextView)convertView.findViewById(R.id.item_tv_home_tuijian_school);
				holder.mPrice = (TextView)convertView.findViewById(R.id.item_tv_tuijian_price);
				holder.mOldPrice = (TextView)convertView.findViewById(R.id.item_tv_tuijian_old_price);
				holder.mSells = (TextView)convertView.findViewById(R.id.item_tv_tuijian_type);
				// The school line is hidden and view02 is shown only when a row is first inflated,
				// and recycled rows keep those settings.
				holder.mSchool.setVisibility(View.GONE);
				convertView.findViewById(R.id.view02).setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			}else {
				holder = (view_holder) convertView.getTag();
			}

			OrderDetailModel.OrderDtailData.Like good = likeGoods.get(position);
			holder.mName.setText(good.getGoodsName());
			// An absent price clears the text, so a recycled row does not keep the previous one.
			if (!TextUtils.isEmpty(good.getCurrentPrice())){
				holder.mPrice.setText("¥" + good.getCurrentPrice());
			} else {
				holder.mPrice.setText("");
			}
			if (!TextUtils.isEmpty(good.getOldPrice())){
				holder.mOldPrice.setText("¥" + good.getOldPrice());
				holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.mOldPrice.setText("");
			}
			// The sold count is concatenated as is, so a null value shows as the text "null".
			holder.mSells.setText("已售" + good.getSelled());
			if (good.getImages() != null) {
				com.syderel.educate.utils.GlideUtils.showImgSimpleSquare(OrderDetailActivity.this,good.getImages().getImgUrl(),holder.mImg);
			}
			return convertView;
		}

		class view_holder{
			ImageView mImg;
			TextView mName;
			TextView mSchool;
			TextView mPrice;
			TextView mOldPrice;
			TextView mSells;
		}
	}

	/**
	 * Loads the next page when scrolling stops with the last row visible; with pageSize 10 and
	 * totleSize 25, holding 10 items asks for page 2, holding 20 asks for page 3, and holding 25
	 * shows the no-more-data toast.
	 */
	private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// Fewer items than one page means the first page was already short, so there is
				// nothing more to fetch and the pull frame is just told to finish.
				if (likeGoods.size() < pageSize) {
					mPtrFrame.refreshComplete();
				} else {
					// Clearing isRefresh makes the next success append, and the isBeingLoadMore
					// check stops a second scroll from sending a request while one is running.
					isRefresh = false;
					if(!isBeingLoadMore) {
						isBeingLoadMore=true;
						if(likeGoods.size() < totleSize){
							mCurrPosition++;
							getOrderDetailData();
						}else{
							Tools.showToast(getResources().getString(R.string.no_more_data));
						}
					}
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
		}
	};
}
