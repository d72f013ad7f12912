/*
 * Shows a pull-to-refresh list of courses that can be filtered by area, category and sort order,
 * under a header with a banner and a three-tab filter bar. Opening the screen triggers a refresh
 * after 200 ms. That refresh loads the filter data and banner (until they succeed once) and page 1
 * of courses. Stopping a scroll at the bottom asks for the next page, but only if the previous
 * page came back full. Picking a filter resets to page 1 and reloads. Each course request takes a
 * sequence number, so successful replies to older requests are dropped, and isLoading and
 * isLoadingMoreEnable together control paging.
 */
package com.syderel.educate.firstpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.Constant;
import com.syderel.educate.R;
import com.syderel.educate.base.SearchActivity;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.adapter.CourseCatAdapter;
import com.syderel.educate.firstpage.model.ADModel;
import com.syderel.educate.firstpage.model.CatTypeListModel;
import com.syderel.educate.firstpage.model.FreeCourseModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.ClickUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.ExpandTabView;
import com.syderel.educate.view.LxView;
import com.syderel.educate.view.PxView;
import com.syderel.educate.view.QyView;
import com.syderel.educate.widget.BannerLayout;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 课程筛选
 */
public class CourseSelectActivity extends TitleBarBaseActivity {
	@ViewInject(R.id.mPtrFrame)
	private PtrClassicFrameLayout mPtrFrame; // 下拉列表刷新

	/**
	 * The list carries the inflated header at position 0, so course rows start at position 1.
	 */
	@ViewInject(R.id.fjkc_loadmorelistview)
	private ListView mLoadListView;

	private BannerLayout bannerLayout; // 广告位

	private TextView mDqwzTv;
	private boolean isFirst = false;
	/**
	 * Stays true until the category request returns code "1200"; while it is true, every
	 * pull-to-refresh also reloads categories and the banner.
	 */
	private boolean isInit = true;
	/**
	 * Set true only by a successful course reply holding a full page; every refresh, filter change
	 * and failure sets it false, which stops scroll paging.
	 */
	private boolean isLoadingMoreEnable = false;
	private String title = "";
	/**
	 * Index of the filter tab whose title was last changed: 0 area, 1 category, 2 sort, matching
	 * the order the panels are added in initCatTypeView.
	 */
	private int tabPosition = 0;
	private InputMethodManager imm;
	// 区域、类型、排序筛选
	private ExpandTabView expandTabView;
	private QyView mQyView;
	private LxView mLxView;
	private PxView mPxView;

	public static final String AGESORTID = "ageSortId"; // 年龄
	public static final String COURSETYPE = "courseType"; // 类型
	public static final String COURSETYPENAME = "courseTypeName"; // 类型名称
	public static final String CITYID = "cityId";
	public static final String CITYETYPE = "city";
	/**
	 * Overwritten from UserCache before each request, so this starting value is only used if no
	 * request runs.
	 */
	private String cityId = "60";
	private String ageSortId = "";
	/**
	 * Category filter sent with the course request; it starts from the intent extra, which may be
	 * null, and becomes "" when the first category entry is picked.
	 */
	private String catId = "";
	private String catName = "";
	private BDLocation bdLocation;
	private String areaName = "";
	private String roadName = "";
	/**
	 * Area and road ids come from the area panel and are sent with every course request.
	 */
	private String areaId = "";
	private String roadId = "";
	private String sortId = "";
	private CourseCatAdapter courseAdapter;

	/**
	 * True while a course request is pending; scroll paging is skipped while it is set.
	 */
	private boolean isLoading;
	/**
	 * Each course request increments this and keeps its own copy; a success reply acts only if the
	 * copy still equals the current value.
	 */
	private int requestSeq = 0;
	private List<FreeCourseModel.DataBean.GoodsBean> courseCatList = new ArrayList<FreeCourseModel.DataBean.GoodsBean>();

