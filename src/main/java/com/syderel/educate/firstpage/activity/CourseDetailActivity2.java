/*
 * Shows one course's details, its package contents and its comments, and lets the user share,
 * favorite, buy, call, like comments and reply to them. onCreate reads the shop, type and course
 * id extras, injects the views and fires two ApiClient requests. The detail response is parsed
 * into courseData, which initCourseData spreads over the views. The comment response fills
 * commentList plus the position-keyed maps zanNums and likedStatusMap, which CommentAdapter reads
 * when it draws each row. Like, reply, favorite and buy actions call back into these same fields.
 * String events received over EventBus trigger fresh loads of the comments or of the course data.
 */
package com.syderel.educate.firstpage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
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
import com.syderel.educate.firstpage.model.CourseDetailModel;
import com.syderel.educate.firstpage.model.GoodsDetail;
import com.syderel.educate.firstpage.model.GroupDetail;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.CommentMoreListActivity;
import com.syderel.educate.qusaye.model.Comment;
import com.syderel.educate.qusaye.model.CommentData;
import com.syderel.educate.utils.ClickUtils;
import com.syderel.educate.utils.DisplayUtil;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.SoftKeyboardStateHelper;
import com.syderel.educate.utils.StringFormatUtils;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollGridView;
import com.syderel.educate.view.NoScrollListView;
import com.syderel.educate.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 课程详情
 * 
 */
public class CourseDetailActivity2 extends TitleBarBaseActivity {

	/**
	 * Intent extra keys a caller uses to open this screen; onCreate reads all three with
	 * getStringExtra, so each may be null when the caller leaves it out.
	 */
	public static final String CODE_SHOP = "shop";
	public static final String CODE_TYPE = "type";
	public static final String CODE_COURSE_ID = "course_id";
	/**
	 * 课程类型
	 */
	@ViewInject(R.id.tv_course_type)
	private TextView tv_course_type;

	/**
	 * 课程适合年龄
	 */
	@ViewInject(R.id.tv_course_ages)
	private TextView tv_course_ages;
	
	/**
	 * 课程服务时间
	 */
	@ViewInject(R.id.tv_course_times)
	private TextView tv_course_times;

	/**
	 * 课程试听次数
	 */
	@ViewInject(R.id.tv_course_listen)
	private TextView tv_course_listen;
	
	/**
	 * 课程课时
	 */
	@ViewInject(R.id.tv_course_count)
	private TextView tv_course_count;
	
	/**
	 * 课程时长
	 */
	@ViewInject(R.id.tv_course_shichang)
	private TextView tv_course_shichang;
	
	/**
	 * 单节课时长
	 */
	@ViewInject(R.id.tv_time_course)
	private TextView tv_time_course;
	
	/**
	 * 使用有效期
	 */
	@ViewInject(R.id.tv_time_limit)
	private TextView tv_time_limit;
	
	/**
	 * 使用方式
	 */
	@ViewInject(R.id.tv_use_way)
	private TextView tv_use_way;
	
	/**
	 * 课程地址
	 */
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	
	/**
	 * 课程描述
	 */
	@ViewInject(R.id.tv_course_special)
	private TextView tv_course_special;
	
	/**
	 * 闲置学分
	 */
	@ViewInject(R.id.tv_jb_xf_detail)
	private TextView tv_jb_xf_detail;

	/**
	 * 
	 * 课程图片
	 */
	@ViewInject(R.id.iv_detail_img)
	private ImageView iv_detail_img;

	@ViewInject(R.id.tv_current_price2)
	private TextView tv_current_price2; //总价值
	@ViewInject(R.id.tv_jb_xf_price)
	private TextView tv_jb_xf_price; //需要学分

	@ViewInject(R.id.tv_detail_price)
	private TextView tv_current_price; //学加加优惠价
	@ViewInject(R.id.tv_coupon_money)
	private TextView tv_coupon_money;
	@ViewInject(R.id.tv_detail_coupon)
	private TextView tv_detail_coupon;
	@ViewInject(R.id.tv_people_range)
	private TextView tv_people_range;
	@ViewInject(R.id.tv_detail_name)
	private TextView tv_detail_name;
	@ViewInject(R.id.tv_detail_school)
	private TextView tv_detail_school;
	@ViewInject(R.id.tv_detail_type)
	private TextView tv_detail_type;
	@ViewInject(R.id.list_detail_product)
	private NoScrollListView list_detail_product;
	@ViewInject(R.id.tv_detail_all_price)
	private TextView tv_detail_all_price; //总价
	@ViewInject(R.id.tv_detail_dicount)
	private TextView tv_detail_dicount; //折扣价
	@ViewInject(R.id.tv_detail_old_price)
	private TextView tv_old_price; //原价
	@ViewInject(R.id.rating_detail)
	private RatingBar ratingBar;
	@ViewInject(R.id.tv_detail_count)
	private TextView tv_detail_count;
	@ViewInject(R.id.list_detail_comment)
	private NoScrollListView listview_comment;
	@ViewInject(R.id.tv_detail_buy)
	private TextView tv_detail_buy;

	/**
	 * groupDetails backs ProductAdapter and goodsDetails feeds initKnowDetail; initCourseData
	 * clears and refills both on every successful detail load.
	 */
	private List<GroupDetail> groupDetails = new ArrayList<GroupDetail>();
	private List<GoodsDetail> goodsDetails = new ArrayList<GoodsDetail>();
	/**
	 * The adapters are created in initListView before any request is sent, because the network
	 * callbacks call notifyDataSetChanged on them.
	 */
	private ProductAdapter productAdapter;
	/**
	 * Stays null until a detail response with code "1200" and non-null data arrives; the share,
	 * buy and school handlers check for null before using it.
	 */
	private CourseDetailModel.Data courseData; // 课程详情data数据
	private CommentAdapter commentAdapter;
	/**
	 * getCommentData replaces commentList as a whole. zanNums and likedStatusMap are keyed by list
	 * position, not by comment id, so an entry only matches the comment at that index in the
	 * current list.
	 */
	private List<Comment> commentList = new ArrayList<Comment>();
	private List<Comment.Image> images = new ArrayList<Comment.Image>();
	private Map<Integer, Integer> zanNums = new HashMap<Integer, Integer>();
	private Map<Integer, String> likedStatusMap = new HashMap<Integer, String>();
	/**
	 * showCommentDialog assigns this each time it builds a dialog, and addCommentReply reads it. A
	 * reply can therefore only be sent after a dialog has been created.
	 */
	private EditText edit_content; // 对商家评价的评论内容
	/**
	 * Holds the most recently built reply dialog; the keyboard-closed listener and the send
	 * actions dismiss whichever dialog this currently points to.
	 */
	public Dialog dialog;
	private ImageAdapter imageAdapter;

