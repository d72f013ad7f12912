/*
 * Shows the user's coupon balance, used amount and coupon list, all loaded from one server
 * request. onCreate injects the views, registers with EventBus, attaches the list adapter and then
 * starts the fetch. A successful reply is parsed into couponData, which fills the totals and
 * replaces bonusList, the list the inner adapter reads. A "type_bonus_change" string event runs
 * the same fetch again. The usage-detail and share clicks do nothing until couponData has loaded.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.FreeCourseActivity;
import com.syderel.educate.mine.model.Bonu;
import com.syderel.educate.mine.model.MyCouponDataModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的礼券
 * 
 */
public class MyCouponActivity extends TitleBarBaseActivity {

	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_used_money)
	private TextView tv_used_money;
	@ViewInject(R.id.tv_use_detail)
	private TextView tv_use_detail;
	@ViewInject(R.id.tv_share)
	private TextView tv_share;
	@ViewInject(R.id.tv_share_detail)
	private TextView tv_share_detail;
	@ViewInject(R.id.list_coupon)
	private NoScrollListView list_coupon;

	/**
	 * Reads bonusList at call time, so swapping the list reference and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private CouponAdapter couponAdapter;

	/**
	 * Starts empty so getCount returns 0 before the first reply; a reply replaces it rather than
	 * appending to it.
	 */
	private List<Bonu> bonusList = new ArrayList<Bonu>();

	private String token = "";

	private String userId = "";

	/**
	 * Stays null until the first reply parses successfully; the click handlers check it before
	 * using its URLs.
	 */
	private MyCouponDataModel couponData;

	@Override
	public int setContentContainer() {
		return R.layout.activity_my_coupon;
	}

	@Override
	public boolean initTitleBar() {
		setTitleBgColorResource(R.color.white);
		setTitleText("我的礼券");
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before initView, because it fills the @ViewInject fields that initView uses.
		ViewUtils.inject(this);

		// Registered before the fetch so a bonus-change event during loading still triggers a
		// reload; onDestroy removes this registration.
		EventBus.getDefault().register(this);

		initView();

		getCouponData();

	}

	private void initView() {

		// 设置下划线
		tv_use_detail.getPaint().setFlags(tv_use_detail.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv_share.getPaint().setFlags(tv_share.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		couponAdapter = new CouponAdapter();
		list_coupon.setAdapter(couponAdapter);
		// 使scrollview置顶
		list_coupon.setFocusable(false);
		list_coupon.setFocusableInTouchMode(false);
	}

	private void getCouponData() {
		showProgressDialog();

		// Read fresh on every fetch, so a reload started by an event uses the current cached login
		// values.
		token = UserCache.getInstance(this).getToken();
		userId = UserCache.getInstance(this).getUserId();

		// Runs from onCreate and from each refresh event; the progress dialog shown above is
		// dismissed by both callbacks.
		ApiClient.getPersonBonus(this, userId, token, "1", "10000",
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.i("log",
								"response getPersonBonus===================="
										+ response.toString());

						// Dismissed before parsing so the dialog closes on every success path,
						// including error codes.
						dismissProgressDialog();

						if (response != null) {
							String code = response.optString("code");

							// optString returns an empty string when "code" is absent, which falls
							// to the generic failure toast; only "1200" is treated as success.
							if (code != null && code.equals("1200")) {
								JSONObject data = response.optJSONObject("data");

								if (data != null) {
									// If parsing yields null, nothing is updated and no toast is
									// shown, so earlier values stay on screen.
									couponData = JsonUtil.getObject(
											data.toString(),
											MyCouponDataModel.class);

									if (couponData != null) {
										initCouponData();
									}
								}
							} else {
								if (code != null && code.equals("1504")) {
									Tools.showToast("没有匹配的数据！");
								} else {
									Tools.showToast("数据获取失败！");
								}
							}
						} else {
							Tools.showToast("数据获取失败！");
						}

					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);

						Log.i("log", "error getPersonBonus====================" + error);
						// Network failures close the dialog and keep any previously shown data.
						dismissProgressDialog();

						Tools.showToast("数据获取失败！");
					}

				});
	}

	private void initCouponData() {
		// 剩余金额
		tv_money.setText("¥" + couponData.getRemainBonus());
		// 已使用金额
		tv_used_money.setText("¥" + couponData.getHaveUsedBonus());
		// 一系列的礼券信息
		if (couponData.getBonus() != null) {
			// When getBonus returns null, the previously shown list stays in place.
			bonusList = couponData.getBonus();
			couponAdapter.notifyDataSetChanged();
		}

	}

	@OnClick({ R.id.tv_use_coupon, R.id.tv_share, R.id.tv_use_detail })
	private void onClick(View view) {

		Intent intent = new Intent();

		switch (view.getId()) {
		case R.id.tv_use_coupon:

			// The selected city from the cache is passed as the "city_id" extra.
			String cityId2 = UserCache.getInstance(this).getSelectCityId();

			intent.setClass(this, FreeCourseActivity.class);
			intent.putExtra("city_id", cityId2);
			startActivity(intent);

			break;
		case R.id.tv_use_detail:

			// 礼券数据尚未加载
			if (couponData == null) {
				break;
			}
			intent.setClass(this, WebActivity.class);
			intent.putExtra("title", "礼券使用说明");
			intent.putExtra("url", couponData.getAboutBonusUseUrl());
			startActivity(intent);

			break;
		case R.id.tv_share:

			// 礼券数据尚未加载
			if (couponData == null) {
				break;
			}
			String desc = "我在学加加抢到了一个红包礼券，你也快来领取吧~";
			shareAction("学加加礼券", desc, couponData.getShareBonusImgUrl(),
					couponData.getShareBonusUrl());

			break;
		default:
			break;
		}
	}

	/**
	 * 我的礼券Adapter
	 * 
	 */
	private class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// getView is called only for positions 0 to size minus 1 of the current list.
			return bonusList.size();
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
			ViewHolder holder;
			// Each inflated row gets one holder stored in its tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_coupon, null);

				holder.mCouponMoney = (TextView) convertView
						.findViewById(R.id.tv_coupon_money);
				holder.mCouponTip = (TextView) convertView
						.findViewById(R.id.tv_coupon_tip);
				holder.mCouponTime = (TextView) convertView
						.findViewById(R.id.tv_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Indexes the list that was current at the last notifyDataSetChanged call.
			Bonu mBonu = bonusList.get(position);
			holder.mCouponMoney.setText(mBonu.getBonusChange());
			holder.mCouponTip.setText(mBonu.getBonusNames());
			holder.mCouponTime.setText("有效期：" + mBonu.getValidTime());

			return convertView;
		}

		class ViewHolder {
			// 礼券金额
			TextView mCouponMoney;
			// 礼券提示信息
			TextView mCouponTip;
			// 礼券有效期
			TextView mCouponTime;
		}
	}

	/**
	 * EventBus delivers posted String events here on the main thread, so the reload can touch
	 * views directly.
	 */
	public void onEventMainThread(String event) {
		Log.i("log", "接收到EventBus          mycouponactivity");
		switch (event) {
		//礼券数据变化
		case "type_bonus_change":
			Log.i("log", "收到EventBus 刷新我的礼券数据");
			getCouponData();
			break;

		default:
			break;
		}
	}

	/**
	 * 关闭进度框并注销EventBus
	 * 
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closes the dialog if a request is still running when the activity is destroyed.
		dismissProgressDialog();

		EventBus.getDefault().unregister(this);
	};
}
