/*
 * Shows one application's details, identified by the CODE_APPLICATION_ID intent extra. onCreate
 * reads that id and the cached token and user id, then requests the detail. On a success code the
 * parsed ApplyCompetDetail is stored in applyDetailData and bound to the views by
 * initApplyCompetData. The title-bar share button and the tv_check_good click both read
 * applyDetailData: before a successful response, sharing shows a failure toast and the click
 * starts nothing.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.CompetDetailActivity;
import com.syderel.educate.mine.model.ApplyCompetDetail;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.CircleImageView;

import org.json.JSONObject;

/**
 * ClassName: CompetApplyDetailActivity.java
 * Description: 我的报名详情
 */
public class CompetApplyDetailActivity extends TitleBarBaseActivity {
	/**
	 * Intent extra key that CompetApplicationActivity fills with the tapped application's id.
	 */
	public static final String CODE_APPLICATION_ID = "application_id";
	private String applicationId = "";
	private String user_id = "";
	private String token = "";
	@ViewInject(R.id.scrollView03)
	private ScrollView scrollView;
	@ViewInject(R.id.tv_apply_name)
	private TextView tv_apply_name;
	@ViewInject(R.id.tv_apply_type)
	private TextView tv_apply_type;
	@ViewInject(R.id.iv_compet_image)
	private ImageView iv_compet_image;
	@ViewInject(R.id.tv_compet_name)
	private TextView tv_compet_name;
	@ViewInject(R.id.tv_category)
	private TextView tv_category;
	@ViewInject(R.id.tv_compet_school)
	private TextView tv_school;
	@ViewInject(R.id.tv_compet_award)
	private TextView tv_compet_award;
	@ViewInject(R.id.iv_head)
	private CircleImageView iv_head;
	@ViewInject(R.id.tv_apply_time)
	private TextView tv_apply_time;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	/**
	 * Stays null until a successful response parses. The share and click handlers check it before
	 * use.
	 */
	private ApplyCompetDetail applyDetailData;

	// 请求码、标记
	public static final int REQUEST_COMMENT_MORE = 1001;
	private String applyName = "";
	private String applyAge = "";
	private String applyPhone = "";
	private String applyAddress = "";

	@Override
	public int setContentContainer() {
		return R.layout.activity_detail_apply_compet;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("我的报名");
		setRightButton(R.mipmap.fenxiang, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share values fall back when empty. The image comes from the share block, or else
				// from the item's images; the content comes from the share block, or else a
				// message built around the goods name. The title and URL are taken from the share
				// block as they are.
				if(applyDetailData != null && applyDetailData.getShare()!= null){
					String shareImg = applyDetailData.getShare().getImgUrl();
					if(TextUtils.isEmpty(shareImg) && applyDetailData.getImages() != null){
						shareImg = applyDetailData.getImages().getImgUrl();
					}
					String shareContent = applyDetailData.getShare().getShareContent();
					if(TextUtils.isEmpty(shareContent)){
						shareContent =  "嗨~我的宝贝刚刚报名准备参加" + applyDetailData.getGoodsName() + "比赛！你也一起来吧！";
					}
					shareAction(applyDetailData.getShare().getShareTitle(),shareContent,shareImg,applyDetailData.getShare().getShareUrl());
				}else{
					Tools.showToast("分享失败！");
				}
				
			}
		});
		setRightButtonSecondVisible(false);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Passed to the request as read, including null when the extra is absent.
		applicationId = getIntent().getStringExtra(CODE_APPLICATION_ID);
		token = UserCache.getInstance(this).getToken();
		user_id = UserCache.getInstance(this).getUserId();
		getApplyCompetDetail(applicationId);
	}

	// 获取申请加入比赛详情
	private void getApplyCompetDetail(String applicationId) {
		showProgressDialog();
		ApiClient.getCompetApplicationDetail(CompetApplyDetailActivity.this,
				user_id, token, applicationId,
				new MyJsonHttpResponseHandler(CompetApplyDetailActivity.this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissProgressDialog();
						Log.i("log",
								"response getApplyCompetDetail===================="
										+ response.toString());
						// Code "1200" parses and binds the data, "1701", "1702" and "1703" call
						// doTokenInvalid, and "1504" and any other code show a toast. A success
						// code with missing or unparsable data shows nothing at all.
						String code = response.optString("code");
						if (code != null && code.equals("1200")) {
							JSONObject dataJson = response.optJSONObject("data");
							if (dataJson != null) {
								applyDetailData = JsonUtil
										.getObject(dataJson.toString(),
												ApplyCompetDetail.class);
								if (applyDetailData != null) {
									initApplyCompetData();
								}
							}
						} else if (code != null
								&& (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
							doTokenInvalid();
						} else if (code != null && code.equals("1504")) {
							Tools.showToast(getResources().getString(
									R.string.no_data2));
						} else {
							Tools.showToast("获取报名详情数据失败");
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissProgressDialog();
						Tools.showToast("获取报名详情数据失败");
						Log.i("log",
								"error getApplyCompetDetail===================="
										+ error);
					}

				});
	}

	/**
	 * The head image comes from UserCache, so it shows the current user's avatar rather than data
	 * from this response.
	 */
	private void initApplyCompetData() {
		// 加载图片
		GlideUtils.showImgSimple(CompetApplyDetailActivity.this,
				UserCache.getInstance(this).getHeadUrl(), iv_head);
		tv_apply_name.setText("参赛者：" + applyDetailData.getApplyName());
		tv_apply_type.setText("参赛：" + applyDetailData.getCompetType());
		// The competition image is loaded only when images are present; otherwise the layout's
		// image stays.
		if(applyDetailData.getImages() != null && iv_compet_image != null){
			GlideUtils.showImgSimple(CompetApplyDetailActivity.this,
					applyDetailData.getImages().getImgUrl(), iv_compet_image);
		}
		tv_compet_name.setText(applyDetailData.getGoodsName());
		tv_category.setText(applyDetailData.getCategory());
		// Without a school, the school text is left as the layout set it.
		if(applyDetailData.getSchool() != null){
			tv_school.setText(applyDetailData.getSchool().getSchoolName());
		}
		tv_compet_award.setText("最高奖励：" + applyDetailData.getAwardDetail());
		// An empty apply time or "0" is shown as the label with a blank value.
		if(!TextUtils.isEmpty(applyDetailData.getApplyTime())&& !applyDetailData.getApplyTime().equals("0")){
			tv_apply_time.setText("参赛时间："+applyDetailData.getApplyTime());
		}else{
			tv_apply_time.setText("参赛时间："+"");
		}
		tv_address.setText("参赛地址："+applyDetailData.getApplyAddress());
	}
	
	@OnClick({R.id.tv_check_good})
	public void onUiClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_check_good:
			intent.setClass(this, CompetDetailActivity.class);
			// The target intent is started only once the detail has loaded. The goods id, type and
			// shop are passed under the keys "good_id", "type" and "shop".
			if(applyDetailData != null){
				intent.putExtra("good_id", applyDetailData.getGoodsId());
				intent.putExtra("type", applyDetailData.getType());
				intent.putExtra("shop", applyDetailData.getShop());
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed in case the detail request is still pending when the
		// screen closes.
		super.onDestroy();
		dismissProgressDialog();
	}
}
