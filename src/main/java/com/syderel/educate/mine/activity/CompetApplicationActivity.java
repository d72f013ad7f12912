/*
 * Shows the signed-in user's applications as a paged pull-to-refresh list, and opens a detail
 * screen for a tapped row. init wires the list and adapter, reads the token and user id from
 * UserCache, and then either calls doTokenInvalid or fetches page 1. onRefresh and onLoadMore set
 * isRefresh and currentPage before calling getApplyCompetList. Its callback replaces or extends
 * applyCompetDatas, updates the load-more state and posts a message to getDataResultHandler. That
 * handler stops the list's refresh and load indicators and shows a toast for failure or for no
 * more data. The adapter reads applyCompetDatas directly, so it is notified after each change.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.my.flush.MListView;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.eventbus.BaseJsonEvent;
import com.syderel.educate.mine.model.CompetApplicationData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompetApplicationActivity extends TitleBarBaseActivity implements
		MListView.IXListViewListener {
	/**
	 * Backing list shared by the adapter and the response callback. It is only cleared or appended
	 * to and never reassigned, so the adapter always reads the same instance.
	 */
	private List<CompetApplicationData.Good> applyCompetDatas = new ArrayList<CompetApplicationData.Good>();
	private ApplyListAdapter applyListAdapter;
	@ViewInject(R.id.lv_orderList)
	public MListView applyCompetList;
	private String token = "";
	private String user_id = "";
	/**
	 * 1-based page number sent with each request. onRefresh resets it to 1 and onLoadMore
	 * increments it. It is rolled back when a load-more is refused or fails.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Total count from the last successful response, which onLoadMore compares against the list
	 * size. It starts at 0, so a load-more before any response arrives reports no more data (0 < 0
	 * is false).
	 */
	private int totalNum;
	public static CompetApplicationActivity instance;
	public static final int GET_DATA_SUCCESS = 2001;
	public static final int GET_DATA_FAIL = 2002;
	public static final int NO_MORE_DATA = 2003;
	/**
	 * True means replace the list (first load or pull-to-refresh) and false means append
	 * (load-more). The success callback sets it back to true after appending.
	 */
	public boolean isRefresh = true;

	@Override
	public int setContentContainer() {
		return R.layout.activity_comment_list;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("我的报名");
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();

	}

	public void init() {
		applyCompetList.setXListViewListener(this);
		applyCompetList.setPullLoadEnable(true);
		applyCompetList.setPullRefreshEnable(true);
		applyListAdapter = new ApplyListAdapter();
		applyCompetList.setAdapter(applyListAdapter);
		applyCompetList
				.setOnItemClickListener(new NoDoubleItemClickListener() {

					@Override
					public void onNoDoubleItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The tapped position is offset by one against applyCompetDatas; for
						// example, position 3 opens the entry at index 2.
						CompetApplicationData.Good applyCompet = applyCompetDatas
								.get(position - 1);
						if (applyCompet != null) {
							Intent intent = new Intent();
							intent.setClass(CompetApplicationActivity.this,
									CompetApplyDetailActivity.class);
							// Only the application id is passed, and the detail screen requests
							// everything else itself.
							intent.putExtra(
									CompetApplyDetailActivity.CODE_APPLICATION_ID,
									applyCompet.getApplicationId());
							startActivity(intent);
						}

					}
				});
		token = UserCache.getInstance(this).getToken();
		user_id = UserCache.getInstance(this).getUserId();
		// With no cached token no request is made, and doTokenInvalid takes over.
		if (StringUtils.isEmpty(token)) {
			doTokenInvalid();
		} else {
			getApplyCompetList();
		}
	}

	// 获取我的报名
	public void getApplyCompetList() {
		showProgressDialog();
		// The token and user id are reloaded from UserCache only when empty, so values already
		// held are reused.
		if (TextUtils.isEmpty(user_id)) {
			user_id = UserCache.getInstance(this).getUserId();
		}
		if (TextUtils.isEmpty(token)) {
			token = UserCache.getInstance(this).getToken();
		}
		// Page and size are sent as strings, for example "2" and "10" for the second page.
		ApiClient.getCompetApplications(
				CompetApplicationActivity.this,
				user_id,
				token,
				currentPage + "",
				pageSize + "",
				new MyJsonHttpResponseHandler(CompetApplicationActivity.this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissProgressDialog();
						Log.i("log", "response getCompetApplications===================="
										+ response);
						// A null response is handled like an unknown code, as a failure.
						if(response == null){
							getDataResultHandler.sendEmptyMessage(
									GET_DATA_FAIL);
						}else{
							String code = response.optString("code");
							if (code != null && code.equals("1200")) {
								JSONObject dataJson = response.optJSONObject("data");
								if (dataJson != null) {
									CompetApplicationData applyCompetData = JsonUtil
											.getObject(dataJson.toString(),
													CompetApplicationData.class);
									if (applyCompetData != null) {
										totalNum = applyCompetData.getTotalNum();
										// A refresh swaps the list for this page and a load-more
										// appends it. If goods is null, the list is left as it was
										// in either mode.
										if (isRefresh) {
											if (applyCompetDatas != null&& applyCompetData.getGoods() != null) {
												applyCompetDatas.clear();
												applyCompetDatas.addAll(applyCompetData.getGoods());
											}
										} else {
											isRefresh = true;
											if (applyCompetDatas != null && applyCompetData.getGoods()!= null) {
												applyCompetDatas.addAll(applyCompetData.getGoods());
											}
											Tools.showToast( getResources().getString(R.string.load_more_success));
										}
									}
								}
								// GET_DATA_SUCCESS is posted for code "1200" even when data or
								// goods are missing, so the indicators still stop.
								getDataResultHandler.sendEmptyMessage(
										GET_DATA_SUCCESS);
							} else if (code != null && code.equals("1504")) {
								// Code "1504" empties the list. The 1001 message that follows
								// matches no handler case, so it only stops the indicators.
								if (applyCompetDatas != null) {
									applyCompetDatas.clear();
								}
								Tools.showToast(getResources().getString(R.string.no_data2));
								getDataResultHandler.sendEmptyMessage(
										1001);

							} else if (code != null && (code.equals("1701")|| code.equals("1703")
									|| code.equals("1702"))) {
								// Codes "1701", "1702" and "1703" go to doTokenInvalid and keep
								// the current list.
								doTokenInvalid();
								getDataResultHandler.sendEmptyMessage(
										1001);
							} else {
								getDataResultHandler.sendEmptyMessage(
										GET_DATA_FAIL);
							}
							// Load-more state depends on the size of the whole accumulated list,
							// not this page. With pageSize 10: 0 items disables it, 7 items hides
							// the tip and disables it, and 10 or more enables it, leaving
							// onLoadMore's totalNum check to decide.
							if (applyCompetDatas.size() == 0) {
								applyCompetList.setPullLoadEnable(false);
								applyCompetList.setBackgroundColor(getResources().getColor(R.color.transparent));
							} else if (applyCompetDatas.size() < pageSize) {
								applyCompetList.setLoadTipVisible(false);
								applyCompetList.setPullLoadEnable(false);
							} else {
								applyCompetList.setLoadTipVisible(true);
								applyCompetList.setPullLoadEnable(true);
							}
							if (applyListAdapter != null) {
								applyListAdapter.notifyDataSetChanged();
							}
						}
						
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissProgressDialog();
						// A failed load-more undoes the page increment, so the next attempt asks
						// for the same page. Any failure also disables load-more until a later
						// success turns it back on.
						if (!isRefresh) {
							currentPage = currentPage - 1;
						}
						applyCompetList.setPullLoadEnable(false);
						applyCompetList.setBackgroundColor(getResources().getColor(R.color.transparent));
						getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
						Log.i("log", "error getCompetApplications===================="
										+ error);
					}

				});
	}

	/**
	 * Adapter that renders applyCompetDatas by position and recycles rows through a ViewHolder
	 * kept in each view's tag.
	 */
	class ApplyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return applyCompetDatas.size();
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
			final ViewHolder holder;
			// A new row is inflated only when no recycled view is offered, and its child views are
			// looked up once and cached in the holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_compet_apply, null);
				holder.mImg = (ImageView) convertView
						.findViewById(R.id.item_iv);
				holder.mName = (TextView) convertView
						.findViewById(R.id.item_tv_name);
				holder.mCategory = (TextView) convertView
						.findViewById(R.id.tv_category);
				holder.mTime = (TextView) convertView
						.findViewById(R.id.item_tv_time);
				holder.mSchool = (TextView) convertView
						.findViewById(R.id.item_tv_school);
				holder.mJoinNum = (TextView) convertView
						.findViewById(R.id.item_tv_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CompetApplicationData.Good applyCompet = applyCompetDatas.get(position);
			holder.mName.setText(applyCompet.getGoodsName());
			holder.mCategory.setText(applyCompet.getCategory());
			holder.mTime.setText("我于" + applyCompet.getApplyTime() + "报了名");
			holder.mJoinNum.setText(applyCompet.getJoinNum() + "人参与");
			// School and image are cleared when absent so that a recycled row does not keep the
			// previous entry's values.
			if(applyCompet.getSchool() != null){
				holder.mSchool.setText(applyCompet.getSchool().getSchoolName());
			} else {
				holder.mSchool.setText("");
			}
			if(applyCompet.getImages() != null){
				// 加载图片
				GlideUtils.showImgSimple(
						CompetApplicationActivity.this, applyCompet.getImages().getImgUrl(),
						holder.mImg);
			} else {
				holder.mImg.setImageDrawable(null);
			}
			return convertView;
		}

		class ViewHolder {
			private ImageView mImg;
			private TextView mName;
			private TextView mTime;
			private TextView mCategory;
			private TextView mSchool;
			private TextView mJoinNum;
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
			getApplyCompetList();
		}
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		currentPage = currentPage + 1;
		if (TextUtils.isEmpty(token)) {
			token = UserCache.getInstance(this).getToken();
		}
		if (TextUtils.isEmpty(user_id)) {
			user_id = UserCache.getInstance(this).getUserId();
		}
		// Requests the next page only while fewer items are held than totalNum. For example, with
		// totalNum 25 and 20 items held, page 3 is requested; with 25 held, the increment is
		// reverted and NO_MORE_DATA stops the footer.
		if (applyCompetDatas.size() < totalNum) {
			getApplyCompetList();
		} else {
			currentPage = currentPage - 1;
			getDataResultHandler.sendEmptyMessage(NO_MORE_DATA);
		}
	}

	public void onEventMainThread(BaseJsonEvent event) {
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity. Every
	 * message first stops both list indicators, whatever its code.
	 */
	private Handler getDataResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (applyCompetList != null) {
				applyCompetList.stopLoadMore();
				applyCompetList.stopRefresh();
			}
			switch (msg.what) {
			case GET_DATA_SUCCESS: {
				break;
			}

			case GET_DATA_FAIL: {
				Tools.showToast("获取报名数据失败！");
				break;
			}
			case NO_MORE_DATA: {
				Tools.showToast(getResources().getString(
						R.string.no_more_data));
				break;
			}

			default:
				break;
			}
		}

	};

	@Override
	public void onDestroy() {
		// The progress dialog is dismissed here as well, in case the activity closes while a
		// request is still running.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		dismissProgressDialog();
	}
}
