/*
 * Shows a paged, pull-to-refresh list of comments for the item named by the launching intent, and
 * lets the user like or unlike a comment and reply to it through a bottom dialog. onRefresh and
 * onLoadMore set currentPage and isRefresh, then getCommentData either replaces or appends
 * commentList and rebuilds the position-keyed like counts and like states. Every request result
 * ends in a message to getDataResultHandler, which stops the list's refresh and load-more
 * indicators. A successful like or reply resets to page one and reloads, so the server's counts
 * replace the local ones.
 */
package com.syderel.educate.qusaye.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.my.flush.MListView;
import com.syderel.educate.R;
import com.syderel.educate.base.AppManager;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.model.Comment;
import com.syderel.educate.qusaye.model.CommentData;
import com.syderel.educate.utils.DisplayUtil;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.SoftKeyboardStateHelper;
import com.syderel.educate.utils.StringFormatUtils;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollGridView;
import com.syderel.educate.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论列表
 */
public class CommentMoreListActivity extends TitleBarBaseActivity implements MListView.IXListViewListener {
	/**
	 * Intent extra keys; onCreate reads "type" and "good_id" as literals equal to these values,
	 * and base_id through CODE_BASEID.
	 */
	public static final String CODE_TYPE = "type";
	public static final String CODE_GOOD_ID = "good_id";
	public static final String CODE_BASEID = "base_id";
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity.
	 */
	public static CommentMoreListActivity instance;
	@ViewInject(R.id.lv_orderList) public MListView commentListView;

	private CommentAdapter commentListAdapter;//评论适配器
	private ImageAdapter imageAdapter;//图片适配器
	private List<Comment> commentList = new ArrayList<>();//评论列表
	private List<Comment.Image> images = new ArrayList<>();//图片列表
	private int totalNum;//评论总数
	/**
	 * Rewritten for every row after each successful load but never cleared, so after a shorter
	 * reload, keys beyond the list's end keep old values.
	 */
	private Map<Integer, Integer> zanNums = new HashMap<>();//键为评论位置,值为赞的个数
	private Map<Integer, String> likedStatusMap = new HashMap<>();//键为评论位置,值为当前赞的状态
	private String token = "";
	private String user_id = "";
	private String shop = "";
	private String type = "";
	private String good_id = "";
	private String commentId = "";
	private String actBaseId = "";
	/**
	 * One-based page number; onLoadMore raises it before the request, and a failed load-more
	 * lowers it again in onSuccess.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Chooses replace (true) or append (false) in getCommentData; an appended page sets it back to
	 * true.
	 */
	public boolean isRefresh = true;//是否是刷新
	public boolean isZan = true;//是否是赞
	private EditText edit_content;

	/**
	 * Values sent to getDataResultHandler; 1001 is also sent and matches no case, so it only stops
	 * the indicators.
	 */
	public static final int GET_DATA_SUCCESS = 2001;
	public static final int GET_DATA_FAIL = 2002;
	public static final int NO_MORE_DATA = 2003;

	@Override
	public int setContentContainer() {
		return R.layout.activity_comment_list;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("评论列表");
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		instance = this;
		AppManager.getInstance().addActivity(this);
		Intent intent = getIntent();
		shop = intent.getStringExtra("shop");
		type = intent.getStringExtra("type");
		good_id = intent.getStringExtra("good_id");
		actBaseId = intent.getStringExtra(CODE_BASEID);
		init();
	}

	/**
	 * The adapter is attached before any data arrives, so the list renders empty until the first
	 * response; with no cached token, no request is made.
	 */
	public void init() {
		commentListView.setXListViewListener(this);
		commentListView.setPullLoadEnable(true);
		commentListView.setPullRefreshEnable(true);
		commentListView.setSelector(R.color.transparent);
		commentListAdapter = new CommentAdapter();
		commentListView.setAdapter(commentListAdapter);
		imageAdapter = new ImageAdapter();
		token = UserCache.getInstance(this).getToken();
		user_id = UserCache.getInstance(this).getUserId();
		if (StringUtils.isEmpty(token)) {
			doTokenInvalid();
		} else {
			getCommentData();
		}
	}