	private boolean isRefresh = false;
	/**
	 * The three filter panels, in the same order as their tab titles.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private String TYPE_NAME = "";
	private String TYPE_LX = "";
	private int TYPE_NL = 0;

	private int TYPE_PX = 0;
	/**
	 * 1-based page number; page 1 replaces the adapter data and later pages append to it.
	 */
	private int mCurrentPage = 1;
	/**
	 * A reply with fewer than this many items ends paging, e.g. 10 items keeps it on and 7 turns
	 * it off.
	 */
	private int pageSize = 10;
	private int totalSize = 0;

	@Override
	public int setContentContainer() {
		return R.layout.activity_course_select;
	}

	@Override
	public boolean initTitleBar() {
		setTitleText("课程筛选");
		// The search button opens SearchActivity with a hint text extra and ignores fast repeated
		// clicks.
		setRightButton(R.mipmap.icon_search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent(CourseSelectActivity.this, SearchActivity.class);
					intent.putExtra("searchType", "请输入课程名称");
					startActivity(intent);
                }
            }
        });
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be injected before the helpers below touch mLoadListView or mPtrFrame.
		super.onCreate(savedInstanceState);
		// 控件的注入工作
		ViewUtils.inject(this);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		ageSortId = getIntent().getStringExtra(CourseSelectActivity.AGESORTID);
		catId = getIntent().getStringExtra(CourseSelectActivity.COURSETYPE);
		catName = "类型";
		// 初始化
		initHeadView();
		initListView();
		initPtrFrame();
		isFirst = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		if (expandTabView != null) {
			expandTabView.onPressBack();
		}
		if (bannerLayout != null) {
			bannerLayout = null;
		}
	}

	/** init View views */
	private void initListView() {
		courseAdapter = new CourseCatAdapter(this);
		mLoadListView.setAdapter(courseAdapter);
		mLoadListView.setOnScrollListener(mLoadmoreListener);
		mLoadListView.setOnItemClickListener(new NoDoubleItemClickListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// 如果集合为空，则不进行跳转
				FreeCourseModel.DataBean.GoodsBean courseData = courseAdapter.getItem(position - 1);
				if (courseData != null) {
					if(ClickUtils.isFastClick()){
						return;
					}
					Intent intent = new Intent(CourseSelectActivity.this, CourseDetailActivity.class);
					intent.putExtra("course_id", courseData.getGoodsId());
					intent.putExtra("type", courseData.getType());
					intent.putExtra("shop", courseData.getShop());
					startActivity(intent);
				}
            }
        });
	}

	/** init View SwipeRefresh 下拉刷新课程列表 */
	private void initPtrFrame() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLoadListView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Paging is turned off and the page is reset to 1, so the reply replaces the list
				// instead of appending.
				isLoadingMoreEnable = false;
				isRefresh = true;
				mCurrentPage = 1;
				// Category types and the banner load on each refresh until they have loaded once;
				// later pulls reload just the course list.
				if (isInit) {
					getCatTypeList(); // 课程类型接口
				}
				getCategarise(); // 课程分类接口

            }
        });
		// autoRefresh runs onRefreshBegin, which is what does the first data load.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 200);
	}

	/**
	 * 滚动到底部时加载下一页
	 */
	private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // 当不滚动时
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // 判断是否滚动到底部
                    if (isLoadingMoreEnable && !isLoading) {
                        // The page is advanced before the request; on failure it is not rolled
                        // back, and paging stays off until a refresh or filter change resets it to
                        // 1.
                        mCurrentPage++;
						getCategarise();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};

	// 初始化顶部View，Banner
	private void initHeadView() {
		View headView = getLayoutInflater().inflate(R.layout.head_course_select, null);
		bannerLayout = (BannerLayout) headView.findViewById(R.id.banner_course_select);
		expandTabView = (ExpandTabView) headView.findViewById(R.id.expandtab_view);
		mDqwzTv = (TextView) headView.findViewById(R.id.fjkc_dqwz_tv);

		mLoadListView.addHeaderView(headView);
	}

	private void getCatTypeList() {
		// Each reply is parsed into a model; "1200" builds the filter tabs and banner, and "1504"
		// shows the no-data message.
		cityId = UserCache.getInstance(CourseSelectActivity.this).getSelectCityId();
		ApiClient.getCategariseList(CourseSelectActivity.this, ageSortId, new MyJsonHttpResponseHandler(
				CourseSelectActivity.this){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response != null){
					CatTypeListModel catTypeListModel = JsonUtil.getObject(response.toString(), CatTypeListModel.class);
					String code = catTypeListModel.getCode();
					if(code != null && code.equals("1200")){
						// Only this branch clears isInit; any other code or a failure leaves it
						// true, so the next pull tries again.
						isInit = false;
						CatTypeListModel.CatTypeData catTypeData = catTypeListModel.getData();
						if(catTypeData != null){
							initCatTypeView(catTypeData);
							if(catTypeData.getImages() != null){
								List<ADModel> imageUrls = catTypeData.getImages();
								if(imageUrls != null){
									bannerLayout.setViewUrls(imageUrls);
									// More than one image turns on swiping, the indicator and
									// autoplay; a single image or an empty list shows a still
									// banner.
									if(imageUrls.size() > 1){
										bannerLayout.setViewPagerScroll(true);
										bannerLayout.setIndicatorVisible(true);
										bannerLayout.setIsAutoPlay(true);
									}else{
										bannerLayout.setViewPagerScroll(false);
										bannerLayout.setIndicatorVisible(false);
										bannerLayout.setIsAutoPlay(false);
									}
								}
							}
						}else{
							// A success reply without data leaves the filter bar empty.
							initCatTypeView(null);
						}
					}else if(code != null && code.equals("1504")){
						Tools.showToast(getResources().getString(R.string.no_data2));
					}
				}
			}

			@Override
			public void onFaile(String error) {
				super.onFaile(error);
				// A failure is only logged, and the progress dialog and refresh header are left as
				// the course request leaves them.
				Log.i("log", "error CatTypeList====================" + error);
            }
        });
	}

	private void getCategarise() {
		isLoading = true;
		final int seq = ++requestSeq;
		showProgressDialog();
		cityId = UserCache.getInstance(CourseSelectActivity.this).getSelectCityId();
		// Coordinates, page and page size are sent as strings; empty filter ids are sent as they
		// are.
		ApiClient.getCategarise(this, Constant.longitude + "", Constant.latitude + "", areaId, roadId, catId, sortId,
				mCurrentPage + "", pageSize + "", new MyJsonHttpResponseHandler(this){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// A reply to an earlier request is ignored once a newer request has been made.
						if (seq != requestSeq) {
							return;
						}
						// Loading state is cleared before parsing so that any result code ends the
						// spinner and the refresh header.
						isLoadingMoreEnable = false;
						isLoading = false;
						mPtrFrame.refreshComplete();
						dismissProgressDialog();
						if(response == null){
							Tools.showToast("获取数据失败！");
							return;
						}
						FreeCourseModel freeCourseModel = new Gson().fromJson(response.toString(), FreeCourseModel.class);
						if(freeCourseModel != null){
							if("1200".equals(freeCourseModel.getCode())){
								// mCurrentPage is read when the reply arrives, not when the
								// request was sent.
								if(mCurrentPage == 1){
									courseAdapter.setDatas(freeCourseModel.getData().getGoods());
								}else{
									courseAdapter.addDatas(freeCourseModel.getData().getGoods());
								}
								isLoadingMoreEnable = freeCourseModel.getData().getGoods().size() < pageSize ? false : true;
							}else if("1504".equals(freeCourseModel.getCode())){
                            Tools.showToast(getResources().getString(R.string.no_data2));
							}else{
								Tools.showToast(freeCourseModel.getMessage());
							}

						}else {
							getResources().getString(R.string.no_data2);
						}
					}

					@Override
					public void onFaile(String error) {
						// Failures do not check the sequence number, so a failure from any request
						// stops the spinner and paging.
						super.onFaile(error);
						dismissProgressDialog();
						isLoading = false;
						isLoadingMoreEnable = false;
						mPtrFrame.refreshComplete();
						Tools.showToast("获取数据失败！");
					}
				});
	}

	private void initCatTypeView(CatTypeListModel.CatTypeData kctype) {

		// Old panels are cleared first, so rebuilding never stacks duplicate tabs; a null argument
		// leaves the bar empty.
		mViewArray.clear();
		expandTabView.removeAllViews();
		if (kctype == null) {
			return;
		}

		ArrayList<String> mTextArray = new ArrayList<String>();
		mQyView = new QyView(this, kctype.getArea());

		mLxView = new LxView(this, kctype.getCat(),catId);
		mPxView = new PxView(this, kctype.getSort());
		// Panel order and title order must stay in step, because setTitle and tabPosition address
		// the tabs by index.
		mViewArray.add(mQyView);
		mTextArray.add("区域");
		mViewArray.add(mLxView);
		mTextArray.add(catName);
		mViewArray.add(mPxView);
		mTextArray.add("排序");

		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("区域", 0);
		expandTabView.setTitle(catName, 1);
		// The sort tab opens with this title, while its default text after choosing the "all"
		// entry is "排序".
		expandTabView.setTitle("智能排序", 2);
		// Listeners are attached here because the three panels only exist after this method has
		// built them.
		initListener();
	}

	private void initListener() {
		mQyView.setOnSelectListener(new QyView.OnSelectListener() {
			@Override
			public void getValue(String groupName, String groupId, String childName, String childId, int position) {
				refreshArea(mQyView, groupName, groupId, childName, childId, position);
			}
		});

		mLxView.setOnSelectListener(new LxView.OnSelectListener() {
			@Override
			public void getValue(String catId, String catName, int position) {
				refreshCat(mLxView, catId, catName, position);
			}
		});
		mPxView.setOnSelectListener(new PxView.OnSelectListener() {
			@Override
			public void getValue(String sortId, String sortName, int position) {
				refreshSort(mPxView, sortId, sortName, position);
			}
		});
	}

	// 区域刷新
	private void refreshArea(View view, String groupName, String groupId, String childName, String childId,
			int currPosition) {
		// The open panel is closed before the list reloads.
		expandTabView.onPressBack();
		mCurrentPage = 1;
		// Choosing "全部区域" together with "全部" clears the area and road names and restores the
		// default tab title, while the ids are still copied from the panel as given; any other
		// pick shows the child name, e.g. child "Y" sets the tab title to "Y".
		if ("全部区域".equals(groupName) && "全部".equals(childName)) {
			groupName = "";
			childName = "";
			title = "区域";
		} else {
			title = childName;
		}
		areaName = groupName;
		areaId = groupId;
		roadName = childName;
		roadId = childId;

		isRefresh = true;
		isLoadingMoreEnable = false;
		tabPosition = 0;
		if (title != null && !title.equals("")) {
			expandTabView.setTitle(title, tabPosition);
		}
		getCategarise();
	}

	// 类型刷新
	private void refreshCat(View view, String catId, String catName, int currPosition) {
		expandTabView.onPressBack();
		mCurrentPage = 1;
		// The first entry means no category filter, so its id is replaced with "" whatever the
		// panel passes.
		if (currPosition == 0) {
			this.catId = "";
		} else {
			this.catId = catId;
		}
		// The "all" entry puts back the default tab title; any other name becomes the title of tab
		// 1.
		if ("全部类型".equals(catName)) {
			title = "类型";
		} else {
			title = catName;
		}
		isRefresh = true;
		isLoadingMoreEnable = false;
		tabPosition = 1;
		if (title != null && !title.equals("")) {
			expandTabView.setTitle(title, tabPosition);
		}
		getCategarise();
	}

	// 排序刷新
	private void refreshSort(View view, String sortId, String sortName, int position) {
		expandTabView.onPressBack();
		mCurrentPage = 1;
		// The sort id is used as given, even for the "all" entry.
		this.sortId = sortId;
		if ("全部排序".equals(sortName)) {
			title = "排序";
		} else {
			title = sortName;
		}
		isRefresh = true;
		isLoadingMoreEnable = false;
		tabPosition = 2;
		if (title != null && !title.equals("")) {
			expandTabView.setTitle(title, tabPosition);
		}
		getCategarise();
	}

}
