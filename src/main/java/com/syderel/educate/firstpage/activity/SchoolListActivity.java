/*
 * Shows a filterable, paged list of schools under an image banner and a three-tab filter bar
 * (area, category, sort). onCreate reads the category id and name from the intent, wires the list
 * and pull-to-refresh, and schedules an automatic refresh after 200 ms. Each refresh fetches
 * category data (filter tabs and banner) until one such fetch takes the "1200" branch, and then
 * fetches page 1 of schools. Scrolling to the end asks for the next page, and choosing a filter
 * resets to page 1 and fetches again. The request methods and listeners share the filter ids, page
 * counters and refresh flags, and a request sequence number makes sure only the newest school
 * response changes the screen.
 */
package com.syderel.educate.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.Constant;
import com.syderel.educate.R;
import com.syderel.educate.base.SearchActivity;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.firstpage.adapter.SchoolAdapter;
import com.syderel.educate.firstpage.model.ADModel;
import com.syderel.educate.firstpage.model.CatTypeListModel;
import com.syderel.educate.firstpage.model.SchoolCatListModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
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

public class SchoolListActivity extends TitleBarBaseActivity {

    /**
     * Supplies the layout resource used as this screen's content area.
     */
    @Override
    public int setContentContainer() {
        return R.layout.activity_school_list;
    }

    //轮播图
    @ViewInject(R.id.banner_first_course)
    private BannerLayout bannerLayout;
    private boolean isFirst = false;
    // 筛选
    @ViewInject(value = R.id.expandtab_view)
    private ExpandTabView expandTabView;
    // 筛选相关的数据
    private boolean isInit = true;
    /**
     * Tab title worked out by the last filter choice; a null or empty value leaves the tab text as
     * it is.
     */
    private String title = "";
    /**
     * Index of the tab whose title is updated: 0 for area, 1 for category, 2 for sort.
     */
    private int tabPosition = 0;

    /**
     * Replaced in onCreate by the intent extra, which is null if the caller did not set it.
     */
    private String cityId = "60"; // 当前城市ID
    /**
     * Sent with every school request; an empty string means no category filter. It is also passed
     * to the category view as its initial selection.
     */
    private String catId = ""; // 课程类型ID
    /**
     * Text of the second filter tab; it comes from the intent and may be null.
     */
    private String catName = ""; // 课程类型名称
    /**
     * These three ids are empty until the user picks a filter, and they go unchanged into every
     * later school request.
     */
    private String areaId = "";   //区域中的一级分类区域id
    private String roadId = "";   //区域中的二级分类路段id
    private String sortId = "";   //排序id
    /**
     * Intent extra keys that callers use to pass the city id, category id and category name.
     */
    public final static String CITYID = "cityId";
    public final static String CITYETYPE = "city";
    public final static String COURSETYPE = "courseType";
    public final static String COURSETYPENAME = "courseTypeName";

    /**
     * All three filter views are created again each time initCatTypeView gets data, replacing any
     * earlier ones.
     */
    private QyView mQyView;//分类条件区域分类
    private LxView mLxView;//分类条件类型分类
    private PxView mPxView;//分类条件排序分类


    // 学校列表变量
    private SchoolAdapter schoolAdapter;
    /**
     * The single list that backs the adapter: a refresh clears it and refills it, and load-more
     * appends to it.
     */
    private List<SchoolCatListModel.SchoolCatData.School> schoolCatList = new ArrayList<SchoolCatListModel.SchoolCatData.School>();
    @ViewInject(R.id.fjkc_loadmorelistview)
    private ListView mLoadListView;
    private boolean isRefresh = false; //是否为刷新（从第一页加载）
    /**
     * Each call to getCategarise increments this value, and each callback compares it with the
     * value it captured. Example: a filter choice starts request 3 while request 2 (page 2) is
     * still running, so the reply to request 2 is ignored.
     */
    private int requestSeq = 0; // 最近一次学校列表请求的序号

    /**
     * The three filter views, in tab order, handed to the expand tab view.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    /**
     * Page numbers start at 1. The scroll listener raises this before a load-more request, and it
     * is lowered again if that request fails.
     */
    private int mCurrentPage = 1;  // 当前页码
    private int pageSize = 10;     //每页的个数
    /**
     * Total count reported by the server; load-more stops once the list holds this many items.
     */
    private int totleSize = 0;       //总条数
    /**
     * Set when a load-more starts. loadMoreComplete clears it, and so do a refresh and any filter
     * change.
     */
    private boolean isBeingLoadMore = false; // 是否正在上拉加载

    @ViewInject(R.id.fjkc_dqwz_tv)
    private TextView mDqwzTv; //当前位置

    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;