	/**
	 * 获取评论数据
	 */
	private void getCommentData() {
		showProgressDialog();
		user_id = UserCache.getInstance(this).getUserId();
		// Requests one page of currentPage and pageSize rows, for example page 2 of 10 rows; the
		// user id is re-read from the cache on each call.
		ApiClient.getComment(this, user_id, good_id, shop, type, "" + currentPage, "" + pageSize, "1", "10000", new MyJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				dismissProgressDialog();
				Log.i("log", "response getComment====================" + response);
				if (response == null) {
					if (!isRefresh) {
						currentPage--;
					}
					getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
				} else {
					String code = response.optString("code");
					// On a load-more whose code is not "1200", the page counter is rolled back so
					// the next pull asks for the same page again, for example 2 back to 1.
					if (!isRefresh && (code == null || !code.equals("1200"))) {
						currentPage--;
					}
					if (null != code && code.equals("1200")) {
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							CommentData commentData = JsonUtil.getObject(data.toString(), CommentData.class);
							if (commentData != null) {
								totalNum = commentData.getCommentTotalNum();
								// A refresh replaces the whole list; a load-more appends, so
								// totalNum and the list size together decide whether another page
								// exists.
								if (isRefresh) {
									if (commentList != null && commentData.getComment() != null) {
										commentList.clear();
										commentList.addAll(commentData.getComment());
									}
								} else {
									isRefresh = true;
									if (commentList != null && commentData.getComment() != null) {
										commentList.addAll(commentData.getComment());
									}
									Tools.showToast(
											getResources().getString(R.string.load_more_success));
								}
								// Counts and states are rebuilt for every row, not just the new
								// page, so positions stay aligned after an append; an empty like
								// count becomes 0, and a non-numeric one throws from
								// Integer.parseInt.
								for (int i = 0; i < commentList.size(); i++) {
									int zanNum = 0;
									if (!TextUtils.isEmpty(commentList.get(i).getLikedQuantity()))
										zanNum = Integer.parseInt(commentList.get(i).getLikedQuantity());
									zanNums.put(i, zanNum);
									likedStatusMap.put(i, commentList.get(i).getLikedStatus());
								}
							}
						}
						getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
					} else if (null != code && code.equals("1504")) {
						if (commentList != null) {
							commentList.clear();
						}
						Tools.showToast(
								getResources().getString(R.string.no_data2));
						getDataResultHandler.sendEmptyMessage(1001);
					} else if (null != code && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
						doTokenInvalid();
						getDataResultHandler.sendEmptyMessage(1001);
					} else {
						getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
					}
					// Runs for every non-null response, whatever the code: with pageSize 10, an
					// empty list disables load-more, 7 rows hide the tip and disable it, and 10 or
					// more enable it.
					if (commentList.size() == 0) {
						commentListView.setPullLoadEnable(false);
						commentListView.setBackgroundColor(getResources().getColor(R.color.transparent));
					} else if (commentList.size() < pageSize) {
						commentListView.setLoadTipVisible(false);
						commentListView.setPullLoadEnable(false);
					} else {
						commentListView.setLoadTipVisible(true);
						commentListView.setPullLoadEnable(true);
					}
					if (commentListAdapter != null)
						commentListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissProgressDialog();
				Tools.showToast("获取数据失败");
				commentListView.setPullLoadEnable(false);
				commentListView.setBackgroundColor(getResources().getColor(R.color.transparent));
				getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
				Log.i("log", "error getComment====================" + error);
			}
		});
	}

	/**
	 * 赞收藏
	 */
	private void zanCollect(final String status, final int position, final TextView btnZan, final TextView zan) {
		showProgressDialog();
		if (TextUtils.isEmpty(token)) {
			token = UserCache.getInstance(this).getToken();
		}
		if (TextUtils.isEmpty(user_id)) {
			user_id = UserCache.getInstance(this).getUserId();
		}
		// The comment id is read from the current list, so position must still be valid when the
		// click arrives.
		commentId = commentList.get(position).getCommentId();
		ApiClient.laudComment(this, user_id, token, commentId, shop, type, status, new MyJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.i("log", "response laudComment====================" + response);
				if (response != null) {
					String code = response.optString("code");
					if (null != code && code.equals("1200")) {
						EventBus.getDefault().post("type_comment");
						isRefresh = true;
						currentPage = 1;
						// The branch follows the local state map, not the status argument: a row
						// not marked "1" becomes liked, otherwise unliked.
						if (!"1".equals(likedStatusMap.get(position))) {
							likedStatusMap.put(position, "1");
							Tools.showToast("点赞成功");
							// Reloads page one, which rebuilds likedStatusMap and zanNums from the
							// server; the button styling below is set at once so it changes before
							// that response arrives.
							getCommentData();
							btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
							btnZan.setTextColor(getResources().getColor(R.color.home_color));
							btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
						} else {
							likedStatusMap.put(position, "0");
							Tools.showToast("取消点赞成功");
							getCommentData();
							btnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
							btnZan.setTextColor(getResources().getColor(R.color.font_color_9));
							btnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
						}
					} else if (null != code && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
						//token失效重新登录
						doTokenInvalid();
						// On success the progress dialog is left to the reload in getCommentData,
						// which shows and dismisses its own; the other paths dismiss it here.
						dismissProgressDialog();
					} else {
						if ("1".equals(status))
							Tools.showToast("点赞失败");
						else
							Tools.showToast("取消点赞失败");
						dismissProgressDialog();
					}
				} else {
					if ("1".equals(status))
						Tools.showToast("点赞失败");
					else
						Tools.showToast(
								"取消点赞失败");
					dismissProgressDialog();
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				dismissProgressDialog();
				if ("1".equals(status))
					Tools.showToast("点赞失败");
				else
					Tools.showToast("取消点赞失败");
				Log.i("log", "error laudComment====================" + error);
			}
		});
	}

	/**
	 * 评论追评
	 */
	private void addCommentReply(final int position) {
		showProgressDialog();
		if (TextUtils.isEmpty(token)) {
			token = UserCache.getInstance(this).getToken();
		}
		if (TextUtils.isEmpty(user_id)) {
			user_id = UserCache.getInstance(this).getUserId();
		}
		String editContent = edit_content.getText().toString();
		// Empty text shows a prompt and sends nothing.
		if (TextUtils.isEmpty(editContent)) {
			dismissProgressDialog();
			Tools.showToast("请输入回复内容！");
		} else {
			commentId = commentList.get(position).getCommentId();
			ApiClient.addCommentReply(this, user_id, token, commentId, shop, type, good_id, editContent, new MyJsonHttpResponseHandler(this) {

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					dismissProgressDialog();
					Log.i("log", "response addCommentReply====================" + response);
					// A null response only dismisses the progress dialog and shows no message.
					if (response != null) {
						String code = response.optString("code");
						if (null != code && code.equals("1200")) {
							EventBus.getDefault().post("type_comment");
							isRefresh = true;
							currentPage = 1;
							Tools.showToast("回复成功");
							// After a reply, page one is reloaded so the new reply appears through
							// initReply.
							getCommentData();
						} else if (null != code && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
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

	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 1;
		if (TextUtils.isEmpty(token)) {
			token = UserCache.getInstance(this).getToken();
		}
		if (TextUtils.isEmpty(user_id)) {
			user_id = UserCache.getInstance(this).getUserId();
		}
		if (StringUtils.isEmpty(token)) {
			doTokenInvalid();
		} else {
			getCommentData();
		}
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		currentPage++;
		if (TextUtils.isEmpty(token)) {
			token = UserCache.getInstance(this).getToken();
		}
		if (TextUtils.isEmpty(user_id)) {
			user_id = UserCache.getInstance(this).getUserId();
		}
		if (commentList.size() < totalNum) {
			getCommentData();
		} else {
			getDataResultHandler.sendEmptyMessage(NO_MORE_DATA);
		}
	}

	/**
	 * Runs on the main thread; both indicators are stopped whatever the message, and only failure
	 * and no-more-data show a toast.
	 */
	private Handler getDataResultHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (commentListView != null) {
				commentListView.stopLoadMore();
				commentListView.stopRefresh();
			}
			switch (msg.what) {
				case GET_DATA_FAIL:
					Tools.showToast("获取订单数据失败！");
					break;
				case NO_MORE_DATA:
					Tools.showToast(getResources().getString(R.string.no_more_data));
					break;
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		if (instance == this)
			instance = null;
	}

	/**
	 * Binds one comment per row; like counts and states come from the position-keyed maps, not
	 * from the Comment itself.
	 */
	class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return commentList.size();
		}

		/**
		 * Returns null and 0 for every position, so callers must index commentList directly.
		 */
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
			final ViewHolder holder;
			// Standard holder reuse: a recycled row keeps its holder in the tag, so every field
			// below must be reset on each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_detail_comment, null);
				holder.mImg = (CircleImageView) convertView.findViewById(R.id.item_comment_image);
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
				holder.viewDivider = (View) convertView.findViewById(R.id.view_divider);
				holder.linear_reply = (LinearLayout) convertView.findViewById(R.id.linear_reply);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Comment comment = commentList.get(position);
			String baseId = UserCache.getInstance(CommentMoreListActivity.this).getBaseId();
			// The reply button shows when the signed-in user wrote the comment, or when the cached
			// base id equals the base_id extra.
			if ((comment.getUser() != null && user_id.equals(comment.getUser().getUserId())) || baseId.equals(actBaseId))
				holder.mBtnComment.setVisibility(View.VISIBLE);
			else
				holder.mBtnComment.setVisibility(View.GONE);
			if (comment.getUser() != null) {
				holder.mUserName.setText(comment.getUser().getNickname());
				GlideUtils.showImgSimple(CommentMoreListActivity.this, comment.getUser().getHeadimgurl(), holder.mImg);
			}
			holder.mTime.setText(comment.getCommentTime());
			holder.mCotent.setText(comment.getCommentContent());
			holder.mZan.setText("赞" + String.valueOf(zanNums.get(position)));
			// A score such as "4.5分" is stripped to "4.5", shown as "4.5分" and rated 4.5; an empty
			// score shows "分" and leaves the rating bar as it was.
			String s = comment.getCommentScore() == null ? "" : comment.getCommentScore();
			if (s.contains("分")) {
				s = s.replace("分", "");
			}
			holder.mScore.setText(s + "分");
			if (!TextUtils.isEmpty(s)) {
				float rat = Float.parseFloat(s);
				holder.mRatingBar.setRating(rat);
			}

			// Each grid gets its own ImageAdapter holding this row's images, so a later redraw
			// still shows the pictures of the row it belongs to.
			images = comment.getImages();
			if (images != null && images.size() > 0) {
				holder.mImgsGrid.setVisibility(View.VISIBLE);
				ImageAdapter rowImageAdapter = new ImageAdapter();
				rowImageAdapter.images = images;
				holder.mImgsGrid.setAdapter(rowImageAdapter);
			} else
				holder.mImgsGrid.setVisibility(View.GONE);

			// Styles the like button from the local state map, the same styles zanCollect applies
			// after a toggle.
			if ("1".equals(likedStatusMap.get(position))) {
				holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15_homecolor);
				holder.mBtnZan.setTextColor(getResources().getColor(R.color.home_color));
				holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_yizan), null, null, null);
			} else {
				holder.mBtnZan.setBackgroundResource(R.drawable.shape_stroke_radius_15);
				holder.mBtnZan.setTextColor(getResources().getColor(R.color.font_color_9));
				holder.mBtnZan.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_zan), null, null, null);
			}
			// Reply rows are rebuilt on every bind because the container may come from a recycled
			// row.
			initReply(holder.linear_reply, position);
			// Listeners are set again on each bind so a recycled row acts on its current position.
			holder.mBtnZan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status "0" is sent only when the row is known to be liked ("1"). Any other
					// value, including a position with no entry, sends "1".
					if (!"1".equals(likedStatusMap.get(position))) {
						zanCollect("1", position, holder.mBtnZan, holder.mZan);
					} else {
						zanCollect("0", position, holder.mBtnZan, holder.mZan);
					}
				}
			});
			holder.mBtnComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCommentDialog(position);
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder {
			CircleImageView mImg;
			TextView mUserName;
			TextView mTime;
			RatingBar mRatingBar;
			TextView mScore;
			TextView mCotent;
			TextView mNum;
			TextView mZan;
			TextView mBtnZan;
			TextView mBtnComment;
			LinearLayout linear_reply;
			NoScrollGridView mImgsGrid;
			View viewDivider;
		}

		/**
		 * 初始化商家回复
		 */
		public void initReply(LinearLayout linear_reply, int postion) {
			// Clears the previous row's replies before adding this one's.
			if (linear_reply != null) {
				linear_reply.removeAllViews();
			}
			Comment comment = commentList.get(postion);
			Comment.CommentReplys commentReply = comment.getCommentReplys();
			if (commentReply != null) {
				List<Comment.CommentReplys.CommentReply> replys = commentReply.getCommentReply();
				if (replys != null && replys.size() > 0) {//有评论
					for (int i = 0; i < replys.size(); i++) {
						View child = getLayoutInflater().inflate(R.layout.item_detail_comment_reply, null);
						TextView mCotent = (TextView) child.findViewById(R.id.item_tv_cotent);
						String tag;
						if (comment.getUser() != null && replys.get(i).getUserId().equals(comment.getUser().getUserId())) {
							tag = comment.getUser().getNickname() + "：";
						} else {
							tag = "商家回应：";
						}
						String wholeStr = tag + replys.get(i).getCommentReplyContnet();
						// The whole text, the label and a color resource go to StringFormatUtils,
						// whose result is set as the line's text.
						StringFormatUtils strForm = new StringFormatUtils(CommentMoreListActivity.this, wholeStr, tag, R.color.color_66afff).fillColor();
						mCotent.setText(strForm.getResult());
						linear_reply.addView(child);
					}
				}
			}
		}

		/**
		 * Holds the most recent dialog, which the keyboard-close listener and the submit paths
		 * dismiss.
		 */
		private Dialog dialog;
		/**
		 * Created once per adapter and registered once, so repeated dialogs do not stack
		 * listeners.
		 */
		private SoftKeyboardStateHelper softKeyboardStateHelper;

		/**
		 * 评论追评dialog
		 */
		public void showCommentDialog(final int position) {
			// Builds a new dialog on every call and points edit_content at its input field, which
			// addCommentReply later reads.
			dialog = new Dialog(CommentMoreListActivity.this, R.style.PopupAnimation);
			View view = getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
			TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);
			edit_content = (EditText) view.findViewById(R.id.et_content);
			edit_content.requestFocus();
			// Opens the keyboard after 300 ms, giving the dialog time to appear and the field time
			// to take focus.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) edit_content.getContext().
							getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 300);
			if (softKeyboardStateHelper == null) {
				softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.linear_main));
				softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
					@Override
					public void onSoftKeyboardOpened(int keyboardHeightInPx) {
					}

					@Override
					public void onSoftKeyboardClosed() {
						// Closing the keyboard dismisses the current dialog, so the input closes
						// together with the keyboard.
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
			edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					//根据actionId和event判断用户是否按下回车
					if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
							(null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
						// Send, Done or an Enter key-down submits only non-empty text; returning
						// false leaves the event to the default handling.
						if (!StringUtils.isEmpty(edit_content.getText().toString())) {
							if (dialog != null) {
								dialog.dismiss();
							}
							addCommentReply(position);
						}
					}
					return false;
				}
			});
			// The button submits even with empty text; addCommentReply then shows the prompt and
			// sends nothing.
			tv_commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					addCommentReply(position);
				}
			});
			//从底部进入
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			// Width is taken from DisplayUtil's display metrics and height wraps the content, with
			// the dialog placed at the bottom.
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(DisplayUtil.getDisplayMetrics().x, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setContentView(view, p);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * Shows one comment's pictures in a row's grid; getView assigns that row's list to a new
	 * instance.
	 */
	class ImageAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount is 0 until a row assigns its list.
		 */
		private List<Comment.Image> images = new ArrayList<>();

		@Override
		public int getCount() {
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
				convertView = getLayoutInflater().inflate(R.layout.item_image2, null);
				holder.mImg = (ImageView) convertView.findViewById(R.id.iv_picture);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An image with an empty URL is hidden rather than loaded.
			if (!TextUtils.isEmpty(images.get(position).getImgUrl())) {
				holder.mImg.setVisibility(View.VISIBLE);
				GlideUtils.showImgSimple(CommentMoreListActivity.this, images.get(position).getImgUrl(), holder.mImg);
			} else
				holder.mImg.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			ImageView mImg;
		}
	}

}
