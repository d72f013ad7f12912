/*
 * Shows one activity's detail screen and lets the user favorite it, share it, call or map it, pick
 * ticket specs and go on to order. onCreate reads shop, type and act_id from the intent, builds
 * both list adapters and requests the detail; on success initActData fills the header, package
 * list, detail rows, web description and ticket specs from actDtailData. Ticket rows change
 * chooseNum on the shared AttrDetail objects, and countPrice turns those counts into total and
 * totaljb, which the buy click checks. actDtailData stays null until the request succeeds, so the
 * share, comment, map and buy paths check it first.
 */
package com.syderel.educate.qusaye.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.activity.BaiduMapActivity;
import com.syderel.educate.firstpage.activity.SubmitOrderActivity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.model.ActDetailModel;
import com.syderel.educate.qusaye.model.AttrDetail;
import com.syderel.educate.qusaye.model.GoodsDetail;
import com.syderel.educate.qusaye.model.GroupDetail;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Logger;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.ToastUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.byteam.superadapter.SuperViewHolder;
import org.json.JSONObject;

public class ActDetailActivity extends TitleBarBaseActivity {

	/**
	 * Shows groupDetails through ActAdapter, one row per package item.
	 */
	@ViewInject(R.id.list_detail_product)
	private NoScrollListView list_detail_act;
	/**
	 * Ticket spec rows, driven by ticketAdapter over attrDetails.
	 */
	@ViewInject(R.id.list_detail_ticket)
	private ListView list_detail_ticket;
	@ViewInject(R.id.iv_detail_img)
	private ImageView iv_detail_img;
	@ViewInject(R.id.tv_detail_name)
	private TextView tv_detail_name;
	@ViewInject(R.id.tv_price)
	private TextView current_price;
	@ViewInject(R.id.tv_old_price)
	private TextView old_price;
	@ViewInject(R.id.tv_detail_sells)
	private TextView tv_detail_sells;
	@ViewInject(R.id.tv_detail_reason)
	private TextView tv_detail_reason;
	@ViewInject(R.id.tv_act_time)
	private TextView tv_act_time;
	@ViewInject(R.id.tv_act_recommend_age)
	private TextView tv_recommend_age;
	@ViewInject(R.id.tv_act_tell)
	private TextView tv_act_tell;
	@ViewInject(R.id.tv_act_address)
	private TextView tv_act_address;
	@ViewInject(R.id.tv_act_tip)
	private TextView tv_act_tip;
	@ViewInject(R.id.tv_detail_all_price)
	private TextView tv_detail_all_price;
	/**
	 * Holds the computed cash total from countPrice, starting at "¥0" once detail data arrives.
	 */
	@ViewInject(R.id.tv_detail_price)
	private TextView tv_current_price;
	@ViewInject(R.id.tv_detail_old_price)
	private TextView tv_old_price;
	@ViewInject(R.id.tv_detail_dicount)
	private TextView tv_detail_dicount;
	@ViewInject(R.id.wv_info)
	private WebView wv_info;
	@ViewInject(R.id.relative_tell)
	private RelativeLayout relative_tell;
	@ViewInject(R.id.lay_tip)
	private LinearLayout lay_tip;
	@ViewInject(R.id.tv_share)
	private TextView tv_share;
	@ViewInject(R.id.linear_buy)
	private LinearLayout linear_buy;
	@ViewInject(R.id.item_tv_introduce_course)
	private TextView item_tv_introduce_course;
	@ViewInject(R.id.linear_list)
	private LinearLayout linear_list;
	/**
	 * Made visible only when the server reports a non-empty total other than "0".
	 */
	@ViewInject(R.id.tv_jb_money)
	private TextView tv_total_jb;
	/**
	 * Hidden together with linear_buy when the screen is opened from the business side.
	 */
	@ViewInject(R.id.divider1)
	private View divider;