	@ViewInject(R.id.tv_tell)
	private TextView tv_tell;
	/**
	 * Set from the course phone in initCourseData; the call row opens its dialog only when this is
	 * non-empty.
	 */
	private String number = ""; // 联系电话号码

	/**
	 * 课程图片url
	 */
	private String imgUrl = "";

	/**
	 * isCollect decides whether the favorite button adds or removes a favorite; collectionId is
	 * the id the removal sends. initCourseData sets both, and both favorite responses update them.
	 */
	private boolean isCollect; // 是否收藏
	private String collectionId = "";// 收藏Id
	@ViewInject(R.id.linear_time_course)
	private LinearLayout linear_time_course;
	@ViewInject(R.id.linear_market_price) //市场价
	private LinearLayout linear_market_price;
	@ViewInject(R.id.linear_comment) //评论
	private LinearLayout linear_comment;
	@ViewInject(R.id.linear_limit_time)
	private LinearLayout linear_limit_time;
	@ViewInject(R.id.linear_use_way)
	private LinearLayout linear_use_way;
	@ViewInject(R.id.wv_info)
	private WebView wv_info;
	@ViewInject(R.id.linear_list)
	private LinearLayout linear_list;
	@ViewInject(R.id.linear_main)
	private LinearLayout linear_main;
	@ViewInject(R.id.scrollView03)
	private ScrollView scrollView;
	/**
	 * Both flags are copied from courseData; isDiscountByJB is forwarded to the order screen under
	 * the "isdiscount_by_jb" extra.
	 */
	private String isXFGood = ""; //学分课程标志
	private String isDiscountByJB = ""; //学加币抵扣销售标志
	private String shop = ""; // 商品属性
	private String type = ""; // 商品类型
	private String course_id = ""; // 课程id
	private String user_id = "";
	private String token = "";
	private String commentId = "";
	/**
	 * Request code passed to startActivityForResult when the full comment list is opened.
	 */
	public static final int REQUEST_COMMENT_MORE = 1001;
	/**
	 * Parsed from the detail response and written to UserCache. The buy click reads the value back
	 * from UserCache, so the cached count is what decides whether buying is allowed.
	 */
	private int remainBuyNum ; //剩余可购件数
	/**
	 * Set by the "type_bonus_change" event and cleared by the next successful detail load. That
	 * load then stores the new coin and credit totals and posts "type_submit_bonus_change".
	 */
	private boolean isJbOrXfChange = false; //学加币、学分是否购买后改变

