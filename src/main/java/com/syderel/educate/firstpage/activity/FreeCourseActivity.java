/*
 * Shows a pull-to-refresh list of free courses with a header holding a banner, a points row and a
 * horizontal category strip. Pull-to-refresh, a 200 ms auto-refresh after start, a category tap
 * and a "type_bonus_change" EventBus string all reset paging to page 1 and call getCatCourseList.
 * Scrolling to the bottom asks for the next page. The shared fields mCurrentPage, isRefresh and
 * isBeingLoadMore decide whether a response replaces or extends courseList, which CourseAdapter
 * renders. Tapping a row opens CourseDetailActivity with that course's id, type and shop.
 */
package com.syderel.educate.firstpage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.model.ADModel;
import com.syderel.educate.firstpage.model.FreeCourseDataModel;
import com.syderel.educate.firstpage.model.HomeCategoryModel;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.BannerLayout;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FreeCourseActivity extends TitleBarBaseActivity {
    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until that call has run.
     */
    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.listview_free_course)
    private ListView mLoadListView;
    private LinearLayout linear_cat,linear_myIntegral;
    private ImageView mCatLogo;
    private TextView mCatName,tv_integral_money;
    private CourseAdapter courseAdapter;
    /**
     * Index i here matches index i in mCatNames, because initCatgarise builds both in the same
     * loop; the click handlers depend on that.
     */
    private List<HomeCategoryModel.Datum> categoryList = new ArrayList<>();
    private List<FreeCourseDataModel.Good> courseList = new ArrayList<>();
    private List<ADModel> bannerList = new ArrayList<>();
    /**
     * Holds the last successful page; initFreeCourse reads it for the points row, the banner and
     * the new goods.
     */
    private FreeCourseDataModel freeCourseData;
    private BannerLayout banner_course;
    /**
     * When true, the next successful page replaces courseList; when false, it is appended. A
     * bottom scroll sets it false, and every reset to page 1 sets it true.
     */
    private boolean isRefresh = false;
    private LayoutInflater inflater;
    private String title = "兴趣探索";
    private String token = "";
    private String userId = "";
    private String catId = "";
    private String cityId = "";

    /**
     * 1-based page sent to the server; it is stepped back when a load-more request fails, so the
     * same page is asked for again.
     */
    private int mCurrentPage = 1;
    private int pageSize = 10;
    /**
     * Total number of goods reported by the server; the scroll listener compares courseList.size()
     * against it to decide whether another page exists.
     */
    private int totalSize = 0;
    private List<TextView> mCatNames = new ArrayList<>();
    /**
     * Set while a next-page request is pending so repeated bottom scrolls do not stack requests;
     * cleared by loadMoreComplete or any reset to page 1.
     */
    private boolean isBeingLoadMore = false;
    public static final String TITLE = "title";
    public static final String CITY_ID = "city_id";

    @Override
    public int setContentContainer() {
        return R.layout.activity_free_course;
    }

    @Override
    public boolean initTitleBar() {
        // Falls back to the default title when the extra is missing or empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(TITLE))) {
            title = getIntent().getStringExtra(TITLE);
        }
        setTitleText(title);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because every init call below touches the injected views.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        // initHeadView and initCatgarise inflate with this, so it must be set before them. The
        // first initCatgarise call runs on an empty categoryList and only clears the strip; the
        // data arrives through the delayed auto-refresh.
        inflater = getLayoutInflater();
        cityId = getIntent().getStringExtra(CITY_ID);
        initHeadView();
        initListView();
        initPtrFrame();
        initCatgarise();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Pairs with the register in onCreate so the bus stops delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void initListView() {
        courseAdapter = new CourseAdapter();
        mLoadListView.setAdapter(courseAdapter);
        mLoadListView.setOnScrollListener(mLoadmoreListener);
        mLoadListView.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has a header, so the ListView wraps the adapter; the wrapped adapter
                // maps the position past the header and returns null for the header row itself,
                // hence the null check.
                FreeCourseDataModel.Good courseData = (FreeCourseDataModel.Good) parent.getAdapter().getItem(position);
                if (courseData != null) {
                    Intent intent = new Intent(FreeCourseActivity.this, CourseDetailActivity.class);
                    intent.putExtra("course_id", courseData.getGoodsId());
                    intent.putExtra("type", courseData.getType());
                    intent.putExtra("shop",courseData.getShop());
                    startActivity(intent);
                }
            }
        });
    }

    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getCount includes the header view, so the last visible position equals getCount() -
            // 1 exactly when the last course row is on screen.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                // A list shorter than one page means the first page already held everything, so no
                // next page is requested.
                if (courseList.size() < pageSize) {
                    mPtrFrame.refreshComplete();
                } else {
                    isRefresh = false;
                    if (!isBeingLoadMore) {
                        // The flag is set before the totalSize check, so once everything is loaded
                        // it stays set, and later bottom scrolls fall into the outer else and show
                        // the same toast. Example: totalSize 25 and pageSize 10 give pages 1, 2
                        // and 3 (10, 20 and 25 rows); the next bottom scroll finds 25 not below
                        // 25.
                        isBeingLoadMore = true;
                        if (courseList.size() < totalSize) {
                            mCurrentPage++;
                            getCatCourseList();
                        } else {
                            Tools.showToast(getResources().getString(R.string.no_more_data));
                        }
                    } else {
                        Tools.showToast(getResources().getString(R.string.no_more_data));
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLoadListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isBeingLoadMore = false;
                isRefresh = true;
                mCurrentPage = 1;
                // A pull reloads both the category strip and page 1 of the courses for the current
                // catId.
                getCategory();
                getCatCourseList();
            }
        });
        // autoRefresh runs onRefreshBegin, so this delayed call performs the first load of the
        // screen.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 200);
    }

    private void initHeadView() {
        View headView = inflater.inflate(R.layout.head_free_course, null);
        banner_course = (BannerLayout) headView.findViewById(R.id.banner_free_course);
        linear_cat = (LinearLayout) headView.findViewById(R.id.linear_cat);
        linear_myIntegral = (LinearLayout) headView.findViewById(R.id.linear_mycoupon);
        tv_integral_money = (TextView) headView.findViewById(R.id.tv_coupon_money);
        // onCreate calls this before initListView sets the adapter, so the header is in place when
        // the adapter is attached.
        mLoadListView.addHeaderView(headView);
    }

    private void getCategory() {
        ApiClient.getCategory(FreeCourseActivity.this, new MyJsonHttpResponseHandler(FreeCourseActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                HomeCategoryModel categoryModel = JsonUtil.getObject(response.toString(), HomeCategoryModel.class);
                String code = categoryModel.getCode();
                // Only code "1200" is treated as success. "1504" empties the category list and
                // the strip.
                if (code != null && code.equals("1200")) {
                    // The list reference is replaced by the parsed data, and initCatgarise then
                    // rebuilds the strip and mCatNames from it.
                    categoryList = categoryModel.getData();
                    if (categoryList != null) {
                        initCatgarise();
                    }
                } else if (code != null && code.equals("1504")) {
                    if (categoryList != null) {
                        categoryList.clear();
                        initCatgarise();
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                Log.i("log", "error category====================" + error);
            }
        });
    }

    /**
     * 获取分类课程列表
     */
    private void getCatCourseList() {
        showProgressDialog();
        // Token and user id are re-read from the cache on every request, so a login or logout
        // elsewhere takes effect on the next load; initFreeCourse later tests the token read here.
        token = UserCache.getInstance(FreeCourseActivity.this).getToken();
        userId = UserCache.getInstance(FreeCourseActivity.this).getUserId();
        ApiClient.getFreeCourse(FreeCourseActivity.this, userId, token, mCurrentPage + "",
                pageSize + "", catId, new MyJsonHttpResponseHandler(FreeCourseActivity.this) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.i("log", "response getFreeCourse====================" + response.toString());
                        // The pull header and the progress dialog are closed before the code is
                        // examined, so every branch below leaves the UI idle.
                        mPtrFrame.refreshComplete();
                        dismissProgressDialog();
                        if (response != null) {
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    freeCourseData = JsonUtil.getObject(data.toString(), FreeCourseDataModel.class);
                                    if (freeCourseData != null) {
                                        // Stored before initFreeCourse so the next bottom scroll
                                        // compares against the newest total.
                                        totalSize = freeCourseData.getTotalNum();
                                        initFreeCourse();
                                    } else {
                                        Tools.showToast(getResources().getString(R.string.no_data2));
                                    }
                                } else {
                                    Tools.showToast(getResources().getString(R.string.no_data2));
                                }
                            } else if (code != null && code.equals("1504")) {
                                // On a refresh, an empty result clears the list. On load-more, the
                                // page counter is stepped back so the next bottom scroll asks for
                                // the same page again.
                                if (isRefresh) {
                                    if (courseList != null) {
                                        courseList.clear();
                                    }
                                } else if (mCurrentPage > 1) {
                                    mCurrentPage--;
                                }
                                Tools.showToast(getResources().getString(R.string.no_data2));
                            } else if (code != null && (code.equals("1701")
                                    || code.equals("1703") || code.equals("1702"))) {
                                // Codes 1701, 1702 and 1703 clear the cached login, post
                                // "type_exit" to other bus subscribers and ask the user to log in
                                // again; both dialog buttons close this screen.
                                UserCache.getInstance(FreeCourseActivity.this).putToken("");
                                UserCache.getInstance(FreeCourseActivity.this).putUserId("");
                                EventBus.getDefault().post("type_exit");
                                DialogUtils.showTipDialogTitle(FreeCourseActivity.this, "您长时间未登录，请重新登录！", "确定", -1, "取消", -1,
                                        true, false, new ITipDialogListener() {
                                            @Override
                                            public void okDialog() {
                                                startActivity(new Intent(FreeCourseActivity.this,
                                                        LoginActivity.class));
                                                finish();
                                            }

                                            @Override
                                            public void cancelDialog() {
                                                finish();
                                            }
                                        });
                            } else {
                                if (isRefresh) {
                                    if (courseList != null) {
                                        courseList.clear();
                                    }
                                }
                                Tools.showToast(getResources().getString(R.string.no_data2));
                            }
                        } else {
                            Tools.showToast("获取数据失败！");
                        }
                        // Runs after every branch, because initFreeCourse and the clear calls
                        // change courseList without notifying the adapter.
                        courseAdapter.notifyDataSetChanged();
                        if (courseList.size() > 0) {
                            // Clears isBeingLoadMore; with an empty list it stays as it was, but
                            // the scroll listener then stops at the size-below-pageSize check.
                            loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        Log.i("log", "error getFreeCourse====================" + error);
                        dismissProgressDialog();
                        // Mirrors the 1504 branch of onSuccess: the list is cleared on a refresh,
                        // or the page counter is rolled back on load-more, so a later scroll
                        // retries that page.
                        if (courseList.size() > 0) {
                            loadMoreComplete();
                        }
                        mPtrFrame.refreshComplete();
                        Tools.showToast("获取数据失败！");
                        if (isRefresh) {
                            if (courseList != null) {
                                courseList.clear();
                            }
                        } else if (mCurrentPage > 1) {
                            mCurrentPage--;
                        }
                        courseAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void initFreeCourse() {
        // The points row is shown only when a token was read in getCatCourseList, with "¥0" when
        // the server sends no points value.
        if (TextUtils.isEmpty(token)) {
            linear_myIntegral.setVisibility(View.GONE);
        } else {
            linear_myIntegral.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(freeCourseData.getMyIntegral())) {
                tv_integral_money.setText(freeCourseData.getMyIntegral());
            } else {
                tv_integral_money.setText("¥0");
            }
        }
        bannerList = freeCourseData.getBanner();
        if (bannerList != null) {
            banner_course.setViewUrls(bannerList);
            // With zero or one banner, swiping, the indicator and autoplay are switched off; two
            // or more turn them on.
            if (bannerList.size() <= 1) {
                banner_course.setViewPagerScroll(false);
                banner_course.setIndicatorVisible(false);
                banner_course.setIsAutoPlay(false);
            } else {
                banner_course.setViewPagerScroll(true);
                banner_course.setIndicatorVisible(true);
                banner_course.setIsAutoPlay(true);
            }
            banner_course.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                }
            });
        }
        // A refresh replaces the rows even when the new page is empty; a load-more appends and
        // shows the success toast only when the page brought goods.
        if (isRefresh) {
            courseList.clear();
            if (freeCourseData.getGoods() != null && freeCourseData.getGoods().size() > 0) {
                courseList.addAll(freeCourseData.getGoods());
            }
        } else {
            if (freeCourseData.getGoods() != null && freeCourseData.getGoods().size() > 0) {
                Tools.showToast(getResources().getString(R.string.load_more_success));
                courseList.addAll(freeCourseData.getGoods());
            }
        }
    }

    private void initCatgarise() {
        if (linear_cat != null) {
            // Removing old children first keeps the strip from stacking duplicates when categories
            // are reloaded on each refresh.
            linear_cat.removeAllViews();
        }
        // Rebuilding creates new TextViews, so an earlier highlight is not restored, while catId
        // keeps the last tapped value.
        mCatNames.clear();
        for (int i = 0; i < categoryList.size(); i++) {
            final int position = i;
            LinearLayout child = (LinearLayout) inflater.inflate(R.layout.item_home_course, null);
            mCatLogo = (ImageView) child.findViewById(R.id.item_iv_home_course);
            mCatName = (TextView) child.findViewById(R.id.item_tv_home_course_name);
            mCatNames.add(mCatName);
            GlideUtils.showImgSimple(FreeCourseActivity.this, categoryList.get(i).getCatIcoUrl(), mCatLogo);
            mCatName.setText(categoryList.get(i).getCatName());
            int mScreenWidth = Tools.getScreenWidth(FreeCourseActivity.this);
            // Four 20 dp gaps are subtracted and the rest is split five ways, so five items fit
            // across the screen. Example: 1080 px wide with dip2px(20) returning 60 gives (1080 -
            // 240) / 5 = 168 px per item, plus a 60 px right margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((mScreenWidth - Tools.dip2px(FreeCourseActivity.this, 20) * 4) / 5,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = Tools.dip2px(FreeCourseActivity.this, 20);
            linear_cat.addView(child, params);
            // 课程种类
            child.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // All names are reset to the normal color before the tapped one is
                    // highlighted, so only one stays highlighted.
                    for (int j = 0; j < categoryList.size(); j++) {
                        mCatNames.get(j).setTextColor(getResources().getColor(R.color.font_color_6));
                    }
                    // The chosen category becomes the filter for every later page request,
                    // including refreshes.
                    catId = categoryList.get(position).getCatId();
                    mCatNames.get(position).setTextColor(getResources().getColor(R.color.home_color));
                    isBeingLoadMore = false;
                    isRefresh = true;
                    mCurrentPage = 1;
                    getCatCourseList();
                }
            });
        }
    }

    private void loadMoreComplete() {
        isBeingLoadMore = false;
    }

    /**
     * greenrobot EventBus calls methods with this name on the main thread for each posted String;
     * strings other than "type_bonus_change", such as the "type_exit" this class posts, fall
     * through the switch.
     */
    public void onEventMainThread(String type) {
        Log.i("log", "接收到EventBus          freecourseactivity");
        switch (type) {
            case "type_bonus_change":
                Log.i("log", "收到EventBus 刷新数据");
                // Same reset as a pull-to-refresh, but it reloads only the courses, not the
                // categories.
                isBeingLoadMore = false;
                isRefresh = true;
                mCurrentPage = 1;
                getCatCourseList();
                break;
        }
    }

    class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the shared courseList directly, so the adapter reflects it only after
            // notifyDataSetChanged.
            return courseList.size();
        }

        @Override
        public Object getItem(int position) {
            return courseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(FreeCourseActivity.this).inflate(R.layout.item_first_page_course,
                        null);
                holder = new ViewHolder();
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_home_tuijian);
                holder.mTitle = (TextView) convertView.findViewById(R.id.item_tv_home_tuijian_name);
                holder.mHours = (TextView) convertView.findViewById(R.id.item_tv_hours);
                holder.mSchool = (TextView) convertView.findViewById(R.id.item_tv_home_tuijian_school);
                holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_tuijian_price);
                holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_tv_tuijian_old_price);
                holder.mCourseDesc = (TextView) convertView.findViewById(R.id.item_tv_tuijian_type);
                // These two views are made visible once, when the row is inflated; recycled rows
                // keep that state.
                holder.mHours.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.item_tv_integral_detail).setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FreeCourseDataModel.Good courseGood = courseList.get(position);
            holder.mTitle.setText(courseGood.getGoodsName());
            holder.mHours.setText(courseGood.getHours() + "课时");
            holder.mSchool.setText(courseGood.getSchool().getSchoolName());
            // The price slot shows the points price, and is blanked when none is given so a
            // recycled row does not keep an old value.
            if (!TextUtils.isEmpty(courseGood.getIntegralPrice())) {
                holder.mPrice.setText(courseGood.getIntegralPrice());
            } else {
                holder.mPrice.setText("");
            }
            if (!TextUtils.isEmpty(courseGood.getOldPrice())) {
                holder.mOldPrice.setText("¥" + courseGood.getOldPrice());
                // The strike-through flag is ORed into the existing paint flags so the other text
                // flags are kept; once set on a recycled row, it stays set.
                holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.mOldPrice.setText("");
            }
            GlideUtils.showImgSimple(FreeCourseActivity.this, courseGood.getImages().getImgUrl(), holder.mImg);
            return convertView;
        }

        class ViewHolder {
            View view01;
            ImageView mImg;
            TextView mTitle, mHours, mSchool, mPrice, mOldPrice, mCourseDesc;
        }
    }
}
