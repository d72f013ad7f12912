/*
 * Shows one school's details: a header with banner images, name, category, texts, address, phone
 * and rating sits above a paged list of the school's courses. onCreate reads the school id, shop
 * and type extras, logs a visit through addClickNum and loads page 1 with getSchoolDetailData.
 * Each successful response refreshes the header through initSchoolData and either appends or
 * replaces the course rows, depending on isRefresh. Scrolling to the list's end requests the next
 * page, with isBeingLoadMore stopping overlapping requests. The title bar's collect button sends
 * an add or a delete request, chosen by isCollect and collectionId, which the server response
 * sets.
 */
package com.syderel.educate.firstpage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.SimpleTextAdapter;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.model.ADModel;
import com.syderel.educate.firstpage.model.SchoolDetailModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StatusBarUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollGridView;
import com.syderel.educate.widget.BannerLayout;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SchoolDetailActivity extends TitleBarBaseActivity{
	/**
	 * Course rows come from courseDatas, which every detail response fills; the adapter holds no
	 * copy of its own.
	 */
	private CourseAdapter courseAdapter;
	private BannerLayout bannerLayout;
	private ImageView iv_detail_img;
	private TextView tv_detail_name,tv_detail_type,tv_detail_born_time,tv_detail_address,tv_detail_introduce,tv_detail_tell,tv_comment_count;
	private List<SchoolDetailModel.Data.Course> courseDatas = new ArrayList<>();
	@ViewInject(R.id.list_detail_course)
    private ListView	listview_course;
	@ViewInject(R.id.mPtrFrame)
	private PtrClassicFrameLayout	mPtrFrame;
	private RatingBar ratingBar;
	/**
	 * Last successful detail payload; it stays null until the first response with code 1200, so
	 * the click handlers check it first.
	 */
	private SchoolDetailModel.Data schoolData;
	private Dialog	tellDialog;
	private RelativeLayout relative_tell;
	private View view_divider_tell;
	/**
	 * Filled only when the address row is tapped, from the string coordinates in schoolData, and
	 * then passed to the map screen.
	 */
	private double	latitude,longitude;
	/**
	 * Decides whether the collect button sends an add or a delete request; initSchoolData and the
	 * collect callbacks keep it in step with collectionId.
	 */
	private boolean isCollect;
	
	/**
	 * One-based page number sent with each detail request; load-more raises it and a failed
	 * load-more lowers it again.
	 */
	private int		mCurrPosition = 1;
	/**
	 * Both the page size sent to the server and the threshold below which the list counts as a
	 * single short page.
	 */
	private int		pageSize = 10;
	/**
	 * Total course count reported by the server; load-more stops once courseDatas reaches it.
	 */
	private int		totleSize = 0;//总的数据
	/**
	 * True while a load-more request is outstanding, so repeated idle scroll events at the bottom
	 * do not fire duplicate requests.
	 */
	private boolean isBeingLoadMore = false;
	/**
	 * When true, the next response replaces courseDatas; when false, it appends. It starts false,
	 * so the first page appends to the empty list.
	 */
	private boolean	isRefresh = false;//是否刷新
	private String type = "";
	private String shop = "";
	private String school_id = "";
	private String user_id = "";
	private String token = "";
	/**
	 * Server id of this user's collection entry; the delete request needs it, and the value "0"
	 * from the detail response is read as not collected.
	 */
	private String collectionId = "";
	private List<ADModel> urls = new ArrayList<>();
	/**
	 * Copied from schoolData when a phone dialog item is tapped, so the call confirmation and the
	 * contact intent use the latest value.
	 */
	private String number = "";//电话
	private String schoolName = "";
	public static final String CODE_SCHOOL_ID = "school_id";
	public static final String CODE_TYPE = "type";
	@Override
	public int setContentContainer() {
		return R.layout.activity_detail_school;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("学校详情");
		setRightButton(R.mipmap.fenxiang , new View.OnClickListener() {
			public void onClick(View v) {
				// An empty URL is shared when the school has no images; otherwise the first image
				// is used.
				String imgUrl = "";
				if(schoolData != null){
					if(schoolData.getImages() != null && schoolData.getImages().size() > 0){
						imgUrl = schoolData.getImages().get(0).getImgUrl();
					}
					String text = "我在学加加看到了一个很棒的学校，你也快来看看吧~";
					shareAction(schoolData.getSchoolName(), text, imgUrl, schoolData.getShareUrl());
				}else{
					Tools.showToast("分享失败！");
				}
			}
		});
		setRightButtonSecondVisible(false);
		setRightButtonThirdly(R.mipmap.icon_collect , new View.OnClickListener() {
			public void onClick(View v) {
				// The token is read again on each tap, so a login made after this screen opened is
				// picked up.
				token = UserCache.getInstance(SchoolDetailActivity.this).getToken();
				if(StringUtils.isEmpty(token)){
					doTokenInvalid();
				}else{
					if(!isCollect){
						postAddCollect(school_id);
					}else{
						postDeleteCollect(collectionId);
					}
				}
			}
		});
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.white),0);
		school_id = getIntent().getStringExtra(CODE_SCHOOL_ID);
		shop = getIntent().getStringExtra("shop");
		// type may be missing from the intent; the request methods replace an empty or null value
		// with "1" before use.
		type = getIntent().getStringExtra(CODE_TYPE);
		token = UserCache.getInstance(this).getToken();
		user_id = UserCache.getInstance(this).getUserId();
		initHead();
		tellItems			= new String[] {"呼叫" , "添加到手机通讯录"};
		addClickNum();
		getSchoolDetailData(school_id);
	}
	private void initHead(){
		// The header is inflated without a parent and added as list header 0, so course rows start
		// at list position 1.
		View viewHead = getLayoutInflater().inflate(R.layout.head_detail_school, null);
		bannerLayout = (BannerLayout) viewHead.findViewById(R.id.banner_school_detail);
		iv_detail_img = (ImageView) viewHead.findViewById(R.id.iv_detail_img);
		tv_detail_name = (TextView) viewHead.findViewById(R.id.tv_detail_name);
		tv_comment_count = (TextView) viewHead.findViewById(R.id.tv_detail_count);
		tv_detail_type = (TextView) viewHead.findViewById(R.id.tv_detail_type);
		tv_detail_born_time = (TextView) viewHead.findViewById(R.id.tv_detail_born_time);
		tv_detail_introduce = (TextView) viewHead.findViewById(R.id.tv_detail_introduce);
		tv_detail_address = (TextView) viewHead.findViewById(R.id.tv_detail_address);
		tv_detail_tell = (TextView) viewHead.findViewById(R.id.tv_detail_tell);
		relative_tell = (RelativeLayout) viewHead.findViewById(R.id.relative_tell);
		view_divider_tell = viewHead.findViewById(R.id.view_divider_tell);
		ratingBar = (RatingBar) viewHead.findViewById(R.id.rating_school_detail);
		viewHead.findViewById(R.id.relative_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SchoolDetailActivity.this,BaiduMapActivity.class);
				// The map opens only when both coordinates are present; otherwise the tap does
				// nothing. The strings are parsed with Double.parseDouble.
				if(schoolData != null && schoolData.getLocation() != null 
						&& !TextUtils.isEmpty(schoolData.getLocation().getLat())
						&& !TextUtils.isEmpty(schoolData.getLocation().getLng())){
					latitude = Double.parseDouble(schoolData.getLocation().getLat());
	    			longitude = Double.parseDouble(schoolData.getLocation().getLng());
	    			intent.putExtra("lat", latitude);
		    		intent.putExtra("lon", longitude);
		    		intent.putExtra("title", "学校位置");
		    		startActivity(intent);
				}
			}
		});
		viewHead.findViewById(R.id.relative_tell).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone row is hidden when the phone is empty, but this check still guards
				// taps made before the first response arrives.
				if(schoolData != null && !TextUtils.isEmpty(schoolData.getPhone())){
					tellDialog(tellItems);
				}
			}
		});
		listview_course.addHeaderView(viewHead);
		initListView();
		initPtrFrame();
	}
	
	private void initListView(){
		courseAdapter = new CourseAdapter();
		listview_course.setAdapter(courseAdapter);
		listview_course.setOnScrollListener(mLoadmoreListener);
		listview_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header; tapping it turns off clicking and focus on the list
				// rather than opening a course.
				if(position == 0){
					listview_course.setClickable(false);
					listview_course.setFocusable(false);
				}else{
					Intent intent = new Intent(SchoolDetailActivity.this,CourseDetailActivity.class);
					if(courseDatas != null){
						// The header shifts list positions by one, so tapping the first course row
						// (position 1) reads courseDatas.get(0).
						intent.putExtra("course_id", courseDatas.get(position -1).getGoodsId());
						intent.putExtra("type", courseDatas.get(position-1).getType());
						intent.putExtra("shop", courseDatas.get(position-1).getShop());
						startActivity(intent);
					}
				}
				
			}
		});
	}
	
	private void initPtrFrame(){
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			// Returning false makes the frame refuse pull gestures, so onRefreshBegin resets
			// paging only if a refresh is started some other way.
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return false;
			}
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resets paging so the response replaces the list with page 1 rather than
				// appending to it.
				isRefresh = true;
				isBeingLoadMore = false;
				mCurrPosition = 1;
				getSchoolDetailData(school_id);
			}
		});
	}
	/**
	 * One request serves both purposes: it reloads the header fields and brings one page of
	 * courses, picked by mCurrPosition and pageSize.
	 */
	private void getSchoolDetailData(String school_id){
		Log.i("log", "school_id============" + school_id);
		Log.i("log", "user_id============" + user_id);
		showProgressDialog();
		if(TextUtils.isEmpty(type)){
			type = "1";
		}
		// Page number and size go as strings, for example "2" and "10" for the second page.
		ApiClient.getSchoolDetail(this,shop,type,school_id,user_id,mCurrPosition + "", pageSize + "", new MyJsonHttpResponseHandler(SchoolDetailActivity.this){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissProgressDialog();
				// Closes any running pull header no matter which result code comes back.
				mPtrFrame.refreshComplete();
				Log.i("log", "response SchoolDetail====================" + response.toString());
				SchoolDetailModel schoolDetailModel = JsonUtil.getObject(response.toString(), SchoolDetailModel.class);
				String code = schoolDetailModel.getCode();
				// Only code 1200 updates state; 1504 shows the no-data message, and any other code
				// shows a generic failure toast.
				if(code != null && code.equals("1200")){
					schoolData = schoolDetailModel.getData();
					if(schoolData != null){
						if(!TextUtils.isEmpty(schoolData.getTotalNum())){
							// totleSize keeps its previous value when the server sends no total.
							totleSize = Integer.parseInt(schoolData.getTotalNum());
						}
						if (!isRefresh) {
							if(schoolData.getCourse() != null){
								courseDatas.addAll(schoolData.getCourse());
							}
							courseAdapter.notifyDataSetChanged();
						} else {
							courseDatas.clear();
							if(schoolData.getCourse() != null){
								courseDatas.addAll(schoolData.getCourse());
							}
							courseAdapter.notifyDataSetChanged();
						}
						// The header is filled again on every page, so loading more also refreshes
						// the name, banner and collect state.
						initSchoolData();
					}
				}else if(code != null && code.equals("1504")){
					Tools.showToast(getResources().getString(R.string.no_data2));
				}else{
					Tools.showToast("获取学校详情数据失败");
				}
				// Cleared for every result code, so the next scroll to the bottom can request
				// again.
				isBeingLoadMore = false;
			}
			
			public void onFaile(String error) {
				super.onFaile(error);
				dismissProgressDialog();
				mPtrFrame.refreshComplete();
				// Undoes the increment from the scroll listener so the same page is tried next
				// time; for example, a failed page 3 sets the counter back to 2.
				if(isBeingLoadMore && mCurrPosition > 1){
					mCurrPosition--;
				}
				isBeingLoadMore = false;
				Tools.showToast("获取学校详情数据失败");
				Log.i("log", "error SchoolDetail====================" + error);
			}
		});
	}
	
	/**
	 * Sends a visit count for this school; the reply is only logged, and nothing on the screen
	 * depends on it.
	 */
	private void addClickNum(){
		if(TextUtils.isEmpty(type)){
			type = "1";
		}
		ApiClient.addClickNum(this,shop,school_id,type, new MyJsonHttpResponseHandler(this){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.i("log", "response addClickNum====================" + response);
				String code = response.optString("code");
				if(code != null && code.equals("1200")){
					
				}else{
					
				}
			}
			
			public void onFaile(String error) {
				super.onFaile(error);
				Log.i("log", "error addClickNum====================" + error);
			}
		});
	}
	
	/**
	 * goods_id is the school id here. On success, the collectionId returned by the server is kept
	 * so a later delete can name this entry.
	 */
	private void postAddCollect(String goods_id){
		showProgressDialog();
		// Token and user id are read again from UserCache only when the cached fields are empty.
		if(TextUtils.isEmpty(token)){
			token = UserCache.getInstance(this).getToken();
		}
		if(TextUtils.isEmpty(user_id)){
			user_id = UserCache.getInstance(this).getUserId();
		}
		if(TextUtils.isEmpty(type)){
			type = "1";
		}
		ApiClient.postAddCollect(this,type,shop,goods_id,user_id,token, new MyJsonHttpResponseHandler(this){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissProgressDialog();
				Log.i("log", "response postAddCollect====================" + response.toString());
				if(response != null){
					String code = response.optString("code");
					if(code != null && code.equals("1200")){
						JSONObject data = response.optJSONObject("data");
						if(data != null){
							collectionId = data.optString("collectionId");
						}
						isCollect = true;
						Tools.showToast("收藏成功");
						setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
						// Posts the string "school" on the default EventBus after a collection
						// change, for subscribers to react to.
						EventBus.getDefault().post("school");
					}else if(code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))){
    					doTokenInvalid();
					}else{
						Tools.showToast("收藏失败");
					}
				}
			}
			
			public void onFaile(String error) {
				super.onFaile(error);
				dismissProgressDialog();
				Tools.showToast("收藏失败");
				Log.i("log", "error postAddCollect====================" + error);
			}
		});
	}
	
	/**
	 * Takes the collectionId set either by initSchoolData or by a successful add; on success, the
	 * button goes back to the uncollected icon.
	 */
	private void postDeleteCollect(String collection_id){
		showProgressDialog();
		if(TextUtils.isEmpty(token)){
			token = UserCache.getInstance(this).getToken();
		}
		if(TextUtils.isEmpty(user_id)){
			user_id = UserCache.getInstance(this).getUserId();
		}
		ApiClient.postDeleteCollect(this,collection_id,user_id,token, new MyJsonHttpResponseHandler(this){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissProgressDialog();
				Log.i("log", "response postDeleteCollect====================" + response.toString());
				if(response != null){
					String code = response.optString("code");
					if(code != null && code.equals("1200")){
						isCollect = false;
						Tools.showToast("取消收藏成功");
						setRightButtonThirdResourse(R.mipmap.icon_collect);
						EventBus.getDefault().post("school");
					}else if(code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))){
    					doTokenInvalid();
					}else{
						Tools.showToast("取消收藏失败");
					}
				}
			}
			
			public void onFaile(String error) {
				super.onFaile(error);
				dismissProgressDialog();
				Tools.showToast("取消收藏失败");
				Log.i("log", "error postDeleteCollect====================" + error);
			}
		});
	}
	
	/**
	 * Requires schoolData to be non-null; the only caller checks it before calling.
	 */
	private void initSchoolData(){
		if(urls != null && bannerLayout != null){
			urls.clear();
			if(schoolData.getImages() != null){
				urls.addAll(schoolData.getImages());
			}
			bannerLayout.setViewUrls(urls);
			// With zero or one image, swiping, the indicator and autoplay are turned off; with two
			// or more, all three are on.
			if(urls.size() <= 1){
				bannerLayout.setViewPagerScroll(false);
				bannerLayout.setIndicatorVisible(false);
				bannerLayout.setIsAutoPlay(false);
			}else{
				bannerLayout.setViewPagerScroll(true);
				bannerLayout.setIndicatorVisible(true);
				bannerLayout.setIsAutoPlay(true);
			}
		}
		tv_detail_name.setText(schoolData.getSchoolName());
		if(schoolData.getCat() != null){
			tv_detail_type.setText(schoolData.getCat().getCatName());
		}
		if(schoolData.getDetail() != null){
			// Entry 0 of the detail list goes to the founding-time view and entry 1 to the
			// introduction; any missing entry leaves its view as it was.
			if(schoolData.getDetail().size() > 0){
				tv_detail_born_time.setText(schoolData.getDetail().get(0).getDetail());
			}
			if(schoolData.getDetail().size() > 1){
				tv_detail_introduce.setText(schoolData.getDetail().get(1).getDetail());
			}
		}
		tv_detail_address.setText(schoolData.getAddress());
		// An empty phone hides the phone row and its divider; nothing here shows them again on
		// later responses.
		if(TextUtils.isEmpty(schoolData.getPhone())){
			relative_tell.setVisibility(View.GONE);
			view_divider_tell.setVisibility(View.GONE);
		}else{
			tv_detail_tell.setText(schoolData.getPhone());
		}
		if(!TextUtils.isEmpty(schoolData.getCommentScore())){
			// The score string appears with a "分" suffix and, parsed as a float, sets the rating
			// bar; for example, "4.5" shows 4.5 stars.
			tv_comment_count.setText(schoolData.getCommentScore()+"分");
			float rating = Float.parseFloat(schoolData.getCommentScore());
			ratingBar.setRating(rating);
		}
		collectionId = schoolData.getCollectionId();
		Log.i("log", "collectionId====================" + collectionId);
		// "0" means not collected and any other non-empty value means collected; an empty value
		// leaves isCollect and the icon unchanged.
		if(!TextUtils.isEmpty(collectionId)){
			if(collectionId.equals("0")){
				isCollect = false;
				setRightButtonThirdResourse(R.mipmap.icon_collect);
			}else{
				isCollect = true;
				setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
			}
		}
	}
	
	@OnClick({R.id.tv_all_comment,R.id.tv_all_course})
	public void onUiClick(View v){
		// Both bound views fall into the default branch, so clicks on them take no action.
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Inflates item_detail_comment rows and caches their child views in a ViewHolder tag; it
	 * reports a fixed count of two rows.
	 */
	class CommentAdapter extends BaseAdapter{

		public int getCount() {
			return 2;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_detail_comment, null);
				holder.mImg = (ImageView) convertView.findViewById(R.id.item_comment_image);
				holder.mUserName = (TextView) convertView.findViewById(R.id.item_comment_user);
				holder.mTime = (TextView) convertView.findViewById(R.id.item_comment_time);
				holder.mRatingBar = (RatingBar) convertView.findViewById(R.id.rating_item_comment);
				holder.mScore = (TextView) convertView.findViewById(R.id.item_tv_comment);
				holder.mCotent = (TextView) convertView.findViewById(R.id.item_comment_cotent);
				holder.mNum = (TextView) convertView.findViewById(R.id.item_tv_num);
				holder.mZan = (TextView) convertView.findViewById(R.id.item_tv_zan);
				holder.mBtnZan = (TextView) convertView.findViewById(R.id.item_btn_zan);
				holder.mBtnComment = (TextView) convertView.findViewById(R.id.item_btn_comment);
				holder.mImgsGrid = (NoScrollGridView) convertView.findViewById(R.id.gridview_comment_img);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
		class ViewHolder{
			ImageView	mImg;
			TextView 	mUserName,mTime;
			RatingBar mRatingBar;
			TextView mScore;
			TextView mCotent;
			TextView mNum,mZan,mBtnZan,mBtnComment;
			NoScrollGridView	mImgsGrid;
		}
	}
	
	/**
	 * Binds courseDatas entries to item_first_page_course rows, reusing each recycled row's holder
	 * through the view tag.
	 */
	class CourseAdapter extends BaseAdapter{
		public int getCount() {
			return courseDatas.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_first_page_course, null);
				holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_home_tuijian);
				holder.mTitle = (TextView) convertView.findViewById(R.id.item_tv_home_tuijian_name);
				holder.mSchool = (TextView) convertView.findViewById(R.id.item_tv_home_tuijian_school);
				// Row setup that stays the same on reuse is done only when a row is inflated: a
				// two-line title minimum, a hidden school label and a strike-through old price.
				holder.mTitle.setMinLines(2);
				holder.mSchool.setVisibility(View.GONE);
				holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_tuijian_price);
				holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_tv_tuijian_old_price);
				// The strike-through is ORed into the existing paint flags so the other flags set
				// on the paint are kept.
				holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.mSells = (TextView) convertView.findViewById(R.id.item_tv_tuijian_type);
				convertView.findViewById(R.id.view01).setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			SchoolDetailModel.Data.Course courseData = courseDatas.get(position);
			holder.mTitle.setText(courseData.getGoodsName());
			holder.mPrice.setText("¥"+courseData.getCurrentPrice());
			holder.mOldPrice.setText("¥"+courseData.getOldPrice());
			holder.mSells.setText("已售"+courseData.getSelled());
			// getImages() is dereferenced directly, so each course in the response is expected to
			// carry an image object.
			GlideUtils.showImgSimple(SchoolDetailActivity.this, courseData.getImages().getImgUrl(), holder.mImg);
			return convertView;
		}
		class ViewHolder{
			ImageView	mImg;
			TextView 	mTitle,mSchool,mPrice,mOldPrice,mSells;
		}
	}
	
	private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// getCount includes the header, so this fires when the last course row, or the
				// header if there are no courses, is fully in view at rest.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					// Fewer rows than one page means everything has already arrived; for example,
					// 7 courses with pageSize 10 never trigger a load.
					if(courseDatas.size() < pageSize){
						mPtrFrame.refreshComplete();
					}else{
						isRefresh = false;
						if(!isBeingLoadMore){
							isBeingLoadMore = true;
							// Example: with totleSize 23, 10 rows load page 2 and 20 rows load
							// page 3, while 23 rows show the no-more-data toast.
							if (courseDatas.size() < totleSize) {// 表示有更多数据要加载
								mCurrPosition++;
								getSchoolDetailData(school_id);
							} else {
								Tools.showToast(getResources().getString(R.string.no_more_data));
							}
						}
					}
					
				}
			}
		}
	};
	private String[]	tellItems;
	
	/**
	 * The dialog and its adapter are built once, on first use, so later calls reuse the items
	 * passed the first time.
	 */
	private void tellDialog(String[] items){
		if(tellDialog == null){
			tellDialog = DialogUtils.getSimpleTextNoTitleDialog(this, true);
			ListView lv = (ListView) tellDialog.findViewById(R.id.simpleTextLV);
			lv.setAdapter(new SimpleTextAdapter(this, items));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Phone and name are copied at tap time; if either is null, the field keeps
					// its previous value.
					if(schoolData != null){
						if(schoolData.getPhone() != null){
							number = schoolData.getPhone();
						}
						if(schoolData.getSchoolName() != null){
							schoolName = schoolData.getSchoolName();
						}
					}
					switch (position) {
					case 0:
						showTipDialogNotitle(number, "呼叫", -1, "取消", -1, new ITipDialogListener() {
							
							@Override
							public void okDialog() {
								// Runs only after the confirmation dialog's OK button, and dials
								// the copied number directly with ACTION_CALL.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
								startActivity(intent);
							}
							
							@Override
							public void cancelDialog() {
								
							}
						});
						break;
					case 1:
						Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
						intent.setType(Contacts.People.CONTENT_ITEM_TYPE);
						// Each setType call replaces the type set before it, so the intent carries
						// only the raw_contact item type.
						intent.setType("vnd.android.cursor.item/contact");
						intent.setType("vnd.android.cursor.item/raw_contact");
						intent.putExtra(Contacts.Intents.Insert.NAME, schoolName);
						intent.putExtra(Contacts.Intents.Insert.COMPANY, schoolName);
						intent.putExtra(Contacts.Intents.Insert.PHONE, number);
						// Pre-fills the contact editor with the school name as both name and
						// company, and the number as a work phone.
						intent.putExtra(Contacts.Intents.Insert.PHONE_TYPE, Contacts.PhonesColumns.TYPE_WORK);
						startActivity(intent);
						break;
					}
					// Closes the chooser after either option; for a call, the confirmation dialog
					// is already open by then.
					if(tellDialog != null) tellDialog.dismiss();
				}
			});
		}
		if (!tellDialog.isShowing()) {
			// Errors from show() are caught and printed so a failed show does not crash the
			// screen.
			try {
				tellDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any progress dialog still open from a request in flight before the activity goes
		// away.
		dismissProgressDialog();
		if(bannerLayout != null){
			bannerLayout = null;
		}
	}
}