	@Override
	public int setContentContainer() {
		return R.layout.activity_detail_course2;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("课程详情");
		// The share button needs loaded data. The description gets the school name and a newline
		// in front when a name exists. imgUrl keeps its previous value when the course has no
		// image.
		setRightButton(R.mipmap.fenxiang, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (courseData != null) {
					if(courseData.getImages() != null){
						if(courseData.getImages().getImgUrl() != null){
							imgUrl = courseData.getImages().getImgUrl();
						}
					}
					String des = "我在学加加看到了一个很棒的才艺课程，你也快来看看吧~";
					if(courseData.getSchool() != null){
						if(!TextUtils.isEmpty(courseData.getSchool().getSchoolName())){
							des = courseData.getSchool().getSchoolName() + "\n" + des;
						}
					}
					shareAction(courseData.getGoodsName(), des, imgUrl,courseData.getShareUrl());
				} else {
					Tools.showToast("分享失败！");
				}
			}
		});
		setRightButtonSecondVisible(false);
		// The favorite button reads the token from UserCache on every click. With an empty token
		// it calls doTokenInvalid and sends no request; otherwise isCollect chooses between adding
		// and removing.
		setRightButtonThirdly(R.mipmap.icon_collect, new OnClickListener() {

			@Override
			public void onClick(View v) {
				token = UserCache.getInstance(CourseDetailActivity2.this)
						.getToken();
				if (StringUtils.isEmpty(token)) {
					doTokenInvalid();
				} else {
					if (!isCollect) {
						postAddCollect(course_id);
					} else {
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
		// Injection has to come before any use of the @ViewInject fields, starting with wv_info a
		// few lines below.
		ViewUtils.inject(this); // 加载注解
		// Registration pairs with the unregister call in onDestroy; string events arrive in
		// onEventMainThread.
		EventBus.getDefault().register(this);
		shop = getIntent().getStringExtra(CODE_SHOP);
		type = getIntent().getStringExtra(CODE_TYPE);
		course_id = getIntent().getStringExtra(CODE_COURSE_ID);
		token = UserCache.getInstance(CourseDetailActivity2.this).getToken();
		user_id = UserCache.getInstance(CourseDetailActivity2.this).getUserId();
		
		// JavaScript is turned on for the description page that initCourseData loads from
		// describeUrl.
		WebSettings webSettings = wv_info.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		initListView();
		// The detail request runs first, so its default of "2" for an empty type is already stored
		// in the type field before getCommentData reads that field. The two responses may arrive
		// in either order.
		getCourseDetailData(course_id);
		getCommentData();
	}
	

	private void initListView() {
		productAdapter = new ProductAdapter();
		list_detail_product.setAdapter(productAdapter);
		commentAdapter = new CommentAdapter();
		listview_comment.setAdapter(commentAdapter);
		imageAdapter = new ImageAdapter();
		
		// Both focus settings are turned off so the comment list does not take focus from the
		// surrounding views when it is filled.
		listview_comment.setFocusable(false);
		listview_comment.setFocusableInTouchMode(false);
	}

	/**
	 * 获取数据
	 */
	private void getCourseDetailData(String goods_id) {
		showProgressDialog(); // 显示圈圈
		// The default is written to the shared field, so the later favorite, comment, like and
		// reply requests also send "2" when the caller passed no type.
		if(TextUtils.isEmpty(type)){
			type = "2";
		}
		// The token and user id are re-read from the cache on every load, so a login that happened
		// since the last load takes effect.
		token = UserCache.getInstance(CourseDetailActivity2.this).getToken();
		user_id = UserCache.getInstance(CourseDetailActivity2.this).getUserId();
		ApiClient.getCourseDetail(CourseDetailActivity2.this, shop, type,
				goods_id, user_id, token, new MyJsonHttpResponseHandler(
						CourseDetailActivity2.this) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						CourseDetailModel courseDetailModel = JsonUtil
								.getObject(response.toString(),
										CourseDetailModel.class);
						// Code "1200" means success, "1504" shows the no-data message, and any
						// other code shows a generic failure toast. The progress dialog is
						// dismissed after all three branches.
						String code = courseDetailModel.getCode();
						if (code != null && code.equals("1200")) {
							courseData = courseDetailModel.getData();
							// A success code with null data leaves the current views unchanged.
							if(courseData!=null){
								initCourseData(); // 初始化数据
								// The flag is cleared before the totals are stored, so one
								// "type_bonus_change" event leads to exactly one
								// "type_submit_bonus_change" post.
								if(isJbOrXfChange){
									isJbOrXfChange = false;
									UserCache.getInstance(CourseDetailActivity2.this).putTotalJiabi(courseData.getTotalJB());
									UserCache.getInstance(CourseDetailActivity2.this).putTotalIntegral(courseData.getMyIntegral());
									EventBus.getDefault().post("type_submit_bonus_change"); //通知学加币、学分已改变
								}
							}
						} else if (code != null && code.equals("1504")) {
							Tools.showToast(getResources().getString(R.string.no_data2));
						} else {
							Tools.showToast("获取课程详情数据失败");
						}
						dismissProgressDialog();
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissProgressDialog();
						Tools.showToast("获取课程详情数据失败");
						Log.i("log", "error CourseDetail====================" + error);
					}

				});
	}
	
	/**
	 * 添加收藏
	 * @param goods_id
	 */
	private void postAddCollect(String goods_id){
		showProgressDialog(); // 显示圈圈
		// Unlike the detail load, this method refreshes the token and user id from the cache only
		// when they are empty.
		if(TextUtils.isEmpty(token)){
			token = UserCache.getInstance(CourseDetailActivity2.this).getToken();
		}
		if(TextUtils.isEmpty(user_id)){
			user_id =  UserCache.getInstance(CourseDetailActivity2.this).getUserId();
		}
		if(TextUtils.isEmpty(type)){
			type = "2";
		}
		ApiClient.postAddCollect(CourseDetailActivity2.this, type, shop, goods_id,user_id, token, new MyJsonHttpResponseHandler(CourseDetailActivity2.this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.i("log", "response postAddCollect===================="+response.toString());
				if(response != null){
					String code = response.optString("code");
					if (code != null && code.equals("1200")) {
						JSONObject data = response.optJSONObject("data");
						if(data != null){
							// The id returned here is kept so a later tap on the button can remove
							// this same favorite.
							collectionId = data.optString("collectionId");
						}
						isCollect = true;
						Tools.showToast("收藏成功");
						setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
						// Posts "course" so other EventBus subscribers know the favorites changed.
						EventBus.getDefault().post("course"); //通知收藏已改变
					} else if(code != null && (code.equals("1701") || code.equals("1703")|| code.equals("1702"))){
						doTokenInvalid();
					} else {
						Tools.showToast("收藏失败");
					}

				}
				dismissProgressDialog();
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissProgressDialog();
				Tools.showToast("收藏失败");
				Log.i("log", "error postAddCollect====================" + error);
			}
		});
	}
	
	/**
	 * 删除收藏
	 * @param collection_id
	 */
	private void postDeleteCollect(String collection_id){
		showProgressDialog(); // 显示圈圈
		if(TextUtils.isEmpty(token)){
			token = UserCache.getInstance(CourseDetailActivity2.this).getToken();
		}
		if(TextUtils.isEmpty(user_id)){
			user_id =  UserCache.getInstance(CourseDetailActivity2.this).getUserId();
		}
		// collection_id comes from the last add response or from the detail data.
		ApiClient.postDeleteCollect(CourseDetailActivity2.this, collection_id, user_id, token,
				new MyJsonHttpResponseHandler(CourseDetailActivity2.this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.i("log", "response postDeleteCollect===================="+response.toString());
						if(response != null){
							String code = response.optString("code");
							if (code != null && code.equals("1200")) {
								isCollect = false;
								Tools.showToast("取消收藏成功");
								setRightButtonThirdResourse(R.mipmap.icon_collect);
								EventBus.getDefault().post("course"); //通知收藏已改变
							} else if(code != null && (code.equals("1701") || code.equals("1703")|| code.equals("1702"))){
								doTokenInvalid();
							} else {
								Tools.showToast("取消收藏失败");
							}
						}
						dismissProgressDialog();
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissProgressDialog();
						Tools.showToast("取消收藏失败");
						Log.i("log", "error postDeleteCollect====================" + error);
					}
				});
	}

	/**
	 * 获取评论数据
	 */
	private void getCommentData(){
		user_id = UserCache.getInstance(CourseDetailActivity2.this)
				.getUserId();
		// The shop, type and course id sent here are the same ones used by the detail request.
		ApiClient.getComment(CourseDetailActivity2.this,user_id, course_id, shop, type, "1", "2", "1", "10000",
				new MyJsonHttpResponseHandler(CourseDetailActivity2.this) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.i("log", "response getComment===================="+response.toString());
						if(response != null){
							String code = response.optString("code");
							if (code != null && code.equals("1200")) {
								JSONObject data = response.optJSONObject("data");
								if(data != null){
									CommentData commentData = JsonUtil.getObject(data.toString(), CommentData.class);
									if(commentData != null){
										if (commentData.getComment() != null) {
											// commentList is replaced only when the server returns
											// a list; a null list keeps the previous comments.
											commentList = commentData.getComment();
										}
										// For each position, the like count text is parsed into
										// zanNums, with an empty value giving 0, and the raw like
										// status is copied. For example, "12" and "1" at index 0
										// give zanNums[0]=12 and likedStatusMap[0]="1".
										for (int i = 0; i < commentList.size(); i++) {
											int zanNum = 0;
											if (!TextUtils.isEmpty(commentList.get(i)
													.getLikedQuantity())) {
												zanNum = Integer.parseInt(commentList
														.get(i).getLikedQuantity());
											}
											zanNums.put(i, zanNum);
											likedStatusMap.put(i, commentList.get(i)
													.getLikedStatus());
										}
									}
								}
								
							} else if(code == null || !code.equals("1504")){
								Tools.showToast("获取评论数据失败");
							}
							// This visibility step runs for every non-null response, including
							// failures, and reflects whatever list is currently held.
							if(commentList.size() == 0){
								linear_comment.setVisibility(View.GONE);
							} else {
								linear_comment.setVisibility(View.VISIBLE);
							}
							commentAdapter.notifyDataSetChanged();
						}
						
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						Tools.showToast("获取评论数据失败");
						Log.i("log", "error getComment====================" + error);
					}

				});
	}

	/**
	 * 对评论点赞或取消点赞
	 * 
	 * @param status
	 *            1:点赞；0:取消点赞
	 * @param position
	 *            选中评论的position
	 * @param btnZan 点赞按钮
	 * @param zan 获赞数量
	 */
	private void zanCollect(final String status, final int position, final TextView btnZan, final TextView zan) {
		// Every branch of both callbacks dismisses the progress dialog that is shown here.
		showProgressDialog();
		if(TextUtils.isEmpty(token)){
			token = UserCache.getInstance(CourseDetailActivity2.this).getToken();
		}
		if(TextUtils.isEmpty(user_id)){
			user_id =  UserCache.getInstance(CourseDetailActivity2.this).getUserId();
		}
		// The comment id is looked up by position when the request is sent, so it depends on
		// commentList not having changed since the row was drawn.
		commentId = commentList.get(position).getCommentId();
		ApiClient.laudComment(CourseDetailActivity2.this, user_id, token,
				commentId, shop, type, status, new MyJsonHttpResponseHandler(
						CourseDetailActivity2.this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissProgressDialog();
						Log.i("log", "response laudComment===================="+response.toString());
						if(response != null){
							String code = response.optString("code");
							if (code != null && code.equals("1200")) {
								// On success the local state is flipped according to
								// likedStatusMap, not according to the status that was sent. For
								// example, a stored "0" with a count of 4 becomes "1" and shows
								// "赞5" with the highlighted style.
								if(!"1".equals(likedStatusMap.get(position))){
									likedStatusMap.put(position, "1");
									Tools.showToast("点赞成功");
									zanNums.put(position, zanNums.get(position)+1);
									// The clicked row's TextViews are updated directly, so the row
									// changes without notifyDataSetChanged; getView later redraws
									// it from the same maps.
									zan.setText("赞" + String.valueOf(zanNums.get(position)));
									btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor); //边框
									btnZan.setTextColor(getResources().getColor(R.color.home_color));
									btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
								} else {
									likedStatusMap.put(position, "0");
									Tools.showToast("取消点赞成功");
									zanNums.put(position, zanNums.get(position)-1);
									zan.setText("赞" + String.valueOf(zanNums.get(position)));
									btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15); //边框
									btnZan.setTextColor(getResources().getColor(R.color.font_color_9));
									btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
								}
								
							} else if(code != null && (code.equals("1701") || code.equals("1703")|| code.equals("1702"))){
								doTokenInvalid();
								dismissProgressDialog();
							} else {
								// The failure text depends on the status that was sent: "1" gets
								// the like-failed message, and any other value gets the
								// unlike-failed message.
								if("1".equals(status)){
									Tools.showToast("点赞失败");
								} else {
									Tools.showToast("取消点赞失败");
								}
								dismissProgressDialog();
							}
						} else {
							if("1".equals(status)){
								Tools.showToast("点赞失败");
							} else {
								Tools.showToast("取消点赞失败");
							}
							dismissProgressDialog();
						}

					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissProgressDialog();
						if("1".equals(status)){
							Tools.showToast("点赞失败");
						} else {
							Tools.showToast("取消点赞失败");
						}
						
						Log.i("log", "error laudComment====================" + error);
					}

				});
	}

	/**
	 * 对评论回复
	 */
	private void addCommentReply(final int position) {
		showProgressDialog();
		if(TextUtils.isEmpty(token)){
			token = UserCache.getInstance(CourseDetailActivity2.this).getToken();
		}
		if(TextUtils.isEmpty(user_id)){
			user_id =  UserCache.getInstance(CourseDetailActivity2.this).getUserId();
		}
		// Empty text shows a prompt, dismisses the progress dialog and sends nothing.
		String editContent = edit_content.getText().toString();
		if(TextUtils.isEmpty(editContent)){
			Tools.showToast("请输入回复内容！");
			dismissProgressDialog();
		}else{
			commentId = commentList.get(position).getCommentId();
			ApiClient.addCommentReply(CourseDetailActivity2.this, user_id, token,
					commentId, shop, type, course_id,editContent, new MyJsonHttpResponseHandler(
							CourseDetailActivity2.this) {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							dismissProgressDialog();
							Log.i("log", "response addCommentReply===================="+response.toString());
							if(response != null){
								String code = response.optString("code");
								if (code != null && code.equals("1200")) {
									Tools.showToast("回复成功");
									// After a successful reply the whole comment list is fetched
									// again, so the new reply appears as the server returns it.
									getCommentData();
								} else if(code != null && (code.equals("1701") || code.equals("1703")|| code.equals("1702"))){
									doTokenInvalid();
								} else {
									Tools.showToast("回复失败");
								}
							}
							
						}

						@Override
						public void onFaile(String error) {
							super.onFaile(error);
							dismissProgressDialog();
							Tools.showToast("回复失败");
							Log.i("log", "error addCommentReply====================" + error);
						}

					});
		}
		
	}

	/**
	 * 获得数据，初始化
	 */
	private void initCourseData() {
		// Fills every view from courseData. Expects courseData to be non-null.
		isXFGood = courseData.getIsXFGood();
		// The existing paint flags are OR-ed with the strike-through flag, so other flags already
		// on the text are kept.
		isDiscountByJB = courseData.getIsDiscountByJiabi();
		/**
		 * 课程详情中需要显示 学加加价格、市场价、学加币、学分
		 */
		tv_old_price.setText("¥"+courseData.getOldPrice()); //市场价
		tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间加横线
		// The required credits come from getDreamNumberOut, the same value the buy click sends as
		// "product_price_xf".
		tv_jb_xf_price.setText(courseData.getDreamNumberOut()+"学分");

		if(!TextUtils.isEmpty(courseData.getDreamPrice())){
			tv_current_price.setText("¥"+  courseData.getDreamPrice()); //学加加价格
		}
		
		// The count is parsed and cached only when present; otherwise the cached value from
		// earlier stays in place and still governs the buy check.
		if(!TextUtils.isEmpty(courseData.getRemainBuyNum())){
			remainBuyNum = Integer.parseInt(courseData.getRemainBuyNum());
			UserCache.getInstance(CourseDetailActivity2.this).putRemainBuyNum(remainBuyNum);
		}

		// Loading the image requires both an images object and the injected view.
		if (courseData.getImages() != null && iv_detail_img != null) { // 课程图片
			GlideUtils.showImgSimple(CourseDetailActivity2.this, courseData.getImages().getImgUrl(), iv_detail_img);
		}
		
		tv_detail_name.setText(courseData.getGoodsName()); // 课程名称
		
		if(courseData.getSchool() != null){
			tv_detail_school.setText(courseData.getSchool().getSchoolName());
			// The school name is underlined; tapping it opens the school screen through onUiClick.
			tv_detail_school.getPaint().setFlags(tv_detail_school.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //添加下划线
		}
		if(courseData.getCat()!= null){
			tv_detail_type.setText(courseData.getCat().getCatName());
		}
		//总价值：
		tv_detail_all_price.setText("总价值 " + courseData.getOldPrice()+"元"); 
		if(!TextUtils.isEmpty(courseData.getCurrentPrice())){
			tv_detail_dicount.setText("学加加优惠价 " + courseData.getCurrentPrice()+"元");
		}
		if(!TextUtils.isEmpty(courseData.getOldPrice())){
			tv_old_price.setText("¥"+courseData.getOldPrice());
		}
		tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中间加横线
		
		// The validity row is hidden when the value is empty or "0"; the study-time row below
		// follows the same rule.
		if(TextUtils.isEmpty(courseData.getValidTime()) || courseData.getValidTime().equals("0")){
			linear_limit_time.setVisibility(View.GONE);
		} else {
			tv_time_limit.setText(courseData.getValidTime());
		}
		
		if(TextUtils.isEmpty(courseData.getStudyTime()) || courseData.getStudyTime().equals("0")){
			linear_time_course.setVisibility(View.GONE);
		} else {
			tv_time_course.setText(courseData.getStudyTime());
		}
		
		if(TextUtils.isEmpty(courseData.getUseWay())){ //使用方式
			linear_use_way.setVisibility(View.GONE);
		} else {
			tv_use_way.setText(courseData.getUseWay());
		}
		
		// The score text is parsed as a float for the rating bar; for example, "4.5" shows "4.5分"
		// and 4.5 stars.
		if(!TextUtils.isEmpty(courseData.getCommentScore())){
			tv_detail_count.setText(courseData.getCommentScore()+"分");
			float rating = Float.parseFloat(courseData.getCommentScore());
			ratingBar.setRating(rating);
		}
		collectionId = courseData.getCollectionId();
		// An id of "0" means the course is not a favorite, and any other non-empty id means it is.
		// An empty id leaves isCollect and the icon as they were.
		if(!TextUtils.isEmpty(collectionId)){
			if(collectionId.equals("0")){ // 收藏Id=0：没有收藏
				isCollect = false;
				setRightButtonThirdResourse(R.mipmap.icon_collect);
			} else {
				isCollect = true;
				setRightButtonThirdResourse(R.mipmap.icon_soucan_ok);
			}
		}
		
		if(courseData.getCat() != null){
			tv_course_type.setText(courseData.getCat().getCatName()); //课程类型
		}
		tv_course_ages.setText(courseData.getSuitableAge()); //适合年龄
		tv_course_times.setText(courseData.getCourseService()); //服务时间
		// Units are appended to the raw values; for example, a trial period of "2" shows "2节课" and
		// a duration of "45" shows "45分钟".
		tv_course_listen.setText(courseData.getTrialPeriod()+"节课"); //试听
		tv_course_count.setText(courseData.getHours()+"课时"); //课程
		tv_course_shichang.setText(courseData.getCourseDuration()+"分钟"); //课程时长
		tv_address.setText(courseData.getAddress()); //课程地址
		tv_tell.setText("联系电话："+courseData.getPhone());
		// The raw phone number is kept for the call dialog, separately from the labelled text
		// shown above it.
		number = courseData.getPhone();
		tv_course_special.setText(courseData.getBrief()); //课程描述
		
			// The user's credits line is shown only when the value is non-empty and not "0".
			if(!TextUtils.isEmpty(courseData.getMyIntegral()) && !"0".equals(courseData.getMyIntegral())){
				tv_coupon_money.setVisibility(View.VISIBLE);
				tv_coupon_money.setText("您的学分："+courseData.getMyIntegral());
			}
			
		// The package list is cleared on every load, but the adapter is notified only when the
		// response includes a list.
		groupDetails.clear();
		if (courseData.getGroupDetail() != null) {
			groupDetails.addAll(courseData.getGroupDetail());
			productAdapter.notifyDataSetChanged();
		}
		
		if (goodsDetails != null) {
			goodsDetails.clear();
			if(courseData.getGoodsDetail()!= null){
				goodsDetails.addAll(courseData.getGoodsDetail());
			}
			// initKnowDetail rebuilds the detail rows from goodsDetails. The web view then loads
			// describeUrl, or is hidden when that URL is empty.
			initKnowDetail();
			String wvUrl = courseData.describeUrl;
			if(!TextUtils.isEmpty(wvUrl)){
				wv_info.loadUrl(wvUrl);
			} else {
				wv_info.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * 商品详情
	 */
	private void initKnowDetail() {
		// Existing rows are removed first so that a reload does not add a second copy of them.
		if(linear_list != null){
			linear_list.removeAllViews();
		}
		// Each GoodsDetail becomes one inflated row. Its text is shown only when non-empty, and
		// its image only when detail images exist.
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

				// The image is loaded twice: first as a bitmap only to measure it, then into the
				// view. The row height becomes the screen width times the image's height-to-width
				// ratio; for example, an 800x600 image on a 1080 px screen gives 0.75 x 1080 = 810
				// px.
				Glide.with(this)
						.load(goodsDetail.getDetailImages().getImgUrl())
						.asBitmap().into(new SimpleTarget<Bitmap>() {

							@Override
							public void onResourceReady(Bitmap resource,
									GlideAnimation<? super Bitmap> glideAnimation) {
								// A zero width or height would break the ratio, so the row keeps
								// its layout height in that case.
								if (resource != null && resource.getWidth() != 0 && resource.getHeight() != 0) {
									float hwScale = (float) resource.getHeight()
											/ resource.getWidth(); // 图片的高宽比例
									int heightImage = (int) (hwScale * Tools
											.getScreenWidth(CourseDetailActivity2.this));
									mImg.setVisibility(View.VISIBLE);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT, heightImage);
									mImg.setLayoutParams(params);
								}
							}

						});
				Glide.with(this).load(goodsDetail.getDetailImages().getImgUrl())
						.into(mImg);
			} else {
				mImg.setVisibility(View.GONE);
			}
			// Every row is added, even one whose text and image are both hidden.
			linear_list.addView(child);
		}
	}

	/**
	 * xUtils binds all four view ids to this method, which switches on the clicked id.
	 */
	@OnClick({ R.id.linear_more_comment,R.id.tv_detail_buy , R.id.relative_tell,R.id.tv_detail_school})
	public void onUiClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.relative_tell:
			// Confirming the dialog starts ACTION_CALL with a tel: URI, which places the call
			// directly instead of opening the dialer.
			if(!TextUtils.isEmpty(number)){
				showTipDialogNotitle(number, "呼叫", -1, "取消", -1, new ITipDialogListener() {
					
					@Override
					public void okDialog() {
						Intent intent =new Intent("android.intent.action.CALL",
								Uri.parse("tel:"+number));
						startActivity(intent);
					}
					
					@Override
					public void cancelDialog() {
						
					}
				});
			}
			break;
		case R.id.tv_detail_buy:
			//判断是否登录
			token = UserCache.getInstance(CourseDetailActivity2.this).getToken();
			if(TextUtils.isEmpty(token)){
				doTokenInvalid();
			} else{
				//判断是否可购买
				remainBuyNum = UserCache.getInstance(this).getRemainBuyNum();
				// A cached count below 1, for example 0, shows the over-limit tip and opens no
				// order screen.
				if(remainBuyNum < 1){
					showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
				} else {
					if (courseData != null) {
						if(!ClickUtils.isFastClick()){
							// These extra keys are what the order screen receives. "product_image"
							// and "product_school" are added only when those values exist.
							intent.setClass(CourseDetailActivity2.this, SubmitOrderActivity3.class);
							intent.putExtra("isdiscount_by_jb", isDiscountByJB);
							intent.putExtra("myjiabi", courseData.getTotalJB()); //我的学加币
							intent.putExtra("myintegral", courseData.getMyIntegral()); //我的学分
							intent.putExtra("jb_price", courseData.getJiabiPrice()); //换需要的学加币
							intent.putExtra("shop", shop); //商品属性
							if(courseData.getImages() != null){
								intent.putExtra("product_image", courseData.getImages().getImgUrl());
							}
							intent.putExtra("product_name", courseData.getGoodsName()); // 课程名称
							intent.putExtra("product_id", courseData.getGoodsId()); //商品id
							intent.putExtra("good_type", courseData.getType()); //商品类型
							intent.putExtra("product_price", courseData.getDreamPrice()); //学加加价格
							intent.putExtra("product_price_xf", courseData.getDreamNumberOut()); //所需学分
							intent.putExtra("product_oldprice", courseData.getOldPrice());
							intent.putExtra("isrefundable", courseData.getIsRefundable()); //是否可以退款
							if(courseData.getSchool() != null){
								intent.putExtra("product_school", courseData.getSchool().getSchoolName()); //学校名称
							}
							intent.putExtra("product_times", courseData.getHours()); //课程课时
							intent.putExtra("isbonus", courseData.getIsBonusCourse()); //是否可以使用奖金券
							intent.putExtra("bonus_money", courseData.getRemainBonus());//本课程可抵扣奖金券金额
							intent.putExtra("use_bonus", courseData.getMaxBonusSubstitute());//最多抵扣奖金券金额
							startActivity(intent);
						}
						
					}
				}
			}
			
			break;
		case R.id.tv_detail_school:
			// The school screen opens only when data is loaded, a school exists and
			// ClickUtils.isFastClick() returns false; it is passed type "1" and a fixed shop
			// value.
			if(courseData != null && courseData.getSchool() != null && !ClickUtils.isFastClick()){
				intent.setClass(CourseDetailActivity2.this, SchoolDetailActivity.class);
				intent.putExtra("school_id", courseData.getSchool().getSchoolId());
				intent.putExtra("type", "1");
				intent.putExtra("shop", "xjj");
				startActivity(intent);
			}
			
			break;
		case R.id.linear_more_comment:
			if(!ClickUtils.isFastClick()){
				intent.setClass(CourseDetailActivity2.this, CommentMoreListActivity.class);
				intent.putExtra("shop", shop);
				intent.putExtra("type", type);
				intent.putExtra("good_id", course_id);
				// The comment screen gets the same shop, type and course id that this screen uses
				// for its own requests.
				startActivityForResult(intent, REQUEST_COMMENT_MORE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity result redraws the comment rows from the data already held.
		if(commentAdapter != null){
			commentAdapter.notifyDataSetChanged();
		}
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			default:
				break;
			}
		}

	}

	/**
	 * 套餐内容列表
	 * 
	 */
	class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// getItem and getItemId return placeholders; getView reads groupDetails directly by
			// position.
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
			// Each row is inflated once, and its views are kept in a ViewHolder stored in the tag
			// so recycled rows can reuse them.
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
			// Units are added to the raw fields; for example, an item count of "3" shows "3份" and
			// a price of "200" shows "价值200元".
			holder.mNum.setText(groupDetail.getItemNum() + "份");
			holder.mPrice.setText("价值" + groupDetail.getItemprice() + "元");

			return convertView;
		}

		class ViewHolder {
			TextView mproductName; // 产品名称
			TextView mNum;
			TextView mPrice; // 产品价格
		}
	}

	/**
	 * 评论列表
	 * 
	 */
	class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows commentList, which getCommentData may replace as a whole.
			return commentList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_detail_comment, null);
				holder.mImg = (CircleImageView) convertView
						.findViewById(R.id.item_comment_image);
				holder.mUserName = (TextView) convertView
						.findViewById(R.id.item_comment_user);
				holder.mTime = (TextView) convertView
						.findViewById(R.id.item_comment_time);
				holder.mRatingBar = (RatingBar) convertView
						.findViewById(R.id.rating_item_comment);
				holder.mScore = (TextView) convertView
						.findViewById(R.id.item_tv_comment);
				holder.mCotent = (TextView) convertView
						.findViewById(R.id.item_comment_cotent);
				holder.mNum = (TextView) convertView
						.findViewById(R.id.item_tv_num);
				holder.mZan = (TextView) convertView
						.findViewById(R.id.item_tv_zan);
				holder.mBtnZan = (TextView) convertView
						.findViewById(R.id.item_btn_zan);
				holder.mBtnComment = (TextView) convertView
						.findViewById(R.id.item_btn_comment);
				holder.mImgsGrid = (NoScrollGridView) convertView.findViewById(R.id.gridview_comment_img);
				holder.viewDivider = convertView.findViewById(R.id.view_divider);
				
				holder.linear_reply = (LinearLayout) convertView.findViewById(R.id.linear_reply); 
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Comment comment = commentList.get(position);
			if(comment.getUser()!= null){
				// The reply button is shown only when the logged-in user wrote the comment; a
				// comment without a user never shows it.
				if(!user_id.equals(comment.getUser().getUserId())){ //判断当前用户与评论发表人是否为同一人
					holder.mBtnComment.setVisibility(View.GONE);
				} else {
					holder.mBtnComment.setVisibility(View.VISIBLE);
				}
				
				holder.mUserName.setText(comment.getUser().getNickname()); //发表用户昵称
				GlideUtils.showImgSimple(CourseDetailActivity2.this, comment.getUser().getHeadimgurl(), holder.mImg); //发表用户头像
			} else {
				holder.mBtnComment.setVisibility(View.GONE);
			}
			holder.mTime.setText(comment.getCommentTime());//评论时间
			holder.mCotent.setText(comment.getCommentContent());//评论内容
			// The count comes from zanNums by position, not from the comment object, so it
			// includes like changes made on this screen.
			holder.mZan.setText("赞" + String.valueOf(zanNums.get(position)));//获赞数量
			// A null score becomes an empty string, and a trailing "分" is removed before being
			// added back; for example, "4分" becomes "4", then shows "4分" with 4 stars. The rating
			// bar is set only when the score is non-empty.
			String commentScore = comment.getCommentScore() == null ? "" : comment.getCommentScore();
			if(commentScore.contains("分")){
			commentScore =	commentScore.replace("分", "");
			}
			holder.mScore.setText(commentScore+"分"); //打分评论
			if(!TextUtils.isEmpty(commentScore)){
				float rating = Float.parseFloat(commentScore);
				holder.mRatingBar.setRating(rating);
			}
			
			holder.mImgsGrid.setAdapter(new ImageAdapter(comment.getImages()));//评论图片
			// Each row's grid gets its own adapter holding that comment's images.
			images = comment.getImages();
			// The grid is shown only when this comment has at least one image.
			if(images != null && images.size() > 0){
				holder.mImgsGrid.setVisibility(View.VISIBLE);
			} else {
				holder.mImgsGrid.setVisibility(View.GONE);
			}
			//判断评论是否点赞
			if("1".equals(likedStatusMap.get(position))){
				// Both branches set the background, the text color and the icon, so a recycled row
				// never keeps the previous comment's like style.
				holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor); //边框
				holder.mBtnZan.setTextColor(getResources().getColor(R.color.home_color));
				holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null); //图标样式
			} else{
				holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15); //边框
				holder.mBtnZan.setTextColor(getResources().getColor(R.color.font_color_9));
				holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
			}
			
			// Replies are rebuilt on every bind because recycled rows still hold the previous
			// comment's reply views.
			initReply(holder.linear_reply, position); //初始化回复数据
			// A final copy lets the listener below reach this row's like button and count view.
			final ViewHolder holder1 = holder;
			// A new listener is set on every bind, so it captures this row's current position and
			// views.
			holder.mBtnZan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the exact value "1" sends an unlike request ("0"). Any other stored value,
					// including null, sends a like ("1").
					if(!"1".equals(likedStatusMap.get(position))){
						zanCollect("1", position,holder1.mBtnZan, holder1.mZan);
					} else {
						zanCollect("0", position,holder1.mBtnZan,holder1.mZan);
					}
				}
			});

			// The button is visible only to the comment's author, so only that user can open the
			// reply dialog from here.
			holder.mBtnComment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showCommentDialog(position);
				}
			});

			return convertView;
		}
		
		/**
		 * 回复列表
		 * @param linear_reply
		 */
		public void initReply(LinearLayout linear_reply, final int postion) {
			// Clearing first keeps recycled rows from showing replies left over from another
			// comment.
			if(linear_reply != null){
				linear_reply.removeAllViews();
			}
			final Comment comment = commentList.get(postion);
			Comment.CommentReplys commentReplys = comment.getCommentReplys();
			if(commentReplys != null){
				List<Comment.CommentReplys.CommentReply> commentReply = commentReplys.getCommentReply();
				if(commentReply != null && commentReply.size() >0){
					for (int i = 0; i <commentReply.size() ; i++) {
						View child = getLayoutInflater().inflate(R.layout.item_detail_comment_reply, null);
						TextView mCotent = (TextView) child
								.findViewById(R.id.item_tv_cotent);
						String userName;
						// A reply written by the comment's author is labelled with that author's
						// nickname and "："; any other reply is labelled as a merchant response.
						// StringFormatUtils receives the full text, the label and a color.
						if(comment.getUser() != null && commentReply.get(i).getUserId().equals(comment.getUser().getUserId())){
							userName = comment.getUser().getNickname() +"：";
						} else {
							userName = "商家回应：";
						}
						String wholeStr = userName + commentReply.get(i).getCommentReplyContnet();
						StringFormatUtils spanStr = new StringFormatUtils(CourseDetailActivity2.this, wholeStr, userName, R.color.color_66afff).fillColor();
						mCotent.setText(spanStr.getResult());
						
						// Reply lines are clickable to open the reply dialog only for the
						// comment's own author.
						if(comment.getUser() != null && user_id.equals(comment.getUser().getUserId())){ //判断当前用户是否为评论发表者
							mCotent.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									showCommentDialog(postion);
								}
							});
						}
						
						linear_reply.addView(child);
					}
				}
				
			}
		}
		
		/**
		 * Created on the first dialog and attached to linear_main. Its listener is kept for all
		 * later dialogs and acts on whatever the dialog field holds at that moment.
		 */
		private SoftKeyboardStateHelper softKeyboardStateHelper;

		/**
		 * 回复商家评论
		 */
		public void showCommentDialog(final int position) {
			// Each call builds a new Dialog and overwrites the dialog field.
			dialog = new Dialog(CourseDetailActivity2.this,
					R.style.PopupAnimation);

			final View view = getLayoutInflater().inflate(
					R.layout.dialog_edit_text, null);
			TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);
			edit_content = (EditText) view.findViewById(R.id.et_content);
			edit_content.requestFocus();

			// 弹出键盘
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) edit_content
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 300);

			// Because of this null check, only one listener is ever added. Closing the keyboard
			// dismisses the current dialog, and both keyboard events refresh the comment list.
			if(softKeyboardStateHelper == null){
				softKeyboardStateHelper = new SoftKeyboardStateHelper(CourseDetailActivity2.this.findViewById(R.id.linear_main));
				softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
					@Override
					public void onSoftKeyboardOpened(int keyboardHeightInPx) {
						if(commentAdapter != null){
							commentAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onSoftKeyboardClosed() {
						if(dialog != null){
							dialog.dismiss();
							if(commentAdapter != null){
								commentAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}

			/** 加入点击软件盘回车键发送请求 */
			edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
											  KeyEvent event) {
					// A send action, a done action or an Enter key-down submits the reply; empty
					// text is ignored. Returning false lets the default editor handling continue.
					if (actionId == EditorInfo.IME_ACTION_SEND
							|| actionId == EditorInfo.IME_ACTION_DONE
							|| (event != null
							&& KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event
							.getAction() == KeyEvent.ACTION_DOWN)) {
						if (!StringUtils.isEmpty(edit_content.getText().toString())) {
							if(dialog != null){
								dialog.dismiss();
								
							}
							addCommentReply(position);
						}
					}
					return false;
				}
			});

			// 提交回复
			tv_commit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(dialog != null){
						dialog.dismiss();
						
					}
					// The commit button does not check for empty text; addCommentReply does that
					// and shows its own prompt.
					addCommentReply(position);
				}
			});

			// The dialog sits at the bottom of the window and is as wide as DisplayUtil's display
			// width.
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					DisplayUtil.getDisplayMetrics().x,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			dialog.setContentView(view, params);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}

		class ViewHolder {
			CircleImageView mImg; // 评论用户头像
			TextView mUserName; // 评论用户名称
			TextView mTime; // 评论时间
			RatingBar mRatingBar; // 评分的星星
			TextView mScore; // 评分分数
			TextView mCotent; // 评论内容
			TextView mNum; // 评论次数
			TextView mZan;
			NoScrollGridView mImgsGrid; //评论图片
			TextView mBtnZan; // 点赞按钮
			TextView mBtnComment; // 评论按钮
			View viewDivider;

			LinearLayout linear_reply; //回复
		}
	}
	
	/**
	 * EventBus
	 * @param type
	 */
	public void onEventMainThread(String type) {
		// By the greenrobot EventBus naming convention, onEventMainThread receives posted String
		// events on the main thread. Strings other than the two cases below are ignored.
		Log.i("log", "接收到EventBus          coursedetailactivity");
		switch(type){
			case "type_comment":
				Log.i("log", "收到EventBus 刷新课程评论列表");
				getCommentData();
				break;
			case "type_bonus_change":
				Log.i("log", "收到EventBus 刷新课程数据");
				// The flag must be set before the reload so that the next successful response
				// stores the new totals and posts the change event.
				isJbOrXfChange = true;
				getCourseDetailData(course_id);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog is dismissed and the EventBus registration is removed. The web view
		// is then taken out of linear_main before destroy is called on it.
		dismissProgressDialog();
		EventBus.getDefault().unregister(this);
		if (iv_detail_img != null) {
			iv_detail_img = null;
		}
		if (goodsDetails != null) {
			goodsDetails = null;
		}
		linear_main.removeView(wv_info);
		wv_info.destroy();
	}
	
	/**
	 * The adapter for a comment's image grid. It reads the images list it was created with.
	 */
	class ImageAdapter extends BaseAdapter{

		/**
		 * Starts as an empty list, so getCount returns 0 when the adapter is built with no list or
		 * with a null list.
		 */
		private List<Comment.Image> images = new ArrayList<Comment.Image>();

		ImageAdapter() {
		}

		/**
		 * A non-null list is used as passed, so the grid shows that comment's images.
		 */
		ImageAdapter(List<Comment.Image> images) {
			if (images != null) {
				this.images = images;
			}
		}

		@Override
		public int getCount() {
			// The cell count is the image list size; each cell reads its image by position in
			// getView.
			return images.size();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_image2, null);
				holder.mImg = (ImageView) convertView
						.findViewById(R.id.iv_picture);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An image with an empty URL hides its view; a valid URL makes it visible again.
			if(!TextUtils.isEmpty(images.get(position).getImgUrl())){
				holder.mImg.setVisibility(View.VISIBLE);
				// GlideUtils loads the URL into the reused view, replacing any image left from an
				// earlier cell.
				GlideUtils.showImgSimple(CourseDetailActivity2.this, images.get(position).getImgUrl(), holder.mImg);
			} else {
				holder.mImg.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView mImg;
		}
	}
}