	// 详情
	@ViewInject(R.id.tv_jb_xf_detail)
	private TextView tv_jb_detail;
	@ViewInject(R.id.tv_jb_xf_price)
	private TextView tv_jb_price; // 加币消费价格
	/**
	 * Sum of chooseNum times attrPrice over all specs; the buy click requires it to be above zero.
	 */
	private double total;
	/**
	 * Sum of chooseNum times attrJiabiPrice; only displayed in tv_jb_price.
	 */
	private double totaljb;
	private String isDiscountByJB = ""; // =1优惠

	@ViewInject(R.id.view_divider_tell)
	private View view_divider_tell;
	private ActAdapter actAdapter;
	private ActTicketAdapter ticketAdapter;
	/**
	 * These lists are cleared and refilled in place by initActData, so the adapters created in
	 * initListView keep seeing the current data.
	 */
	private List<GroupDetail> groupDetails = new ArrayList<GroupDetail>();
	private List<GoodsDetail> goodsDetails = new ArrayList<GoodsDetail>();
	private List<AttrDetail> attrDetails=new ArrayList<>();
	private String shop = "";
	private String type = "";
	private String good_id = "";
	private String is_business = "";
	private String user_id = "";
	private String token = "";
	/**
	 * Server id of this user's favorite; "0" from the detail means not collected, and
	 * postDeleteCollect sends it back to remove the favorite.
	 */
	private String collectionId = "";
	/**
	 * onCreate reads the literal "act_id", which equals this key.
	 */
	public static final String CODE_ACT_ID = "act_id";
	public static final String CODE_IS_TICKET = "is_ticket";
	public static final String CODE_FROM_BUSINESS = "from_business";
	public static final String CODE_TYPE = "type";
	/**
	 * Expected value of the from_business extra; a match hides the buy bar.
	 */
	public static final String IS_BUSINESS = "is_business";
	private ActDetailModel.ActDetailData actDtailData;
	public Dialog dialog;
	/**
	 * Chooses whether the collect button deletes the favorite or adds one.
	 */
	private boolean isCollect;
	private String number = "";
	/**
	 * Parsed from the detail and stored in UserCache; the buy click reads it back from the cache
	 * rather than from this field.
	 */
	private int remainBuyNum;

