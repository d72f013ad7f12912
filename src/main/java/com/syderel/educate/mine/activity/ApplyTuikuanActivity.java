/*
 * Screen for asking a refund on one order, which arrives through Intent extras and shows its name
 * and price. The user taps one of five reason rows; each tap resets all five check icons, marks
 * the tapped one and stores its reason code in reasonType. Confirm checks that a reason was
 * chosen, asks in a dialog, then sends the order fields, reason and price with the cached user id
 * and token through ApiClient.refundOrder. The reply code decides what follows: on success an
 * EventBusOrder is posted and the order detail screen and this one close; token codes go to
 * doTokenInvalid; other codes show a toast.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.utils.Log;
import com.syderel.educate.R;
import com.syderel.educate.base.AppManager;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.model.EventBusOrder;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 申请退款界面
 */
public class ApplyTuikuanActivity extends BaseActivity {
	@ViewInject(R.id.filter_edit)
	private TextView title;
	@ViewInject(R.id.tv_goodname)
	private TextView tv_goodname;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.image01)
	private ImageView image01;
	@ViewInject(R.id.image02)
	private ImageView image02;
	@ViewInject(R.id.image03)
	private ImageView image03;
	@ViewInject(R.id.image04)
	private ImageView image04;
	@ViewInject(R.id.image05)
	private ImageView image05;
	/**
	 * userId and token are read again from UserCache just before each submit.
	 */
	private String userId = "";
	private String token = "";
	/**
	 * orderSn, shop and type come from Intent extras in init and go to refundOrder unchanged, null
	 * if the extra was absent.
	 */
	private String orderSn = "";// 订单号
	private String shop = "";// 普通商品-gfb，蒲牌商品-pu
	private String type = "";// 商品类型 0表示课程,1表示设备（教学设备）,2表示板块

	/**
	 * Extra keys a caller must use when starting this screen; init reads each one.
	 */
	public static final String CODE_SHOP = "shop";
	public static final String CODE_TYPE = "type";
	public static final String CODE_ORDER_SN = "order_sn";
	public static final String CODE_GOOD_NAME = "good_name";
	public static final String CODE_ORDER_PRICE = "order_price";

	private String goodName = "";
	private String orderPrice = "";
	/**
	 * Empty means no reason is chosen yet, which the confirm branch checks; a row tap sets it to
	 * "1" through "5".
	 */
	private String reasonType = "";// 退款原因标识 1.七天无理由退款 2.商品信息描述不符 3.发货时间较长 4.产品质量/服务问题 5.协商一致退款

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_tuikuan);
		// Injection must come before init, which writes into the bound views.
		ViewUtils.inject(this);
		setStatusBars();
		init();
	}

	private void init() {
		title.setText("申请退款");
		token = UserCache.getInstance(this).getToken();
		Intent intent = getIntent();
		shop = intent.getStringExtra(CODE_SHOP);
		type = intent.getStringExtra(CODE_TYPE);
		orderSn = intent.getStringExtra(CODE_ORDER_SN);
		goodName = intent.getStringExtra(CODE_GOOD_NAME);
		orderPrice = intent.getStringExtra(CODE_ORDER_PRICE);
		// With a null name the layout's own text stays.
		if (goodName != null) {
			tv_goodname.setText(goodName);
		}
		// Null or empty price leaves the view as it is; "99.00" shows as "¥99.00".
		if (!TextUtils.isEmpty(orderPrice)) {
			tv_price.setText("¥" + orderPrice);
		}
	}
	
	/**
	 * 确定退款
	 */
	private void confirmTuikuan() {
		// The dialog is closed in both response callbacks and again in onDestroy.
		showProgressDialog();
		userId = UserCache.getInstance(this).getUserId();
		token = UserCache.getInstance(this).getToken();
		ApiClient.refundOrder(this, userId, token, shop, type, orderSn, reasonType, orderPrice,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						ApplyTuikuanActivity.this.dismissProgressDialog();
						Log.i("log", "response refundOrder====================" + response);
						if (response != null) {
							String code = response.optString("code");
							// Success posts statuses all, 2 and 3 with type "order" so subscribers
							// can refresh those order lists, then closes the detail screen's
							// stored instance and this screen.
							if (code != null && code.equals("1200")) {
								Tools.showToast("提交申请成功");
								EventBusOrder eventBusOrder = new EventBusOrder();
								List<String> status = new ArrayList<>();
								status.add("all");
								status.add("2");// 待发货
								status.add("3");// 待收货
								eventBusOrder.setStatus(status);
								eventBusOrder.setType("order");
								EventBus.getDefault().post(eventBusOrder);
								AppManager.getInstance().finishActivity(OrderDetailActivity.instance);
								ApplyTuikuanActivity.this.finish();
							} else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
								ApplyTuikuanActivity.this.doTokenInvalid();
							} else if ("1906".equals(code)) {
								Tools.showToast("该订单已完成，不能申请退款！");
								EventBusOrder eventBusOrder = new EventBusOrder();
								List<String> status = new ArrayList<>();
								status.add("2");// 待发货
								eventBusOrder.setStatus(status);
								eventBusOrder.setType("order");
								EventBus.getDefault().post(eventBusOrder);
							} else if ("1907".equals(code)) {
								Tools.showToast("您已提交了该订单的退款申请，请不要重复提交！");
							} else {
								Tools.showToast("提交申请失败！");
							}
						} else {
							Tools.showToast("提交申请失败！");
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						ApplyTuikuanActivity.this.dismissProgressDialog();
						Tools.showToast("提交申请失败！");
						Log.i("log", "error refundOrder====================" + error);
					}
				});
	}

	/**
	 * One handler serves the back icon, the five reason rows and the confirm button.
	 */
	@OnClick({ R.id.title_bar_left_iv, R.id.relative01, R.id.relative02, R.id.relative03, R.id.relative04,
			R.id.relative05, R.id.tv_confirm })
	private void onclick(View v) {
		switch (v.getId()) {
		// 点击返回按钮
		case R.id.title_bar_left_iv:
			finish();
			break;
		case R.id.relative01: {
			// Resetting all icons first keeps one row marked; tapping relative03 after relative01
			// clears image01, marks image03 and sets reasonType to "3".
			setReasonUnselect();
			image01.setImageResource(R.mipmap.icon_xuanqu);
			reasonType = "1";// 退款原因标识 1.七天无理由退款 2.商品信息描述不符 3.发货时间较长 4.产品质量/服务问题 5.协商一致退款
		}
			break;
		case R.id.relative02: {
			setReasonUnselect();
			image02.setImageResource(R.mipmap.icon_xuanqu);
			reasonType = "2";// 退款原因标识 1.七天无理由退款 2.商品信息描述不符 3.发货时间较长 4.产品质量/服务问题 5.协商一致退款
		}
			break;
		case R.id.relative03:
			setReasonUnselect();
			image03.setImageResource(R.mipmap.icon_xuanqu);
			reasonType = "3";// 退款原因标识 1.七天无理由退款 2.商品信息描述不符 3.发货时间较长 4.产品质量/服务问题 5.协商一致退款
			break;
		case R.id.relative04:
			setReasonUnselect();
			image04.setImageResource(R.mipmap.icon_xuanqu);
			reasonType = "4";// 退款原因标识 1.七天无理由退款 2.商品信息描述不符 3.发货时间较长 4.产品质量/服务问题 5.协商一致退款
			break;
		case R.id.relative05:
			setReasonUnselect();
			image05.setImageResource(R.mipmap.icon_xuanqu);
			reasonType = "5";// 退款原因标识 1.七天无理由退款 2.商品信息描述不符 3.发货时间较长 4.产品质量/服务问题 5.协商一致退款
			break;
		case R.id.tv_confirm:
			// Without a reason only a toast shows; the request is sent only from okDialog.
			if (TextUtils.isEmpty(reasonType)) {
				Tools.showToast("请选择退款原因！");
			} else {
				showTipDialogTitle("是否立即申请退款？", "确定", -1, "取消", -1, true, new ITipDialogListener() {
					@Override
					public void okDialog() {
						ApplyTuikuanActivity.this.confirmTuikuan();
					}

					@Override
					public void cancelDialog() {
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets all five reason icons to the unselected image.
	 */
	private void setReasonUnselect() {
		image01.setImageResource(R.mipmap.icon_weixunqu);
		image02.setImageResource(R.mipmap.icon_weixunqu);
		image03.setImageResource(R.mipmap.icon_weixunqu);
		image04.setImageResource(R.mipmap.icon_weixunqu);
		image05.setImageResource(R.mipmap.icon_weixunqu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog if the screen is destroyed while a request is still running.
		dismissProgressDialog();
	}
}
