/*
 * Shows a course home screen: a header with a category grid, a horizontal strip of recommended
 * courses and an explore link, sitting above a paged list of quality courses inside a swipe layout
 * that supports pull-to-refresh and load-more. onRefresh resets paging and starts the category,
 * quality-course and hot-recommend requests together, while onLoad requests only the next page of
 * courses. Each reply posts a message to getDataResultHandler, which counts replies since the last
 * refresh and decides when to stop the spinners and close the progress dialog. The shared paging
 * state (courseGoods, mCurrentPage, totalSize, isRefresh, isBeingLoadMore) ties the two gestures
 * to the course response.
 */
package com.syderel.educate.firstpage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.base.SearchActivity;
import com.syderel.educate.firstpage.model.Good;
import com.syderel.educate.firstpage.model.HomeCategoryModel;
import com.syderel.educate.firstpage.model.HomeMRecommendModel;
import com.syderel.educate.firstpage.model.HomeQualityCourseModel;
import com.syderel.educate.firstpage.model.HotRecommendEntity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Logger;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.MySwipeRefreshLayout;
import com.syderel.educate.view.NoScrollGridView;
import com.syderel.educate.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LearnArtActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MySwipeRefreshLayout.OnLoadListener{

    @ViewInject(R.id.lv_tuijian)
    private NoScrollListView listView;
    @ViewInject(R.id.refresh_first)
    private MySwipeRefreshLayout refresh_swipe;
    /**
     * Holds recommend goods of the entity type.
     */
    private List<HotRecommendEntity.DataEntity.GoodsEntity> hotList = new ArrayList<>();
    private NoScrollGridView gv_course_category;
    private LinearLayout linear01,linear_pz;
    /**
     * mName and mImage are overwritten on each pass of initMRecommend, so they end up holding the
     * views of the last tile built.
     */
    private TextView mName;
    private ImageView mImage;
    private QualityCourseAdapter courseAdapter;
    private CourseCategoryAdapter categoryAdapter;
    /**
     * Replaced by the server's list in getCategory; the grid adapter reads this field on every
     * call, so the new list is picked up after notifyDataSetChanged.
     */
    private List<HomeCategoryModel.Datum> categoryDatas = new ArrayList<>();
    private List<Good> mRecommendGoods = new ArrayList<>();
    private List<Good> courseGoods = new ArrayList<>();
    /**
     * Read from the CITYID extra in init; getStringExtra gives null when the extra is absent, and
     * the value is passed on unchanged to the screens opened from here.
     */
    private String cityId = "";
    /**
     * Counts handler messages of every kind since the last onRefresh, which resets it to 0.
     */
    private int num = 0;
    /**
     * Starts at 1, is reset by onRefresh, is raised by onLoad and is lowered again when a
     * load-more request fails.
     */
    private int mCurrentPage = 1;// 当前数据的页码
    private int pageSize = 10;
    /**
     * Total course count reported by the server; onLoad compares courseGoods.size() with it. With
     * 23 total and pageSize 10, pages 1 to 3 fill 23 items and the next onLoad shows the
     * no-more-data toast.
     */
    private int totalSize = 0;
    public static final String CITYID = "cityId";
    /**
     * Also decides whether getQualtyCourse replaces or appends, and whether a failure rolls the
     * page back.
     */
    private boolean isRefresh = false;// 是否正在刷新(即下拉)
    /**
     * Gate for load-more: onLoad clears it before starting and the course response sets it back,
     * so a second pull cannot start a second request for the same page.
     */
    private boolean isBeingLoadMore = true;

    /**
     * Result codes for the handler; the literal 1001 is sent when the server answers with code
     * "1504".
     */
    public static final int GET_DATA_SUCCESS = 2001;
    public static final int GET_DATA_FAIL = 2002;
    /**
     * Created during field initialisation, so it binds to the looper of the thread that builds the
     * activity, and its callbacks touch views from there.
     */
    private Handler getDataResultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            num ++;
            switch (msg.what){
                case 1001://没有更多数据
                    refresh_swipe.setLoading(false);
                    refresh_swipe.setRefreshing(false);
                    dismissProgressDialog();
                    break;
                case GET_DATA_SUCCESS:
                    // A success only closes the indicators once 5 messages have arrived since the
                    // last refresh; failures and no-data replies close them at once.
                    if (num>=5){
                        refresh_swipe.setLoading(false);
                        refresh_swipe.setRefreshing(false);
                        dismissProgressDialog();
                    }
                    break;
                case GET_DATA_FAIL:
                    refresh_swipe.setLoading(false);
                    refresh_swipe.setRefreshing(false);
                    dismissProgressDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.inject needs the content view in place to resolve the @ViewInject fields, and
        // init needs those fields, hence this order.
        setContentView(R.layout.activity_learn_art);
        ViewUtils.inject(this);
        setStatusBars();
        init();
    }

    /**
     * initHeadView must run before initList, because it creates gv_course_category, which initList
     * gives an adapter, and because the header is added to the list before the list gets its
     * adapter.
     */
    public void init(){
        showProgressDialog();
        cityId = getIntent().getStringExtra(CITYID);
        initHeadView();
        initList();
        refresh_swipe.setOnRefreshListener(this);
        refresh_swipe.setOnLoadListener(this);
        refresh_swipe.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The first load goes through the same path as a pull-to-refresh.
        onRefresh();
        setOnclickListener();
    }

    @Override
    public void onRefresh() {
        // The three requests run concurrently and may reply in any order; resetting num here
        // restarts the handler's count for this round.
        num = 0;
        showProgressDialog();
        isBeingLoadMore = true;
        isRefresh = true;
        // Together with isRefresh = true, this makes the course reply replace the list with page 1
        // instead of appending to it.
        mCurrentPage = 1;
        getCategory();
        getQualtyCourse();
        getHotRecommend();
    }

    @Override
    public void onLoad() {
        // Ignored while a previous load-more is still waiting for its course response.
        if (isBeingLoadMore) {
            showProgressDialog();
            isRefresh = false;
            isBeingLoadMore = false;
            refresh_swipe.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If no page has ever loaded, totalSize is 0 and this always takes the
                    // no-more-data branch.
                    if (courseGoods.size() < totalSize) {
                        mCurrentPage++;
                        getQualtyCourse();
                    }else{
                        // isBeingLoadMore stays false on this branch, so later load-more gestures
                        // do nothing until onRefresh sets it true again.
                        Tools.showToast(getResources().getString(R.string.no_more_data));
                        refresh_swipe.setLoading(false);
                        dismissProgressDialog();
                    }
                }
            }, 500);
        }
    }

    /**
     * The header's views are found in the inflated header, not the activity layout, so they exist
     * only after this runs.
     */
    private void initHeadView(){
        View headView = getLayoutInflater().inflate(R.layout.head_learn_art, null);
        gv_course_category = (NoScrollGridView) headView.findViewById(R.id.gv_educate_category);
        linear01 = (LinearLayout) headView.findViewById(R.id.linear_01);
        linear_pz = (LinearLayout) headView.findViewById(R.id.linear_pz);
        headView.findViewById(R.id.linear02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LearnArtActivity.this,FreeCourseActivity.class);
                intent.putExtra("title","兴趣探索");
                // cityId is read when the tap happens, so it uses the current field value.
                intent.putExtra("city_id",cityId);
                startActivity(intent);
            }
        });
        // The header takes list position 0, which is why the list click handler maps position p to
        // courseGoods.get(p - 1).
        listView.addHeaderView(headView);
    }

    private void initList(){
        categoryAdapter = new CourseCategoryAdapter();
        gv_course_category.setAdapter(categoryAdapter);

        courseAdapter = new QualityCourseAdapter();
        listView.setAdapter(courseAdapter);
    }

    /**
     * Code "1200" replaces the category data (null becomes an empty list), "1504" clears it and
     * shows a no-data toast, and any other code or a network failure reports GET_DATA_FAIL.
     */
    private void getCategory(){
        ApiClient.getCategory(this, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                HomeCategoryModel categoryModel = JsonUtil.getObject(response.toString(), HomeCategoryModel.class);
                String code = categoryModel.getCode();
                if (code!=null && code.equals("1200")) {
                    categoryDatas = categoryModel.getData();
                    if (categoryDatas == null) {
                        categoryDatas = new ArrayList<>();
                    }
                    categoryAdapter.notifyDataSetChanged();
                    getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                }else if (code!=null && code.equals("1504")){
                    getDataResultHandler.sendEmptyMessage(1001);
                    if (categoryDatas!=null){
                        categoryDatas.clear();
                    }
                    categoryAdapter.notifyDataSetChanged();
                    Tools.showToast(getResources().getString(R.string.no_data2));
                }else {
                    getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
            }
        });
    }

    /**
     * Only a "1200" reply posts a message; any other code posts nothing, and the strip is hidden
     * when the reply carries no data or no goods.
     */
    private void getHotRecommend(){
        ApiClient.getHotRecommend(this, new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                HomeMRecommendModel mRecommendModel = JsonUtil.getObject(response.toString(),HomeMRecommendModel.class);
                String code = mRecommendModel.getCode();
                if (code!=null && code.equals("1200")){
                    HomeMRecommendModel.Data mRecommendData = mRecommendModel.getData();
                    if (mRecommendData!=null){
                        mRecommendGoods = mRecommendData.getGoods();
                        if (mRecommendGoods!=null){
                            initMRecommend();
                        }else{
                            linear01.setVisibility(View.GONE);
                        }
                    }else{
                        linear01.setVisibility(View.GONE);
                    }
                    getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
            }
        });
    }

    /**
     * Parses the same model as getHotRecommend but sends the page and totalPage strings, and on
     * "1504" hides the strip and posts the no-data message.
     */
    private void getMRecommend(String page,String totalPage){
        ApiClient.getMRecommend(this, page, totalPage, new MyJsonHttpResponseHandler(this){
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        HomeMRecommendModel mRecommendModel = JsonUtil.getObject(response.toString(),HomeMRecommendModel.class);
                        String code = mRecommendModel.getCode();
                        if (code!=null && code.equals("1200")){
                            HomeMRecommendModel.Data mRecommendData = mRecommendModel.getData();
                            if (mRecommendData!=null){
                                mRecommendGoods = mRecommendData.getGoods();
                                if (mRecommendGoods!=null){
                                    initMRecommend();
                                }else{
                                    linear01.setVisibility(View.GONE);
                                }
                            }else{
                                linear01.setVisibility(View.GONE);
                            }
                            getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                        }else if(code!=null && code.equals("1504")){
                            getDataResultHandler.sendEmptyMessage(1001);
                            linear01.setVisibility(View.GONE);
                        }else{
                            getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                    }
                });
    }

    /**
     * Sends the current page and page size as strings; the reply is applied to courseGoods
     * according to isRefresh.
     */
    private void getQualtyCourse(){
        ApiClient.getQualtyCourse(this, mCurrentPage + "", pageSize + "", new MyJsonHttpResponseHandler(this){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Stops both spinners and the dialog as soon as any reply arrives, before the code
                // is checked.
                refresh_swipe.setLoading(false);
                refresh_swipe.setRefreshing(false);
                dismissProgressDialog();
                HomeQualityCourseModel qualityCourseModel = JsonUtil.getObject(response.toString(),HomeQualityCourseModel.class);
                String code = qualityCourseModel.getCode();
                if (code!=null && code.equals("1200")){
                    HomeQualityCourseModel.Data courseData = qualityCourseModel.getData();
                    if (courseData!=null){
                        // Updated from every page, so onLoad always compares against the latest
                        // total.
                        totalSize = courseData.getTotalNum();
                        if (isRefresh){
                            courseGoods.clear();
                            if (courseData.getGoods() != null) {
                                courseGoods.addAll(courseData.getGoods());
                            }
                        }else{
                            if (courseData.getGoods() != null) {
                                courseGoods.addAll(courseData.getGoods());
                            }
                            // The load-more toast appears only when the page actually added items.
                            if (courseData.getGoods() != null && courseData.getGoods().size() >0){
                                Tools.showToast(getResources().getString(R.string.load_more_success));
                            }
                        }
                    }
                    getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                }else if (code!=null && code.equals("1504")){
                    // A "1504" reply empties the list even during load-more, and
                    // notifyDataSetChanged below then shows an empty list.
                    if (courseGoods!=null){
                        courseGoods.clear();
                    }
                    getDataResultHandler.sendEmptyMessage(1001);
                    Tools.showToast("暂无品质课程数据！");
                }else{
                    // Rolling back keeps the page in step with the data: if loading page 3 fails,
                    // mCurrentPage returns to 2 and the next onLoad asks for 3 again. A refresh is
                    // not rolled back because it always uses page 1.
                    if (!isRefresh){
                        mCurrentPage--;
                    }
                    getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                }
                if (courseGoods!=null){
                    courseAdapter.notifyDataSetChanged();
                }
                refresh_swipe.setRefreshing(false);
                // Re-opens load-more on every reply, whatever the code.
                isBeingLoadMore = true;
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // Same rollback as an error code, and then the handler's GET_DATA_FAIL branch
                // closes the spinners and dialog.
                if (!isRefresh){
                    mCurrentPage--;
                }
                getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                isBeingLoadMore = true;
            }
        });
    }

    /**
     * Rebuilds the strip from scratch: one tile per recommended good plus one extra trailing tile
     * that opens the explore screen.
     */
    private void initMRecommend(){
        Logger.e("initMRecommend: ");
        // The strip is made visible even when mRecommendGoods is empty, in which case no tiles are
        // added.
        if (linear01!=null) {
            linear01.removeAllViews();
            linear01.setVisibility(View.VISIBLE);
        }
        if (mRecommendGoods.size()>0) {
            // The loop runs size + 1 times; with 3 goods, i = 0..2 are goods and i = 3 is the
            // extra tile with the fixed image and no text.
            for (int i = 0; i < mRecommendGoods.size()+1;i++) {
                LinearLayout child = (LinearLayout) getLayoutInflater().inflate(R.layout.item_rec_hot, null);
                mImage = (ImageView) child.findViewById(R.id.item_iv_hot);
                mName = (TextView) child.findViewById(R.id.item_tv_hot_name);
                TextView orgName = (TextView) child.findViewById(R.id.item_tv_hot_school);
                TextView address = (TextView) child.findViewById(R.id.item_tv_hot_address);
                if (i==mRecommendGoods.size()){
                    mImage.setImageResource(R.mipmap.hot7);
                }else {
                    GlideUtils.showImgSimple(this, mRecommendGoods.get(i).image, mImage);
                    mName.setText(mRecommendGoods.get(i).getGoodsName());
                    orgName.setText(mRecommendGoods.get(i).orgName);
                    address.setText(mRecommendGoods.get(i).goodsFrom);
                }

                int screenWidth = Tools.getScreenWidth(this);
                // Each tile gets a fixed width: if dip2px(20) returns 60 on a 1080-wide screen,
                // the width is (1080 - 60 - 100) / 2 = 460 with a right margin of 60.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((screenWidth - Tools.dip2px(this, 20.0f)*1 - 100) / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = Tools.dip2px(this, 20f);
                // Copied into a final local so the click listener keeps this tile's index.
                final int position = i;
                linear01.addView(child, params);
                Logger.e("addView: "+i);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The click reads mRecommendGoods when the tap happens, so the index is
                        // matched against the list current at that moment.
                        if (position==mRecommendGoods.size()){
                            intent.setClass(LearnArtActivity.this, FreeCourseActivity.class);
                            intent.putExtra("title","兴趣探索");
                            intent.putExtra("city_id",cityId);
                            startActivity(intent);
                        }else {
                            if (mRecommendGoods.get(position) != null) {
                                intent.setClass(LearnArtActivity.this, CourseDetailActivity.class);
                                intent.putExtra("course_id", mRecommendGoods.get(position).getGoodsId());
                                intent.putExtra("type", mRecommendGoods.get(position).getType());
                                intent.putExtra("shop", mRecommendGoods.get(position).getShop());
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * xUtils binds this to the three ids during ViewUtils.inject, and one Intent is built for
     * whichever branch needs it.
     */
    @OnClick({R.id.btn_go_top,R.id.iv_back,R.id.filter_edit})
    public void onclick(View v){
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.filter_edit:
                intent.setClass(this, SearchActivity.class);
                intent.putExtra("searchType","请输入机构名称");
                startActivity(intent);
                break;
            case R.id.btn_go_top:
                // Position 0 is the header, so this scrolls to the very top of the screen.
                listView.smoothScrollToPosition(0);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void setOnclickListener(){
        // The grid has no header, so position indexes categoryDatas directly; the tapped
        // category's catId goes on with a fixed ageSortId of "1" and the city id.
        gv_course_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(LearnArtActivity.this, CourseSelectActivity.class);
                intent.putExtra("ageSortId","1");
                intent.putExtra("courseType",categoryDatas.get(position).getCatId());
                intent.putExtra("courseTypeName","兴趣探索");
                intent.putExtra("cityId",cityId);
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(LearnArtActivity.this, CourseDetailActivity.class);
                // Position 0 is the header view added in initHeadView, which has no course behind
                // it.
                if (position == 0){
                    listView.setClickable(false);
                    listView.setFocusable(false);
                }else {
                    listView.setClickable(true);
                    listView.setFocusable(true);
                    // Maps list position p to course p - 1; tapping position 3 opens
                    // courseGoods.get(2), and the size check skips positions past the end of the
                    // list.
                    if (courseGoods!=null && courseGoods.size()>position-1) {
                        intent.putExtra("course_id", courseGoods.get(position - 1).getGoodsId());
                        intent.putExtra("type", courseGoods.get(position - 1).getType());
                        intent.putExtra("shop", courseGoods.get(position - 1).getShop());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Backed directly by courseGoods; the click handler reads courseGoods itself instead of using
     * getItem or getItemId.
     */
    private class QualityCourseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return courseGoods.size();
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
            // Rows are inflated once and then recycled with their ViewHolder in the tag, so every
            // field must be set again on each call to avoid showing an older item's data.
            if (convertView == null) {
                convertView = LayoutInflater.from(LearnArtActivity.this).inflate(R.layout.item_first_page_course, null);
                holder = new ViewHolder();
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_home_tuijian);
                holder.mTitle = (TextView) convertView.findViewById(R.id.item_tv_home_tuijian_name);
                holder.mSchool = (TextView) convertView.findViewById(R.id.item_tv_home_tuijian_school);
                holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_tuijian_price);
                holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_tv_tuijian_old_price);
                holder.mCourseType = (TextView) convertView.findViewById(R.id.item_tv_tuijian_type);
                // Set only when the row is first inflated; recycled rows keep it visible.
                convertView.findViewById(R.id.view01).setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Good courseGood = courseGoods.get(position);
            holder.mTitle.setText(courseGood.getGoodsName());
            holder.mSchool.setText(courseGood.getSchool().getSchoolName());
            if (!TextUtils.isEmpty(courseGood.getCurrentPrice())) {
                // A missing price shows empty text rather than a bare "¥".
                holder.mPrice.setText("¥" + courseGood.getCurrentPrice());
            } else {
                holder.mPrice.setText("");
            }
            if (!TextUtils.isEmpty(courseGood.getOldPrice())){
                holder.mOldPrice.setText("¥" + courseGood.getOldPrice());
                // The strike-through flag is ORed in and never removed; on a recycled row with no
                // old price the text is empty, so nothing is drawn.
                holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.mOldPrice.setText("");
            }
            GlideUtils.showImgSimple(LearnArtActivity.this, courseGood.getImages().getImgUrl(), holder.mImg);
            return convertView;
        }

        class ViewHolder {
            TextView mTitle, mSchool, mCourseType, mPrice, mOldPrice;
            ImageView mImg;
        }
    }

    /**
     * Reads the categoryDatas field on every call, so it follows the list that getCategory
     * assigns.
     */
    private class CourseCategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categoryDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(LearnArtActivity.this).inflate(R.layout.item_home_course, null);
                holder = new ViewHolder();
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_home_course);
                holder.mTitle = (TextView) convertView.findViewById(R.id.item_tv_home_course_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HomeCategoryModel.Datum content = categoryDatas.get(position);
            holder.mTitle.setText(content.getCatName());
            // ARGB_4444 stores 2 bytes per pixel instead of 4, halving the memory of each category
            // icon.
            GlideUtils.showImgSimple(LearnArtActivity.this, content.getCatIcoUrl(), holder.mImg, Bitmap.Config.ARGB_4444);
            return convertView;
        }

        class ViewHolder {
            TextView mTitle;
            ImageView mImg;
        }
    }

    /**
     * Replies may still be pending when the screen closes, so any dialog still showing is closed
     * here together with the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }
}