    /**
     * Copied from Constant at the start of each school request; a zero value triggers the location
     * warning on refresh.
     */
    private double longitude;//经度
    private double latitude;//纬度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initListView, because the fields marked with ViewInject stay null until
        // injection.
        ViewUtils.inject(this);

        // Missing extras come back as null and overwrite the field defaults.
        cityId = getIntent().getStringExtra(CITYID);
        catId = getIntent().getStringExtra(COURSETYPE);
        catName = getIntent().getStringExtra(COURSETYPENAME);
        // The adapter and scroll listener are set before the delayed auto-refresh, which may fill
        // the list.
        initListView();
        initPtrFrame();

        isFirst = true;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog and any open filter dropdown so neither outlives the
        // activity.
        this.dismissProgressDialog();
        if (expandTabView != null) {
            expandTabView.onPressBack();
        }
        Log.i("log", "bannerLayout======================" + bannerLayout);

        // Replies that arrive after this skip the banner calls, because every banner use in
        // getCatTypeList checks for null.
        if (bannerLayout != null) {
            bannerLayout = null;
        }
    }

    /**
     * 初始化学校列表
     */
    private void initListView() {
        // The adapter is given the same list that the request callbacks change.
        schoolAdapter = new SchoolAdapter(SchoolListActivity.this, schoolCatList);
        mLoadListView.setAdapter(schoolAdapter);
        mLoadListView.setOnScrollListener(mLoadmoreListener);

        mLoadListView.setOnItemClickListener(new NoDoubleItemClickListener() {

            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter and cast; a null item opens
                // nothing.
                SchoolCatListModel.SchoolCatData.School schoolData = (SchoolCatListModel.SchoolCatData.School) parent.getAdapter().getItem(position);
                if (schoolData != null) {
                    Intent intent = new Intent(SchoolListActivity.this, SchoolDetailActivity.class);
                    // Passes the school id, type and shop value to the detail screen.
                    intent.putExtra("school_id", schoolData.getSchool().getId());
                    intent.putExtra("type", schoolData.getType());
                    intent.putExtra("shop", schoolData.getShop());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化下拉刷新
     */
    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() { //设置是否支持下拉刷新
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLoadListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Going back to page 1 with isRefresh set makes the response replace the list
                // instead of adding to it.
                isBeingLoadMore = false;
                isRefresh = true;
                mCurrentPage = 1;      //初始第一页
                // The category data (filter tabs and banner) is fetched on each refresh until it
                // has loaded once; later pulls reload only the schools.
                if (isInit) {
                    getCatTypeList();
                }
                getCategarise();
            }
        });

        //延迟0.2秒自动刷新，加载首屏数据
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // autoRefresh runs onRefreshBegin, so the first screen loads through the same path
                // as a manual pull.
                mPtrFrame.autoRefresh();
            }
        }, 200);
    }

    /**
     * 异步加载课程类型列表数据
     */
    private void getCatTypeList() {
        // Builds the filter tabs and banner from the category response. Only the "1200" branch
        // clears isInit, so a reply under another code, or a failure, leaves the next pull to
        // fetch it again.
        ApiClient.getCatTypeList(this, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response != null) {
                    CatTypeListModel catTypeListModel = JsonUtil.getObject(response.toString(), CatTypeListModel.class);
                    String code = catTypeListModel.getCode();
                    if (code != null && code.equals("1200")) {
                        isInit = false;
                        CatTypeListModel.CatTypeData catTypeData = catTypeListModel.getData();
                        if (catTypeData != null) {
                            initCatTypeView(catTypeData);
                            if (catTypeData.getImages() != null) {
                                List<ADModel> imageUrls = catTypeData.getImages();
                                if (bannerLayout != null) {
                                    bannerLayout.setViewUrls(imageUrls);
                                }

                                // Auto-play runs only when there is more than one image; for
                                // example, one image leaves the banner still.
                                if (imageUrls.size() <= 1) {
                                    if (bannerLayout != null) {
                                        bannerLayout.stopAutoPlay();
                                    }
                                } else {
                                    if (bannerLayout != null) {
                                        bannerLayout.startAutoPlay();
                                    }
                                }
                            }
                        } else {
                            // A "1200" reply with no data clears the filter bar and leaves it
                            // empty.
                            initCatTypeView(null);
                        }
                    } else if (code != null && code.equals("1504")) {
                        // A "1504" reply only shows a no-data toast and leaves the tabs as they
                        // are.
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // Failures are only logged here, and isInit stays true.
                Log.i("log", "error CatTypeList====================" + error);
            }
        });
    }


    /***
     * 异步加载学校数据
     */
    private void getCategarise() {
        // Requests page mCurrentPage of schools with the current filters and position. isRefresh
        // at reply time decides whether the page replaces the list or is added to it.
        showProgressDialog();
        // The sequence number and the load-more flag are captured now, because later scrolls or
        // filter choices change the shared fields before the reply arrives.
        final int seq = ++requestSeq;
        final boolean loadMore = !isRefresh;
        longitude = Constant.longitude;
        latitude = Constant.latitude;

        // Coordinates and paging values are sent as strings, and filters that were never chosen
        // are sent empty.
        ApiClient.getCategarise(this, "" + longitude, "" + latitude, areaId, roadId, catId, sortId, "" + mCurrentPage, "" + pageSize
                , new MyJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // A reply to a request that has since been replaced returns before
                        // touching the list, the dialog or the refresh header.
                        if (seq != requestSeq) {
                            return;
                        }
                        mPtrFrame.refreshComplete();
                        dismissProgressDialog();
                        if (response != null) {
                            SchoolCatListModel schoolCatListModel = JsonUtil.getObject(response.toString(), SchoolCatListModel.class);
                            String code = schoolCatListModel.getCode();
                            if (code != null && code.equals("1200")) {

                                SchoolCatListModel.SchoolCatData schoolCatData = schoolCatListModel.getData();
                                if (schoolCatData != null) {
                                    // 总条数
                                    totleSize = schoolCatData.getTotalNum();
                                    // On refresh the list is cleared first, so a reply with no
                                    // schools leaves it empty.
                                    if (isRefresh) {
                                        /*经纬度为0时无法得到与学校的距离，提示用户开启定位*/
                                        if (longitude == 0 || latitude == 0) {
                                            Tools.showToastLong("您当前未开启定位权限，将无法获取您与学校的距离！");
                                        }
                                        schoolCatList.clear();
                                        if (schoolCatData.getSchools() != null && schoolCatData.getSchools().size() > 0) {
                                            schoolCatList.addAll(schoolCatData.getSchools());
                                        }
                                    } else {
                                        // A load-more page with no schools adds nothing and shows
                                        // no success toast.
                                        if (schoolCatData.getSchools() != null && schoolCatData.getSchools().size() > 0) {
                                            Tools.showToast(getResources().getString(R.string.load_more_success));
                                            schoolCatList.addAll(schoolCatData.getSchools());
                                        }
                                    }

                                } else {
                                    Tools.showToast(getResources().getString(R.string.no_data2));
                                }

                            } else if (code != null && code.equals("1504")) {
                                // For "1504", a refresh empties the list so an unmatched filter
                                // shows nothing, while a load-more keeps what is already shown.
                                if (isRefresh) {
                                    if (schoolCatList != null) {
                                        schoolCatList.clear();
                                    }
                                }
                                Tools.showToast(getResources().getString(R.string.no_data2));
                            } else {
                                Tools.showToast(getResources().getString(R.string.no_data2));
                            }

                        } else {
                            Tools.showToast("获取数据失败！");
                        }

                        // Every reply that gets past the sequence check pushes the list to the
                        // adapter, including error replies.
                        schoolAdapter.refData(schoolCatList);
                        if (schoolCatList.size() > 0) {
                            loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        Log.i("log", "error Categarise====================" + error);
                        if (seq != requestSeq) {
                            return;
                        }
                        // Moves the page back after a failed load-more, so the next scroll to the
                        // end asks for the same page again. Example: page 2 fails, mCurrentPage
                        // returns to 1, and the next scroll raises it to 2.
                        if (loadMore) {
                            mCurrentPage--;
                        }
                        dismissProgressDialog();
                        if (schoolCatList.size() > 0) {
                            loadMoreComplete();
                        }
                        mPtrFrame.refreshComplete();
                        Tools.showToast("获取数据失败！");
                    }
                });
    }

    private void initCatTypeView(CatTypeListModel.CatTypeData kctype) {
        // Old views and tabs are removed first, so calling this again does not stack a second set
        // of filters.
        mViewArray.clear();
        expandTabView.removeAllViews();
        // 无筛选数据时只清空筛选栏
        if (kctype == null) {
            return;
        }
        // Tabs are labelled area, the passed category name and sort, and then the third tab's
        // title is changed to the smart-sort text.
        ArrayList<String> mTextArray = new ArrayList<String>();
        mQyView = new QyView(SchoolListActivity.this, kctype.getArea());
        mLxView = new LxView(SchoolListActivity.this, kctype.getCat(), catId);
        mPxView = new PxView(SchoolListActivity.this, kctype.getSort());

        mViewArray.add(mQyView);
        mTextArray.add("区域");
        mViewArray.add(mLxView);
        mTextArray.add(catName);
        mViewArray.add(mPxView);
        mTextArray.add("排序");

        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setTitle("区域", 0);
        expandTabView.setTitle(catName, 1);
        expandTabView.setTitle("智能排序", 2);

        // Must come after the views are created, because it attaches listeners to the new
        // instances.
        initListener();
    }

    // 监听筛选条件选择
    private void initListener() {
        mQyView.setOnSelectListener(new QyView.OnSelectListener() {
            @Override
            public void getValue(String nameA, String distrct, String nameB, String address, int postion) {
                // Each filter callback passes its own view and selection to the matching refresh
                // method.
                refreshArea(mQyView, nameA, distrct, nameB, address, postion);
            }
        });
        mLxView.setOnSelectListener(new LxView.OnSelectListener() {
            @Override
            public void getValue(String catId, String catName, int currentPosition) {
                refreshCat(mLxView, catId, catName, currentPosition);
            }
        });
        mPxView.setOnSelectListener(new PxView.OnSelectListener() {
            @Override
            public void getValue(String sortId, String sortName, int currentPosition) {
                refreshSort(mPxView, sortId, sortName, currentPosition);
            }
        });
    }

    /**
     * Closes the dropdown, applies the area and road ids and fetches page 1 again. When both
     * levels are the "all" entries, the tab goes back to its default label; otherwise it shows the
     * second-level name.
     */
    private void refreshArea(View view, String nameA, String distrct, String nameB, String address, int currPosition) {
        expandTabView.onPressBack();
        mCurrentPage = 1;
        if ("全部区域".equals(nameA) && "全部".equals(nameB)) {
            title = "区域";
        } else {
            title = nameB; // 点击项的标题
        }
        areaId = distrct;
        roadId = address;
        isRefresh = true;
        isBeingLoadMore = false;
        tabPosition = 0; // 刷新的位置
        if (title != null && !title.equals("")) {
            expandTabView.setTitle(title, tabPosition);
        }
        getCategarise();
    }

    /**
     * Position 0 clears the category filter whatever id was passed in, and the "all types" name
     * resets the tab label.
     */
    private void refreshCat(View view, String catId, String catName, int currPosition) {
        expandTabView.onPressBack();
        mCurrentPage = 1;
        if (currPosition == 0) {
            this.catId = "";
        } else {
            this.catId = catId;
        }
        if("全部类型".equals(catName)){
            title = "类型";
        } else {
            title = catName;
        }
        isRefresh = true;
        isBeingLoadMore = false;
        tabPosition = 1;// 刷新的位置
        if (title != null && !title.equals("")) {
            expandTabView.setTitle(title, tabPosition);
        }
        getCategarise();
    }

    /**
     * The sort id is stored as given, with no special case for position, and the "all sort" name
     * resets the tab label.
     */
    private void refreshSort(View view, String sortId, String sortName, int position) {
        expandTabView.onPressBack();
        mCurrentPage = 1;
        this.sortId = sortId;
        if ("全部排序".equals(sortName)) {
            title = "排序";
        } else {
            title = sortName;
        }
        isRefresh = true;
        isBeingLoadMore = false;
        tabPosition = 2; // 刷新的位置
        if (title != null && !title.equals("")) {
            expandTabView.setTitle(title, tabPosition);
        }
        getCategarise();
    }

    /**
     * Lets the scroll listener start another load-more.
     */
    private void loadMoreComplete() {
        isBeingLoadMore = false;
    }

    /**
     * 滑动到尾端 加载更多数据.
     */
    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {

        // Acts only when scrolling stops with the last item visible. Fewer than pageSize items
        // means the first page was not full, so it only ends the refresh. Example with pageSize
        // 10: 20 items, total 35 and page 2 leads to a request for page 3, while 30 items with
        // total 30 shows the no-more-data toast.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 当不滚动时
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // 判断是否滚动到底部
                boolean scrollEnd = false;
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    scrollEnd = true;
                }
                if (scrollEnd) {
                    if (schoolCatList.size() < pageSize) { // 不足一页，无更多数据
                        mPtrFrame.refreshComplete();
                    } else {
                        // Cleared before the request so its reply adds to the list instead of
                        // replacing it.
                        isRefresh = false; // 加载更多
                        if (!isBeingLoadMore) {
                            isBeingLoadMore = true;
                            if (schoolCatList.size() < totleSize) {
                                mCurrentPage++; // 加载下一页数据
                                getCategarise();
                            } else {
                                Tools.showToast(getResources().getString(R.string.no_more_data));
                            }
                        } else {
                            // A scroll to the end while a load-more is still running shows the
                            // same no-more-data toast.
                            Tools.showToast(getResources().getString(R.string.no_more_data));
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public boolean initTitleBar() {
        // The right title-bar button opens search, passing prompt text under the "searchType" key.
        setTitleText("分类");
        setRightButton(R.mipmap.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolListActivity.this, SearchActivity.class);
                intent.putExtra("searchType", "请输入机构名称");
                startActivity(intent);
            }
        });
        return true;
    }
}