	@Override
	public int setContentContainer() {
		return R.layout.activity_detail_act;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("活动详情");
		setRightButton(R.mipmap.fenxiang, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share works only after the detail has loaded; the image URL stays empty when
				// there are no images and the text falls back to a fixed invitation when the
				// detail text is empty.
				String imgUrl = "";
				if (actDtailData != null) {
					if (actDtailData.getImages() != null
							&& actDtailData.getImages().getImgUrl() != null) {
						imgUrl = actDtailData.getImages().getImgUrl();
					}
					String text = actDtailData.getDetail();
					if (TextUtils.isEmpty(text)) {
						text = "我在学加加看到了一个很棒的活动，你也快来看看吧~";
					}
					shareAction(actDtailData.getGoodsName(), text, imgUrl,
							actDtailData.getShareUrl()); // 分享
				} else {
					Tools.showToast("分享失败！");
				}
			}
		});
		setRightButtonSecondVisible(false);
		setRightButtonThirdly(R.mipmap.icon_collect,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The token is re-read on every click, so a login made after the screen
						// opened is picked up.
						token = UserCache
								.getInstance(ActDetailActivity.this)
								.getToken();
						if (StringUtils.isEmpty(token)) {
							doTokenInvalid();
						} else {
							// Deleting uses the stored collectionId, while adding uses the goods
							// id from the intent.
							if (isCollect) {
								postDeleteCollect(collectionId); // 取消收藏
							} else {
								postAddCollect(good_id);
							}
						}
					}
				});
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils fills the @ViewInject fields here; every view field is null before this call.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		shop = intent.getStringExtra("shop");
		type = getIntent().getStringExtra("type");
		good_id = intent.getStringExtra("act_id");
		is_business = intent.getStringExtra(CODE_FROM_BUSINESS);
		// Only an exact match with IS_BUSINESS hides buying; a null or other value keeps it.
		if (is_business != null && is_business.equals(IS_BUSINESS)) {
			linear_buy.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		token = UserCache.getInstance(this).getToken();
		user_id = UserCache.getInstance(this).getUserId();
		// Adapters are created before the request so initActData can fill and notify them.
		initView();
		initListView();
		getActDetailData(good_id);
	}

	private void initView() {
		// JavaScript is enabled for the describeUrl page that initActData may load.
		wv_info.getSettings().setJavaScriptEnabled(true);
	}

	private void initListView() {
		actAdapter = new ActAdapter();
		list_detail_act.setAdapter(actAdapter);
		// Each row binds to its AttrDetail item and keeps the chosen count on the item itself, so
		// counts survive rebinds and countPrice can read them from attrDetails.
		ticketAdapter=new ActTicketAdapter(this,attrDetails,R.layout.item_ticket) {
			@Override
			public void onBind(final SuperViewHolder holder, int viewType,
							   int layoutPosition, final AttrDetail item) {
				// 检测该票规格库存
				holder.setText(R.id.tv_title, item.attrName);
				holder.setText(R.id.tv_count, item.chooseNum + "");
				holder.setText(R.id.tv_price,
						Html.fromHtml("¥<font color='#FF6633'>" +item.attrPrice + "</font>"));
				// A spec with no stock gets a sold-out prefix and gray buttons, and both listeners
				// are cleared so its count cannot change.
				if(item.attrNum==0){
					//没有库存
					holder.setText(R.id.tv_title, Html.fromHtml("<font color='#ff0000'>(已售完)</font>" +item.attrName));
					holder.setBackgroundResource(R.id.tv_add, R.drawable.rectangle_gray_blank);
					holder.setTextColor(R.id.tv_add,getResources().getColor(R.color.font_color_9));
					holder.setBackgroundResource(R.id.tv_minus, R.drawable.rectangle_gray_blank);
					holder.setTextColor(R.id.tv_minus,getResources().getColor(R.color.font_color_9));
					holder.setOnClickListener(R.id.tv_minus, null);
					holder.setOnClickListener(R.id.tv_add, null);
				}else{
					//有库存
					holder.setBackgroundResource(R.id.tv_add, R.drawable.rectangle_homecolor_blank2);
					holder.setTextColor(R.id.tv_add,getResources().getColor(R.color.home_color));
					holder.setBackgroundResource(R.id.tv_minus, R.drawable.rectangle_homecolor_blank2);
					holder.setTextColor(R.id.tv_minus,getResources().getColor(R.color.home_color));
					holder.setOnClickListener(R.id.tv_minus, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clamped at zero: a count of 0 goes to -1 and is reset to 0.
							item.chooseNum--;
							if (item.chooseNum < 0) {
								item.chooseNum = 0;
							}
							holder.setText(R.id.tv_count, item.chooseNum + "");
							countPrice();
						}
					});
					holder.setOnClickListener(R.id.tv_add, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clamped to stock: with attrNum 3 a count of 3 goes to 4 and is reset
							// to 3, then all totals are recomputed.
							item.chooseNum++;
							if(item.chooseNum>item.attrNum){  //最大值
								item.chooseNum=item.attrNum;
							}
							holder.setText(R.id.tv_count, item.chooseNum + "");
							countPrice();
						}
					});
				}
			}
		};
		list_detail_ticket.setAdapter(ticketAdapter);

	}

	private void getActDetailData(final String goods_id) {
		// Reloads the user id and token from the cache so the request carries the current login.
		showProgressDialog();
		user_id = UserCache.getInstance(this).getUserId();
		token = UserCache.getInstance(this).getToken();
		ApiClient.getActDetail(this, shop, type, goods_id, user_id, token,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissProgressDialog();
						// Only code "1200" with non-null data renders the screen; "1504" shows the
						// no-data text and any other code or network failure shows a failure
						// toast.
						ActDetailModel actDetailModel = JsonUtil.getObject(
								response.toString(), ActDetailModel.class);
						String code = actDetailModel.getCode();
						if (code != null
								&& code.equals("1200")) {
							actDtailData = actDetailModel.getData();
							if (actDtailData != null) {
								initActData();
							}
						} else if (code != null
								&& code.equals("1504")) {
							Tools.showToast(getResources().getString(
									R.string.no_data2));
						} else {
							Tools.showToast("获取活动详情数据失败");
						}
					}
					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissProgressDialog();
						Tools.showToast("获取活动详情数据失败");
					}
				});
	}

	/**
	 * 添加收藏
	 * 
	 * @param goods_id
	 */
	private void postAddCollect(String goods_id) {
		// Fills token and user id from the cache when empty, then on code "1200" stores the
		// returned collectionId, sets isCollect, swaps the icon and posts "activity" on EventBus.
		// Codes 1701, 1702 and 1703 go to doTokenInvalid; a null response only dismisses the
		// progress dialog.
		showProgressDialog();
		if (TextUtils.isEmpty(token)) {
			token = UserCache.getInstance(this).getToken();
		}
		if (TextUtils.isEmpty(user_id)) {
			user_id = UserCache.getInstance(this).getUserId();
		}
		ApiClient.postAddCollect(this, type, shop, goods_id, user_id, token,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissProgressDialog();
						if (response != null) {
							String code = response.optString("code");
							if (code != null
									&& code.equals("1200")) {
								JSONObject data = response.optJSONObject("data");
								if (data != null) {
									// Kept so that the next click on the collect button can delete
									// this favorite.
									collectionId = data
											.optString("collectionId");
								}
								isCollect = true;
								Tools.showToast("收藏成功");
								setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
								EventBus.getDefault().post("activity");
							} else if (code != null
									&& (code.equals("1701")
											|| code.equals("1703") || code
										.equals("1702"))) {
								doTokenInvalid();
							} else {
								Tools.showToast("收藏失败");
							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissProgressDialog();
						Tools.showToast("收藏失败");
					}
				});
	}

	/**
	 * 删除收藏
	 * 
	 * @param collection_id
	 */
	private void postDeleteCollect(String collection_id) {
		// Mirrors postAddCollect: on code "1200" it clears isCollect, restores the plain icon and
		// posts "activity"; codes 1701, 1702 and 1703 go to doTokenInvalid.
		showProgressDialog();
		if (TextUtils.isEmpty(token)) {
			token = UserCache.getInstance(this).getToken();
		}
		if (TextUtils.isEmpty(user_id)) {
			user_id = UserCache.getInstance(this).getUserId();
		}
		ApiClient.postDeleteCollect(this, collection_id, user_id, token,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissProgressDialog();
						if (response != null) {
							String code = response.optString("code");
							if (code != null
									&& code.equals("1200")) {
								// collectionId is left as it was; a later add replaces it with the
								// new id.
								isCollect = false;
								Tools.showToast("取消收藏成功");
								setRightButtonThirdResourse(R.mipmap.icon_collect);
								EventBus.getDefault().post("activity");
							} else if (code != null
									&& (code.equals("1701")
											|| code.equals("1703") || code
										.equals("1702"))) {
								doTokenInvalid();
							} else {
								Tools.showToast("取消收藏失败");
							}
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissProgressDialog();
						Tools.showToast("取消收藏失败");
					}
				});
	}

	private void initActData() {
		// Fills every section from actDtailData, which the caller has already checked for null.
		if (!TextUtils.isEmpty(actDtailData.getTotalJB())
				&& !"0".equals(actDtailData.getTotalJB())) {
			tv_total_jb.setVisibility(View.VISIBLE);
			tv_total_jb.setText("您的加币：" + actDtailData.getTotalJB());
		}
		isDiscountByJB = actDtailData.getIsDiscountByJiabi(); // 是否优惠
		// "1" picks the wording that marks the JB price as discounted; the same flag is forwarded
		// to the order screen.
		if ("1".equals(isDiscountByJB)) {
			tv_jb_detail.setText("加币支付只需");
		} else {
			tv_jb_detail.setText("加币支付需");
		}
		// Reset before any selection; countPrice writes the JB total here.
		tv_jb_price.setText("0");
		// When the field is empty the cached count is not updated, so the buy check uses whatever
		// value the cache already held.
		if (!TextUtils.isEmpty(actDtailData.getRemainBuyNum())) {
			remainBuyNum = Integer.parseInt(actDtailData.getRemainBuyNum());
			UserCache.getInstance(ActDetailActivity.this).putRemainBuyNum(remainBuyNum);
		}

		if (actDtailData.getImages() != null && iv_detail_img != null) {
			GlideUtils.showImgSimple(this, actDtailData.getImages().getImgUrl(), iv_detail_img);
		}
		tv_detail_name.setText(actDtailData.getGoodsName());
		current_price.setText("¥" + actDtailData.getCurrentPrice());
		old_price.setText("¥" + actDtailData.getOldPrice());
		// Strike-through is added to the paint's existing flags.
		old_price.getPaint().setFlags(old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// 购买者数量
		tv_detail_sells.setText("已有" + actDtailData.getJoinNum() + "人参加");
		tv_detail_reason.setText(actDtailData.getDetail());
		// A time of "0" is treated like a missing time and shows nothing.
		if (!TextUtils.isEmpty(actDtailData.getActivityTime())
				&& !actDtailData.getActivityTime().equals("0")) {
			tv_act_time.setText(actDtailData.getActivityTime());
		} else {
			tv_act_time.setText("");
		}
		tv_recommend_age.setText(actDtailData.getRecommendAge());
		// The phone number also gates the call dialog in onUiClick; without one the whole tell row
		// is hidden.
		number = actDtailData.getPhone();
		if (!TextUtils.isEmpty(number)) {
			tv_act_tell.setText("联系电话：" + number);
		} else {
			relative_tell.setVisibility(View.GONE);
		}
		if (actDtailData.getAddress() != null) {
			tv_act_address.setText(actDtailData.getAddress());
		}
		String warmRemind = actDtailData.getWarmRemind();
		// Line-break tags become newlines; a null or empty reminder hides the tip block and the
		// divider above it.
		String replaceAll = warmRemind == null ? "" : warmRemind.replaceAll("<br>", "\n");
		if (!TextUtils.isEmpty(warmRemind)) {
			tv_act_tip.setText(replaceAll);
		} else {
			lay_tip.setVisibility(View.GONE);
			view_divider_tell.setVisibility(View.GONE);
		}
		if (actDtailData.getAddress() != null) {
			tv_act_address.setText(actDtailData.getAddress());
		}
		tv_detail_all_price.setText("总价值 " + actDtailData.getOldPrice() + "元");
		tv_detail_dicount
				.setText("学加加优惠价 " + actDtailData.getCurrentPrice() + "元");
		tv_current_price.setText("¥0");
		tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// "0" shows the plain collect icon, any other non-empty id shows the collected icon, and
		// an empty id leaves isCollect and the icon unchanged.
		collectionId = actDtailData.getCollectionId();
		if (!TextUtils.isEmpty(collectionId)) {
			if (collectionId.equals("0")) {
				isCollect = false;
				setRightButtonThirdResourse(R.mipmap.icon_collect);
			} else {
				isCollect = true;
				setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
			}
		}

		// The adapter is notified only when the server sent a package list.
		groupDetails.clear();
		if (actDtailData.getGroupDetail() != null) {
			groupDetails.addAll(actDtailData.getGroupDetail());
			actAdapter.notifyDataSetChanged();
		}

		// Rebuilt on each load, then initKnowDetail recreates the dynamic detail rows from it.
		if (goodsDetails != null) {
			goodsDetails.clear();
			if (actDtailData.getGoodsDetail() != null) {
				goodsDetails.addAll(actDtailData.getGoodsDetail());
			}
			initKnowDetail();
		}

		// The description page loads only when describeUrl is non-empty; otherwise the WebView is
		// hidden.
		String wvUrl = actDtailData.describeUrl;
		if (!TextUtils.isEmpty(wvUrl)) {
			wv_info.loadUrl(wvUrl);
		} else {
			wv_info.setVisibility(View.GONE);
		}

		// After refilling the shared list, setting the adapter again makes the ticket list rebuild
		// its rows from it.
		attrDetails.clear();
		if (actDtailData.attr != null) {
			attrDetails.addAll(actDtailData.attr);
			Logger.e("initActData: " + attrDetails.size());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

				}
			});
			list_detail_ticket.setAdapter(ticketAdapter);
		}

	}

	/**
	 * 动态添加详情页面
	 */
	private void initKnowDetail() {
		// Clears the container, then inflates one row per goodsDetails entry, hiding the text or
		// image part when it is missing.
		if (linear_list != null) {
			linear_list.removeAllViews();
		}
		for (int i = 0; i < goodsDetails.size(); i++) {
			View child = getLayoutInflater().inflate(
					R.layout.item_detail_images, null);
			final ImageView mImg = (ImageView) child
					.findViewById(R.id.item_iv_detail);
			TextView mCotent = (TextView) child
					.findViewById(R.id.item_tv_detail_course);
			GoodsDetail goodsDetail = goodsDetails.get(i);
			if (!TextUtils.isEmpty(goodsDetail.getDetail())) {
				mCotent.setVisibility(View.VISIBLE);
				mCotent.setText(goodsDetail.getDetail());
			} else {
				mCotent.setVisibility(View.GONE);
			}
			if (goodsDetail.getDetailImages() != null) {
				// The first load fetches the bitmap only to size the view: height equals screen
				// width times height over width, so an 800 by 400 image on a 1080-pixel screen
				// gives a 540-pixel-high view.
				Glide.with(this).load(goodsDetail.getDetailImages().getImgUrl())
						.asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
								/*按图片宽高比设置imageview高度*/
						if(resource!=null && resource.getWidth() != 0 && resource.getHeight() != 0){
							float hwScale = (float) resource.getHeight()
									/ (float) resource.getWidth();
							int heightImage = (int) (hwScale * (float) Tools
									.getScreenWidth(ActDetailActivity.this));
							mImg.setVisibility(View.VISIBLE);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									heightImage);
							mImg.setLayoutParams(params);
						}

					}
				});
				// The second load places the image into the sized view.
				Glide.with(this)
						.load(goodsDetail.getDetailImages().getImgUrl())
						.into(mImg);
			} else {
				mImg.setVisibility(View.GONE);
			}

			linear_list.addView(child);
		}
	}

	// 套餐商品列表
	class ActAdapter extends BaseAdapter {

		/**
		 * Adapter for the package items; rows come from groupDetails, while getItem always returns
		 * null and getItemId always returns 0.
		 */
		@Override
		public int getCount() {
			return groupDetails.size();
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
			// Recycled rows reuse the ViewHolder stored in the tag instead of looking up views
			// again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_group_product, null);
				holder.mproductName = (TextView) convertView
						.findViewById(R.id.tv_product_name);
				holder.mNum = (TextView) convertView
						.findViewById(R.id.tv_product_num);
				holder.mPrice = (TextView) convertView
						.findViewById(R.id.tv_product_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GroupDetail groupDetail = groupDetails.get(position);
			holder.mproductName.setText(groupDetail.getItemName());
			// The count is shown with the unit "份" appended.
			holder.mNum.setText(groupDetail.getItemNum() + "份");
			holder.mPrice.setText("¥" + groupDetail.getItemprice());

			return convertView;
		}

		class ViewHolder {
			TextView mproductName;
			TextView mNum;
			TextView mPrice;
		}
	}

	/**
	 * 计算选中数量的价格
	 */
	private void countPrice() {
		// Recomputes from zero over every spec, so repeated clicks never add twice: counts 2 at
		// 30.0 and 1 at 50.0 give total 110.0, shown as "¥110.0".
		total = 0;
		totaljb = 0;
		for (int i = 0; i < attrDetails.size(); i++) {
			total += attrDetails.get(i).chooseNum * attrDetails.get(i).attrPrice;
			totaljb += attrDetails.get(i).chooseNum * attrDetails.get(i).attrJiabiPrice;
		}
		tv_current_price.setText("¥" + total);
		tv_jb_price.setText(totaljb + "");
	}

	public static final int REQUEST_COMMENT_MORE = 1001;

	@OnClick({ R.id.tv_detail_buy, R.id.linear_more_comment,
			R.id.relative_tell, R.id.linear_act_address, R.id.linear_act_collect })
	public void onUiClick(View v) {
		// One Intent is created up front, and each case sets its target and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linear_more_comment: // 更多评论
			intent.setClass(this, CommentMoreListActivity.class);
			intent.putExtra("shop", shop);
			intent.putExtra("type", type);
			intent.putExtra("good_id", good_id);
			// base_id is added only once the detail has loaded.
			if (actDtailData != null) {
				intent.putExtra("base_id", actDtailData.getBaseId());
			}
			startActivityForResult(intent, REQUEST_COMMENT_MORE);
			break;
		case R.id.relative_tell:
			// With no phone number the click does nothing; otherwise OK in the dialog places the
			// call with ACTION_CALL.
			if (!TextUtils.isEmpty(number)) {
				showTipDialogNotitle(number, "呼叫", -1, "取消", -1,
						new ITipDialogListener() {
							@Override
							public void okDialog() {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + number));
								startActivity(intent);
							}

							@Override
							public void cancelDialog() {

							}
						});
			}
			break;
		case R.id.linear_act_address:
			intent.setClass(this, BaiduMapActivity.class);
			// The map opens only when both latitude and longitude are non-empty; they are parsed
			// as doubles and passed as "lat" and "lon".
			if (actDtailData != null && actDtailData.getLocation() != null
					&& !TextUtils.isEmpty(actDtailData.getLocation().getLat())
					&& !TextUtils.isEmpty(actDtailData.getLocation().getLng())) {
				double latitude = Double.parseDouble(actDtailData.getLocation()
						.getLat());
				double longitude = Double.parseDouble(actDtailData
						.getLocation().getLng());
				intent.putExtra("lat", latitude);
				intent.putExtra("lon", longitude);
				intent.putExtra("title", "活动位置");
				startActivity(intent);
			}
			break;
		case R.id.tv_detail_buy: // 马上购买
			// Buying needs a token, a cached remaining count of at least 1, a cash total above
			// zero and loaded detail data, checked in that order, each with its own tip when it
			// fails.
			token = UserCache.getInstance(ActDetailActivity.this).getToken();
			if (TextUtils.isEmpty(token)) {
				doTokenInvalid();
			} else {
				remainBuyNum=UserCache.getInstance(ActDetailActivity.this).getRemainBuyNum();
				if(remainBuyNum < 1){
					showTipDialogOneBtn(
							getResources().getString(R.string.tip_beyond_buy),
							"知道了", -1, false);
				} else {
					if(total<=0){
						ToastUtils.showToastShort("请至少选择一项商品规格，谢谢");
					}else {
						if (actDtailData != null) {
							intent.setClass(this, SubmitOrderActivity.class);
							intent.putExtra("isdiscount_by_jb", isDiscountByJB); // 是否优惠
							intent.putExtra("myjiabi", actDtailData.getTotalJB()); // 我的加币
							intent.putExtra("jb_price", actDtailData.getJiabiPrice()); // 加币价格
							intent.putExtra("shop", shop);
							if (actDtailData.getImages() != null) {
								intent.putExtra("product_image", actDtailData
										.getImages().getImgUrl());
							}
							intent.putExtra("product_name",
									actDtailData.getGoodsName());
							intent.putExtra("product_id",
									actDtailData.getGoodsId());
							intent.putExtra("good_type", actDtailData.getType());
							intent.putExtra("product_price",
									actDtailData.getCurrentPrice());
							intent.putExtra("product_oldprice",
									actDtailData.getOldPrice());
							intent.putExtra("isrefundable",
									actDtailData.getIsRefundable());
							// The whole detail object goes along as "item", next to the single
							// fields extracted above.
							intent.putExtra("item", actDtailData);
							startActivity(intent);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any open progress dialog and drops the header image and goodsDetails
		// references.
		dismissProgressDialog();
		EventBus.getDefault().unregister(this);
		if (iv_detail_img != null) {
			iv_detail_img = null;
		}
		if (goodsDetails != null) {
			goodsDetails = null;
		}
	}


}
