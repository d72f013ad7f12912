/*
 * Runs a keyword search screen in one of three modes: schools, courses, or shop goods (activities,
 * tickets, group buys and goods). The mode is picked by the hint string passed in the searchType
 * extra. A search starts from the keyboard action key, the search button or pull-to-refresh; each
 * resets to page 1 with isRefresh set, so the results replace the list. Scrolling to the bottom
 * asks for the next page with isRefresh cleared, so those results are appended instead. The three
 * request methods share mCurrentPage, pageSize, totalSize, isRefresh and isBeingLoadMore, and each
 * fills its own list and the adapter for the current mode. Tapping a row opens the matching detail
 * screen with id, type and shop extras.
 */
package com.syderel.educate.base;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import com.syderel.educate.firstpage.activity.SchoolDetailActivity;
import com.syderel.educate.firstpage.model.FreeCourseDataModel;
import com.syderel.educate.firstpage.model.SearchXjjData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.GoodsDetailActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import com.syderel.educate.qusaye.model.SearchQsyData;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Logger;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.ClearEditText;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索
 *     根据传入的搜索类型（提示文字）搜索机构、课程或商品
 */
public class SearchActivity extends BaseActivity{

	public static final int SEARCH_COURSE_TYPE = 1;
	public static final int SEARCH_ARTICLE_TYPE = 2;
	
	/**
	 * The three hint strings also act as the mode switch: searchTitle is compared with TITLE_XJJ
	 * and TITLE_XJJ2 by equals, and any other value, TITLE_QSY included, selects the goods search.
	 */
	public static final String TITLE_QSY = "请输入商品名称";
	public static final String TITLE_XJJ = "请输入机构名称";
	public static final String TITLE_XJJ2 = "请输入课程名称";
	
	/**
	 * Intent extra key whose string becomes both the search box hint and searchTitle, so a caller
	 * must pass exactly TITLE_XJJ or TITLE_XJJ2 to get school or course mode.
	 */
	public static final String SEARCH_TYPE = "searchType";
	
	/**
	 * These annotated views are filled by ViewUtils.inject in onCreate and are null before that
	 * call.
	 */
	@ViewInject(R.id.mPtrFrame)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.edit_search) //搜索框
	private ClearEditText edit_search;
	@ViewInject(R.id.listview)
	private ListView listview;
	
	private View footerView;
	
	private SearchXjjAdapter searchXjjAdapter;
	private SearchXjjCourseAdapter searchXjjCourseAdapter;
	private SearchQsyAdapter searchQsyAdapter;
	
	private List<SearchXjjData.School> searchXjjList = new ArrayList<>();
	private List<FreeCourseDataModel.Good> searchXjjCourseList = new ArrayList<>();
	private List<SearchQsyData.QsySchool> searchQsyList = new ArrayList<>();
	
	/**
	 * One-based page index sent to the server; the scroll listener raises it before a load-more
	 * request, and a failure handler lowers it again.
	 */
	private int mCurrentPage = 1;
	private int pageSize = 10;
	/**
	 * Total match count from the last successful response; load-more stops requesting once the
	 * current list holds this many rows.
	 */
	private int totalSize = 0;
	/**
	 * True when the next response must replace the list (new search or pull-to-refresh), false
	 * when it must be appended (load-more).
	 */
	private boolean isRefresh = true;
	/**
	 * Keyword of the last submitted search; the request methods read this field rather than the
	 * live text box.
	 */
	private String searchContent = "";
	/**
	 * Only a default; initData overwrites it with the intent extra before any branch reads it.
	 */
	private String searchTitle = "请输入课程、机构名称";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Must run after setContentView so the annotated views exist, and before initData, which
		// uses them.
		ViewUtils.inject(this);
		setStatusBars();
		//搜索框获取焦点
		edit_search.setFocusable(true);  
	    edit_search.setFocusableInTouchMode(true);  
	    edit_search.requestFocus();  
		initData();
	}

	private void initData(){
		//接收搜索类型
		searchTitle = getIntent().getStringExtra(SEARCH_TYPE);
		edit_search.setHint(searchTitle);
		//搜索键盘事件
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Accepts the send or done IME actions, or a hardware Enter key-down; the key-up
	            // of the same press does not match, so one press gives one search.
	            if (actionId == EditorInfo.IME_ACTION_SEND 
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && KeyEvent.ACTION_DOWN == event.getAction())) {
					// An empty box starts no request. Page and isRefresh are reset before the call
					// so the response handler clears the list instead of appending to it.
					if (!StringUtils.isEmpty(edit_search.getText().toString())) {
						searchContent = edit_search.getText().toString();
						isRefresh = true;
						mCurrentPage = 1;
						if (searchTitle.equals(TITLE_XJJ)) {
							searchXjjData();
						}else if (searchTitle.equals(TITLE_XJJ2)){
							searchXjjCourseData();
						}else{
							searchQsyData();
						}
						
					}
			        Logger.e("搜索========" + v.getText().toString());
	            }
	            // Returning false leaves the event unconsumed, so the default editor handling
	            // still runs.
	            return false;
			}
		});
		//监听某个输入框中字符串是否发生了变化
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Clearing the box only resets the page counter; the shown results stay until the
				// next search.
				if (StringUtils.isEmpty(str)) {
					mCurrentPage = 1;
				}
			}
		});
		//下拉刷新
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            	// Pull-down is allowed only while the list is scrolled to its top.
            	return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	isRefresh = true;
            	mCurrentPage = 1 ;
            	//网络搜索--- 下拉刷新
            	if (!StringUtils.isEmpty(edit_search.getText().toString())) {
            		searchContent = edit_search.getText().toString();
            		if (searchTitle.equals(TITLE_XJJ)) {
            			searchXjjData();
            		}else if(searchTitle.equals(TITLE_XJJ2)){
            			searchXjjCourseData();
            		}else {
            			searchQsyData();
            		}
				}else {
					// With nothing to search, the header is still told to finish so the refresh
					// indicator is hidden.
					mPtrFrame.refreshComplete();
				}
            }
        });
		// initListView reads searchTitle, so it has to run after the extra has been read above.
		initListView();
	}
	
	
	private void initListView(){
		// This listener drives paging; see mLoadmoreListener for the trigger rules.
		listview.setOnScrollListener(mLoadmoreListener);
		//搜索机构
		if (searchTitle.equals(TITLE_XJJ)) {
			// Only the adapter for the current mode is created and the other two stay null, which
			// is why each response handler checks its adapter before notifying.
			searchXjjAdapter = new SearchXjjAdapter();
			listview.setAdapter(searchXjjAdapter);
		}else if (searchTitle.equals(TITLE_XJJ2)){ //搜索课程
			searchXjjCourseAdapter = new SearchXjjCourseAdapter();
			listview.setAdapter(searchXjjCourseAdapter);
		}else{
			searchQsyAdapter = new SearchQsyAdapter();
			listview.setAdapter(searchQsyAdapter);
		}
		//点击条目进入对应的详情页
		listview.setOnItemClickListener(new NoDoubleItemClickListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as an index into the current mode's list.
				Intent intent = new Intent();
				String goodId = "";
				String shop = "";
				String type = "";
				//通过判断跳转到不同的详情页面，进而获取不同的数据源
				if (searchTitle.equals(TITLE_XJJ)) {//机构详情
					// School mode sends the nested school's id as school_id; if that object is
					// missing, the id stays an empty string.
					if (searchXjjList != null && searchXjjList.get(position).getSchool() != null) {
						goodId = searchXjjList.get(position).getSchool().getId();
					}
					if (searchXjjList != null) {
						shop = searchXjjList.get(position).getShop();
						type = searchXjjList.get(position).getType();
					}	
					intent.setClass(SearchActivity.this, SchoolDetailActivity.class);
					intent.putExtra("school_id", goodId);
					intent.putExtra("type", type);
					intent.putExtra("shop", shop);
					startActivity(intent);
				}else if (searchTitle.equals(TITLE_XJJ2)){//课程详情
					// Course mode sends the goods id as course_id, and reads it only when the
					// course carries a school object.
					if (searchXjjCourseList != null && searchXjjCourseList.get(position).getSchool() != null) {
						goodId = searchXjjCourseList.get(position).getGoodsId();
					}
					if (searchXjjCourseList != null) {
						shop = searchXjjCourseList.get(position).getShop();
						type = searchXjjCourseList.get(position).getType();
					}
					intent.setClass(SearchActivity.this, CourseDetailActivity.class);
					intent.putExtra("course_id", goodId);
					intent.putExtra("type", type);
					intent.putExtra("shop", shop);
					startActivity(intent);
				}else {
					if (searchQsyList != null && searchQsyList.get(position).getGoodsId() != null) {
						goodId = searchQsyList.get(position).getGoodsId();
					}
					if (searchQsyList != null) {
						shop = searchQsyList.get(position).getShop();
					}
					// Goods mode picks the screen by the item's type. "3" is an activity, split by
					// isTicket into an activity page ("0") or a ticket page ("1"); "4" opens a
					// group buy and "5" a goods page. Any other type, or an empty id, opens
					// nothing.
					switch (searchQsyList.get(position).getType()) {
					case "3"://活动
						if (!TextUtils.isEmpty(goodId)) {
							String isTicket = searchQsyList.get(position).getIsTicket();
							if (isTicket != null && isTicket.equals("0")) {
								//活动详情
								intent.setClass(SearchActivity.this, ActDetailActivity.class);
								intent.putExtra("act_id", goodId);
								intent.putExtra("type", searchQsyList.get(position).getType());
								intent.putExtra("shop", shop);
								startActivity(intent);
							}else if (isTicket != null && isTicket.equals("1")) {
								//门票详情
								intent.setClass(SearchActivity.this, TicketDetailActivity.class);
								intent.putExtra("act_id", goodId);
								intent.putExtra("type", searchQsyList.get(position).getType());
								intent.putExtra("shop", shop);
								startActivity(intent);
							}
						}
						break;
					case "4":
						//跳转团购详情
						intent.setClass(SearchActivity.this, GroupDetailActivity.class);
						if (!TextUtils.isEmpty(goodId)) {
							intent.putExtra("group_id", goodId);
							intent.putExtra("type", searchQsyList.get(position).getType());
							intent.putExtra("shop", shop);
							startActivity(intent);
						}
						break;
					case "5":
						//商品详情
						intent.setClass(SearchActivity.this, GoodsDetailActivity.class);
						if (!TextUtils.isEmpty(goodId)) {
							intent.putExtra("good_id", goodId);
							intent.putExtra("type", searchQsyList.get(position).getType());
							intent.putExtra("shop", shop);
							startActivity(intent);
						}
						break;
					}
				}
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
	}
	
	//搜索机构
	private void searchXjjData(){
		// Page and size are sent as strings. The same handler serves both refresh and load-more
		// and tells them apart by isRefresh.
		showProgressDialog();
		ApiClient.searchXjjData(this, searchContent, "" + mCurrentPage, "" + pageSize, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.i("log", "response searchXjjData====================" + response.toString());
				// The pull header and progress dialog are closed before parsing, so they end
				// whatever the response holds.
				mPtrFrame.refreshComplete();
				dismissProgressDialog();
				
				if (response != null) {
					String code = response.optString("code");
					// Code "1200" means the results are in data. "1504" counts as no match and
					// empties the list. Any other code shows a failure toast and keeps the current
					// rows.
					if (code != null && code.equals("1200")) {
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							SearchXjjData searchXjjData = JsonUtil.getObject(data.toString(), SearchXjjData.class);
							if (searchXjjData != null) {
								// Example with pageSize 10: a first search returning totalNum 23
								// and 10 schools shows 10 rows. Two load-mores then ask for pages
								// 2 and 3 and append 10 and 3 rows, giving 23, after which the
								// scroll listener stops requesting.
								totalSize = searchXjjData.getTotalNum();
								// On refresh the list is cleared even when the new page is empty,
								// so an empty result leaves an empty list.
								if (isRefresh) {
									searchXjjList.clear();
									if (searchXjjData.getSchools() != null && searchXjjData.getSchools().size() >0) {
										searchXjjList.addAll(searchXjjData.getSchools());
									}
								}else {
									// On append a success toast is shown; an empty page adds
									// nothing.
									Tools.showToast(getResources().getString(R.string.load_more_success));
									if (searchXjjData.getSchools() != null && searchXjjData.getSchools().size() >0) {
										searchXjjList.addAll(searchXjjData.getSchools());
									}
								}
							}else {
								// A null parse result or a missing data object empties the list,
								// the same as a no-match code.
								searchXjjList.clear();
								Tools.showToast("没有匹配的数据！");
							}
						}else {
							searchXjjList.clear();
							Tools.showToast("没有匹配的数据！");
						}
					}else if (code != null && code.equals("1504")) {
						searchXjjList.clear();
						Tools.showToast("没有匹配的数据！");
					} else {
						Tools.showToast("搜索失败！");
					}
				} else {
					Tools.showToast("搜索失败！");
				}
				if (searchXjjAdapter != null) {
					searchXjjAdapter.notifyDataSetChanged();
				}
				// Clearing the flag lets the next scroll to the bottom start another load-more.
				isBeingLoadMore = false;
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				Log.i("log", "error searchXjjData====================" + error);
				dismissProgressDialog();
				// A failed load-more gives back the page it took, so the next scroll asks for the
				// same page again. For example, if page 3 fails, mCurrentPage returns to 2 and the
				// retry raises it to 3.
				if (!isRefresh) {
					mCurrentPage--;
				}
				loadMoreComplete();
				mPtrFrame.refreshComplete();
				Tools.showToast("搜索失败！");
			}
		});
	}
	
	//搜索课程
	private void searchXjjCourseData(){
		showProgressDialog();
		// Same flow as searchXjjData, but the response is parsed into FreeCourseDataModel and its
		// goods fill searchXjjCourseList.
		ApiClient.searchXjjCourseData(this, searchContent, "" + mCurrentPage, "" + pageSize, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.i("log", "response searchXjjCourseData====================" + response.toString());
				mPtrFrame.refreshComplete();
				dismissProgressDialog();
				
				if (response != null) {
					String code = response.optString("code");
					if (code != null && code.equals("1200")) {
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							FreeCourseDataModel searchXjjData = JsonUtil.getObject(data.toString(), FreeCourseDataModel.class);
							if (searchXjjData != null) {
								// totalSize is overwritten by every successful page, so the
								// load-more limit follows the server's latest count.
								totalSize = searchXjjData.getTotalNum();
								if (isRefresh) {
									searchXjjCourseList.clear();
									if (searchXjjData.getGoods() != null && searchXjjData.getGoods().size() >0) {
										searchXjjCourseList.addAll(searchXjjData.getGoods());
									}
								}else {
									Tools.showToast(getResources().getString(R.string.load_more_success));
									if (searchXjjData.getGoods() != null && searchXjjData.getGoods().size() >0) {
										searchXjjCourseList.addAll(searchXjjData.getGoods());
									}
								}
							}else {
								searchXjjCourseList.clear();
								Tools.showToast("没有匹配的数据！");
							}
						}else {
							searchXjjCourseList.clear();
							Tools.showToast("没有匹配的数据！");
						}
					}else if (code != null && code.equals("1504")) {
						searchXjjCourseList.clear();
						Tools.showToast("没有匹配的数据！");
					} else {
						Tools.showToast("搜索失败！");
					}
				} else {
					Tools.showToast("搜索失败！");
				}
				if (searchXjjCourseAdapter != null) {
					searchXjjCourseAdapter.notifyDataSetChanged();
				}
				isBeingLoadMore = false;
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				Log.i("log", "error searchXjjCourseData====================" + error);
				dismissProgressDialog();
				// As in the school search, only a failed load-more rolls the page back; a failed
				// refresh keeps page 1.
				if (!isRefresh) {
					mCurrentPage--;
				}
				loadMoreComplete();
				mPtrFrame.refreshComplete();
				Tools.showToast("搜索失败！");
			}
		});
	}
	
	//商品搜索
	private void searchQsyData(){
		showProgressDialog();
		// Same flow for goods. Here isBeingLoadMore is cleared before parsing rather than after
		// the adapter update.
		ApiClient.searchQsyData(this, searchContent, "" + mCurrentPage, "" + pageSize, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.i("log", "response searchQsyData====================" + response.toString());
				
				mPtrFrame.refreshComplete();
				isBeingLoadMore = false;
				dismissProgressDialog();
				
				if (response != null) {
					String code = response.optString("code");
					if (code != null && code.equals("1200")) {
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							SearchQsyData searchQsyData = JsonUtil.getObject(data.toString(), SearchQsyData.class);
							if (searchQsyData != null) {
								// The count here also limits load-more, compared against
								// searchQsyList.size() in the scroll listener.
								totalSize = searchQsyData.getTotalNum();
								if (isRefresh) {
									searchQsyList.clear();
									if (searchQsyData.getGoods() != null && searchQsyData.getGoods().size() >0) {
										searchQsyList.addAll(searchQsyData.getGoods());
									}
								}else {
									Tools.showToast(getResources().getString(R.string.load_more_success));
									if (searchQsyData.getGoods() != null && searchQsyData.getGoods().size() >0) {
										searchQsyList.addAll(searchQsyData.getGoods());
									}
								}
							}else {
								searchQsyList.clear();
								Tools.showToast("没有匹配的数据！");
							}
						}else {
							searchQsyList.clear();
							Tools.showToast("没有匹配的数据！");
						}
					}else if (code != null && code.equals("1504")) {
						searchQsyList.clear();
						Tools.showToast("没有匹配的数据！");
					} else {
						Tools.showToast("搜索失败！");
					}
				} else {
					Tools.showToast("搜索失败！");
				}
				if (searchQsyAdapter != null) {
					searchQsyAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				Log.i("log", "error searchQsyData====================" + error);
				dismissProgressDialog();
				if (!isRefresh) {
					mCurrentPage--;
				}
				loadMoreComplete();
				mPtrFrame.refreshComplete();
				Tools.showToast("获取数据失败！");
			}
		});
	}
	
	/**
	 * Keeps a second load-more from starting while one is pending. The scroll listener sets it,
	 * and the response handlers or loadMoreComplete clear it.
	 */
	private boolean isBeingLoadMore = false;
	private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires only when scrolling stops with the last row visible, so a fling to the bottom
			// gives at most one page request.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& view.getLastVisiblePosition() == view.getCount() - 1) {
				//当前搜索类型已加载的条数
				int loadedSize = searchTitle.equals(TITLE_XJJ) ? searchXjjList.size()
						: searchTitle.equals(TITLE_XJJ2) ? searchXjjCourseList.size() : searchQsyList.size();
				// Fewer rows than one page means the first page already held every match, so
				// nothing more is loaded; for example, 7 rows against a pageSize of 10.
				if (loadedSize < pageSize) {
					mPtrFrame.refreshComplete();
				} else {
					if (!isBeingLoadMore) {
						// The keyword stays the one last searched, so the next page continues the
						// results already shown.
        				isRefresh = false;
            			isBeingLoadMore = true;
						// The page is raised before the request because the request methods read
						// mCurrentPage when building the call.
						mCurrentPage++;
						//网络搜索--- 加载更多
						//搜索 机构
						if (searchTitle.equals(TITLE_XJJ)) {
							// Example: with totalSize 25 and 20 rows loaded, this asks for page 3;
							// with 25 loaded, it shows the no-more-data toast instead.
							if (searchXjjList.size()  < totalSize) {
								searchXjjData();
							}else {
								Tools.showToast(getResources().getString(R.string.no_more_data));
							}
						}else if(searchTitle.equals(TITLE_XJJ2)) {//搜索课程
							if (searchXjjCourseList.size()  < totalSize) {
								searchXjjCourseData();
							}else {
								Tools.showToast(getResources().getString(R.string.no_more_data));
							}
						}else {
							if (searchQsyList.size() < totalSize) {
								searchQsyData();
							}else {
								Tools.showToast(getResources().getString(R.string.no_more_data));
							}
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
	
	/**
	 * Called by the failure handlers so that a failed page does not block later load-more
	 * attempts.
	 */
	private void loadMoreComplete(){
    	isBeingLoadMore = false;
    }
	
	/**
	 * Bound through the annotation when ViewUtils.inject runs in onCreate.
	 */
	@OnClick({R.id.iv_back, R.id.tv_search})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
        		// Unlike the keyboard path, this branch has no emptiness check, so whatever is in
        		// the box, even nothing, is sent as the keyword.
        		searchContent = edit_search.getText().toString();
				isRefresh = true;
				mCurrentPage = 1;
				if (searchTitle.equals(TITLE_XJJ)) {
					searchXjjData();
				}else if (searchTitle.equals(TITLE_XJJ2)){
					searchXjjCourseData();
				}else{
					searchQsyData();
				}
                break;
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i("lzy", "SearchActivity+++======asdasdasdasdqweqweqweqweqweqwe==");
		// Hides the keyboard and dismisses any progress dialog still shown by an unfinished
		// request as the screen is destroyed.
		hideSoftKeyboard();
		dismissProgressDialog();
	}
	
	//搜索机构适配器
	public class SearchXjjAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchXjjList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_school, null);
				holder = new ViewHolder();
				holder.mImg = (ImageView) convertView.findViewById(R.id.image);
				holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mRating = (RatingBar) convertView.findViewById(R.id.rating);
				holder.mScore = (TextView) convertView.findViewById(R.id.tv_score);
				holder.mAddress = (TextView) convertView.findViewById(R.id.tv_address);
				holder.mDistance = (TextView) convertView.findViewById(R.id.tv_distance);
				convertView.setTag(holder);
			} else {
				// A recycled row gets its holder back from the tag, so the child views are not
				// looked up again.
				holder = (ViewHolder) convertView.getTag();
			}
			SearchXjjData.School school = searchXjjList.get(position);
			// The address line is the area name and the road name joined by a space; both nested
			// objects must be present.
			holder.mAddress.setText(school.getArea().getAreaName() + " " + school.getArea().getRoad().getRoadName());
			holder.mName.setText(school.getSchool().getName());
			holder.mScore.setText(school.getCommentScore()+"分");
			if (!TextUtils.isEmpty(school.getClickNum())) {
				holder.mDistance.setText("浏览量"+school.getClickNum());
			}
			holder.mRating.setNumStars(5);
			// The score string is parsed as a float, so it must be numeric; for example, "4.5"
			// fills four and a half of the five stars.
			holder.mRating.setRating(Float.parseFloat(school.getCommentScore()));
			// The image URL comes from the nested images object, which must be present for every
			// row.
			GlideUtils.showImgSimple(SearchActivity.this, school.getImages().getImgUrl(), holder.mImg);
			return convertView;
		}

		class ViewHolder {
			ImageView mImg;
			TextView mName;
			RatingBar mRating;
			TextView mScore;
			TextView mAddress; //区域 + 道路
			TextView mDistance; //浏览量
		}
	}
	
	//搜索课程适配器
	public class SearchXjjCourseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchXjjCourseList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchXjjCourseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_first_page_course, null);
				holder = new ViewHolder();
				holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_home_tuijian);
				holder.mTitle = (TextView) convertView.findViewById(R.id.item_tv_home_tuijian_name);
				holder.mHours = (TextView) convertView.findViewById(R.id.item_tv_hours);
				holder.mSchool = (TextView) convertView.findViewById(R.id.item_tv_home_tuijian_school);
				holder.mType = (TextView) convertView.findViewById(R.id.item_tv_type);
				holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_tuijian_price);
				holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_tv_tuijian_old_price);
				holder.mCourseDesc = (TextView) convertView.findViewById(R.id.item_tv_tuijian_type);
				holder.mAddress = (TextView) convertView.findViewById(R.id.item_tv_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FreeCourseDataModel.Good courseGood = searchXjjCourseList.get(position);
			holder.mTitle.setText(courseGood.getGoodsName());
			// The school name is read from the nested school object, so each course must carry
			// one.
			holder.mSchool.setText(courseGood.getSchool().getSchoolName());
			// Prices are shown with a ¥ prefix only when present; an empty price clears the
			// recycled text.
			if (!TextUtils.isEmpty(courseGood.getCurrentPrice())) {
				holder.mPrice.setText("¥" + courseGood.getCurrentPrice());
			} else {
				holder.mPrice.setText("");
			}
			if (!TextUtils.isEmpty(courseGood.getOldPrice())) {
				holder.mOldPrice.setText("¥" + courseGood.getOldPrice());
				// OR-ing in the strike-through flag keeps the paint's other flags. The flag is
				// never cleared, so a recycled row keeps it.
				holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.mOldPrice.setText("");
			}
			GlideUtils.showImgSimple(SearchActivity.this, courseGood.getImages().getImgUrl(), holder.mImg);
			return convertView;
		}

		class ViewHolder {
			View view01;
			ImageView mImg;
			TextView mTitle;
			TextView mHours;
			TextView mPrice;
			TextView mOldPrice;
			TextView mSchool;
			TextView mCourseDesc;
			TextView mType;
			TextView mAddress;
		}
	}

	//商品适配器
	public class SearchQsyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return searchQsyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_activity, null);
				holder = new ViewHolder();
				holder.mImg = (ImageView) convertView.findViewById(R.id.item_activity_image);
				holder.mName = (TextView) convertView.findViewById(R.id.item_activity_name);
				holder.mType = (TextView) convertView.findViewById(R.id.item_activity_type);
				holder.mPrice = (TextView) convertView.findViewById(R.id.item_activity_price);
				holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_activity_old_price);
				holder.mSells = (TextView) convertView.findViewById(R.id.item_activity_sells);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SearchQsyData.QsySchool qsyGood = searchQsyList.get(position);
			holder.mName.setText(qsyGood.getGoodsName());
			// The sold count is appended after the "已售" label exactly as the model returns it.
			holder.mSells.setText("已售" + qsyGood.getSelled());
			holder.mPrice.setText("¥" + qsyGood.getCurrentPrice());
			holder.mOldPrice.setText("¥" + qsyGood.getOldPrice());
			holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
			GlideUtils.showImgSimple(SearchActivity.this, qsyGood.getImages().getImgUrl(), holder.mImg);
			return convertView;
		}
		
		class ViewHolder{
			ImageView mImg;
			TextView mName;
			TextView mType;
			TextView mPrice;
			TextView mOldPrice;
			TextView mSells;
		}
	}

}
