/*
 * Shows a sign-up success screen: a header built from the competition detail passed in the
 * launching Intent, above a two-column grid of competitions loaded page by page from the server.
 * onCreate reads the extras, then initHead builds the header, sets up the adapter and scroll
 * listener, configures the pull frame and requests page 1. getCompetitions and the scroll listener
 * share mCurrPosition, totalSize, isRefresh and isBeingLoadMore, which decide which page is
 * fetched and whether a response replaces or extends competitionList. Tapping a grid item opens
 * its detail screen, and the header link opens the application detail and closes this screen.
 */
package com.syderel.educate.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.model.SchoolDetailModel;
import com.syderel.educate.mine.activity.CompetApplyDetailActivity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.model.ActDetailModel;
import com.syderel.educate.qusaye.model.FamilyListModel;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.HeaderGridView;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompetSuccessActivity extends TitleBarBaseActivity {

    @ViewInject(R.id.grid_compet)
    private HeaderGridView hearderGridView;
    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;

    private CompetAdapter competAdapter;

    /**
     * Backing list for CompetAdapter; grid positions are offset from its indexes by the header
     * row, as the item click handler shows.
     */
    private List<FamilyListModel.FamilyData.FamilyGood> competitionList = new ArrayList<FamilyListModel.FamilyData.FamilyGood>();
    /**
     * 1-based page number sent with each request; it is raised before a load-more and rolled back
     * if that load fails.
     */
    private int mCurrPosition = 1;
    private int pageSize = 10;
    /**
     * Total item count reported by the server; load-more stops once competitionList reaches it.
     */
    private int totalSize = 0;
    /**
     * Set while a load-more request is pending, so repeated idle scroll events at the bottom don't
     * fetch the same page twice; it is cleared when a response arrives.
     */
    private boolean isBeingLoadMore = false;
    /**
     * Decides what a successful response does: true replaces competitionList and false appends to
     * it. It starts false, so the first page is appended to the empty list, and onSuccess then
     * sets it to true.
     */
    private boolean isRefresh = false;
    private TextView tv_good_name, tv_category, tv_compet_time;
    private ImageView iv_product;

    /**
     * The empty defaults on this field and the String fields below are replaced in onCreate by
     * getStringExtra, which returns null when an extra is missing.
     */
    private String applicationId = "";
    /**
     * Intent extra keys, read in onCreate and reused when this screen starts CompetDetailActivity.
     */
    public static final String CODE_CITY_ID = "city_id";
    public static final String CODE_TYPE = "good_type";
    public static final String CODE_GOOD_ID = "good_id";
    public static final String CODE_GOOD_NAME = "good_name";
    public static final String CODE_CATEGORY = "category";
    public static final String CODE_COMPET_TIME = "compet_times";
    public static final String CODE_GOOD_IMAGE = "product_image";
    public static final String CODE_ORDER_SN = "order_sn";
    public static final String CODE_SHOP = "shop";
    public static final String COMPET_DATA = "compet_data";

    private String cityId = "";
    private String goodId = "";
    private String goodName = "";
    private String type = "";
    private String user_id = "";
    private String shop = "";
    private String imageUrl = "";
    private String category = "";
    private String competTime = "";
    public static final String CODE_APPLICATION_ID = "applicationId";
    private ActDetailModel.ActDetailData competDtailData;
    private SchoolDetailModel.Data schoolData;
    public static final String CODE_APPLY_NAME = "apply_name";
    public static final String CODE_APPLY_AGE = "apply_age";
    public static final String CODE_APPLY_PHONE = "apply_phone";
    public static final String CODE_APPLY_ADDRESS = "apply_address";
    private String applyName = "", applyAge = "", applyPhone = "", applyAddress = "";
    /**
     * 12dp converted to pixels in onCreate and used as the grid cell padding.
     */
    private int dip12 = 0;

    @Override
    public int setContentContainer() {
        return R.layout.activity_compet_success;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("报名成功");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; initHead uses hearderGridView and mPtrFrame, so it has to
        // run after this.
        ViewUtils.inject(this);

        dip12 = Tools.dip2px(this, 12);
        Intent intent = getIntent();
        shop = intent.getStringExtra(CODE_SHOP);
        applicationId = intent.getStringExtra(CODE_APPLICATION_ID);
        // The good's id, name, category, time and image come from this serialized detail. If the
        // detail is absent, those fields keep their empty defaults and initHead leaves the
        // matching header views unset.
        competDtailData = (ActDetailModel.ActDetailData) intent.getSerializableExtra(COMPET_DATA);
        if(competDtailData!=null){
            goodId = competDtailData.getGoodsId();
            goodName = competDtailData.getGoodsName();
            category = competDtailData.getCategory();
            competTime = competDtailData.getCompetTime();
            if(competDtailData.getImages()!=null){
                imageUrl = competDtailData.getImages().getImgUrl();
            }
        }
        cityId = intent.getStringExtra(CODE_CITY_ID);
        type = intent.getStringExtra(CODE_TYPE);
        applyName = intent.getStringExtra(CODE_APPLY_NAME);
        applyAge = intent.getStringExtra(CODE_APPLY_AGE);
        applyPhone = intent.getStringExtra(CODE_APPLY_PHONE);
        applyAddress = intent.getStringExtra(CODE_APPLY_ADDRESS);
        Log.i("log", "type===========================" + type);

        user_id = UserCache.getInstance(this).getUserId();

        initHead();
    }

    private void initHead() {
        View viewHead = getLayoutInflater().inflate(R.layout.head_compet_success, null);
        tv_good_name = (TextView) viewHead.findViewById(R.id.tv_name);
        iv_product = (ImageView) viewHead.findViewById(R.id.iv_product);
        tv_category = (TextView) viewHead.findViewById(R.id.tv_category);
        tv_compet_time = (TextView) viewHead.findViewById(R.id.tv_compet_time);

        // Each header field is set only when it is non-empty; TextUtils.isEmpty also treats null
        // as empty, so missing values are skipped, and the time view is shown only when there is a
        // time to show.
        if (!TextUtils.isEmpty(category))
            tv_category.setText("#" + category);
        if (!TextUtils.isEmpty(goodName)) {
            tv_good_name.setText(goodName);
        }
        if (!TextUtils.isEmpty(competTime)) {
            tv_compet_time.setVisibility(View.VISIBLE);
            tv_compet_time.setText(competTime);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtils.showImgSimple(CompetSuccessActivity.this, imageUrl, iv_product);
        }
        // Opens the application detail for applicationId under the key "application_id" and
        // finishes this screen, so back navigation skips it.
        viewHead.findViewById(R.id.tv_see_order_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CompetSuccessActivity.this, CompetApplyDetailActivity.class);
                intent.putExtra("application_id", applicationId);
                startActivity(intent);
                finish();
            }
        });
        // The header is added before initListView sets the adapter, and the first request starts
        // only after the adapter and the pull frame are in place, so its response can update both.
        hearderGridView.addHeaderView(viewHead);
        initListView();

        initPtrFrame();
        getCompetitions();
    }

    private void initListView() {
        competAdapter = new CompetAdapter();
        hearderGridView.setAdapter(competAdapter);
        hearderGridView.setOnScrollListener(mLoadmoreListener);
        hearderGridView.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are treated as the header row, so list items start at position
                // 2: position 2 maps to competitionList[0] and position 5 to competitionList[3].
                // The size check ignores taps beyond the end of the list.
                if (position != 0 && position != 1) {
                    Intent intent = new Intent();
                    intent.setClass(CompetSuccessActivity.this, CompetDetailActivity.class);
                    if (competitionList != null && competitionList.size() > position - 2) {
                        intent.putExtra(CODE_GOOD_ID, competitionList.get(position - 2).getGoodsId());
                        intent.putExtra("type", competitionList.get(position - 2).getType());
                        intent.putExtra(CODE_CITY_ID, cityId);
                        intent.putExtra(CODE_SHOP, competitionList.get(position - 2).getShop());
                        startActivity(intent);
                    }
                } else {
                    hearderGridView.setClickable(false);
                    hearderGridView.setFocusable(false);
                }
            }
        });
    }

    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false tells the frame that the content can't be pulled, so a pull
                // gesture doesn't start onRefreshBegin.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 with isRefresh true makes the response replace the list
                // instead of appending to it.
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
                getCompetitions();
            }
        });
    }

    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Acts only when scrolling stops with the last cell visible.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE//滚动状态改变  加载
                    && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                // Fewer items than one page means the first page was the whole list, so nothing
                // more is fetched and only the pull indicator is closed.
                if (competitionList.size() < pageSize) {
                    mPtrFrame.refreshComplete();
                } else {
                    // Marks this as a load-more, so the response is appended.
                    isRefresh = false;
                    if (!isBeingLoadMore) {
                        isBeingLoadMore = true;
                        // Example with 10 per page and a total of 25: list sizes 10 and 20 fetch
                        // pages 2 and 3, and at 25 the no-more-data toast is shown. In that last
                        // case isBeingLoadMore stays true, so later idle scrolls at the bottom do
                        // nothing until a request completes.
                        if (competitionList.size() < totalSize) {
                            mCurrPosition = mCurrPosition + 1;
                            getCompetitions();
                        } else {
                            Tools.showToast(getResources().getString(R.string.no_more_data));
                        }
                    }
                }
            }
        }
    };

    private void getCompetitions() {
        showProgressDialog();
        // Page number and size are sent as strings; both handler outcomes close the progress
        // dialog and the pull indicator.
        ApiClient.getCompetitions(this, mCurrPosition + "", pageSize + "", new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                Log.i("log", "response getCompetitions====================" + response.toString());
                if (response != null) {
                    FamilyListModel familyListModel = JsonUtil.getObject(response.toString(), FamilyListModel.class);
                    String code = familyListModel.getCode();
                    // Only code "1200" updates totalSize and the list; any other code leaves them
                    // unchanged.
                    if (code != null && code.equals("1200")) {
                        FamilyListModel.FamilyData familyData = familyListModel.getData();
                        if (familyData != null) {
                            if (familyData.getTotalNum() != null) {
                                totalSize = familyData.getTotalNum();
                            }
                            // isRefresh false (the first load or a load-more) appends this page,
                            // and true replaces the list with it. The flag is set true again here,
                            // so the next response appends only if a load-more has set it back to
                            // false.
                            if (!isRefresh) {
                                isRefresh = true;
                                if (familyData.getGoods() != null)
                                    competitionList.addAll(familyData.getGoods());
                            } else {
                                competitionList.clear();
                                if (familyData.getGoods() != null)
                                    competitionList.addAll(familyData.getGoods());
                            }
                            competAdapter.notifyDataSetChanged();

                        }

                    } else if (code != null && code.equals("1504")) {
                    }
                }
                // Cleared for every successful HTTP response, whatever its code, so the next
                // scroll to the bottom can make another request.
                isBeingLoadMore = false;
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                // A failed load-more undoes the page increment so the next attempt asks for the
                // same page; page 1 is never decremented.
                if (!isRefresh && mCurrPosition > 1) {
                    mCurrPosition = mCurrPosition - 1;
                }
                isBeingLoadMore = false;
                Log.i("log", "error getCompetitions====================" + error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that is still showing for a request that hasn't answered.
        dismissProgressDialog();
    }

    /**
     * Binds competitionList to grid cells. getItem and getItemId return placeholders, so callers
     * read items from competitionList by position, as the click handler does.
     */
    class CompetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return competitionList.size();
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
            // Each cell is inflated once and its child views are cached in a ViewHolder on its
            // tag; recycled cells reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_compet, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_image);
                holder.mName = (TextView) convertView.findViewById(R.id.item_tv_name);
                holder.mCategory = (TextView) convertView.findViewById(R.id.item_tv_category);
                holder.mCopetTime = (TextView) convertView.findViewById(R.id.tv_compet_time);
                holder.mAward = (TextView) convertView.findViewById(R.id.item_tv_award);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Even positions are in the left column and get left padding only; odd positions
            // get padding on both sides. The padding is applied on every bind.
            if (position % 2 == 0) {
                convertView.setPadding(dip12, 0, 0, 0);
            } else {
                convertView.setPadding(dip12, 0, dip12, 0);
            }

            FamilyListModel.FamilyData.FamilyGood data = competitionList.get(position);
            holder.mName.setText(data.getGoodsName());
            holder.mCategory.setText("#" + data.getCategory());
            holder.mCopetTime.setText(data.getCompetTime());
            holder.mAward.setText(data.getAwardDetail());
            // getImages() is checked here, as in onCreate.
            if (data.getImages() != null) {
                GlideUtils.showImgSimple(CompetSuccessActivity.this, data.getImages().getImgUrl(), holder.mImg);
            } else {
                // Clearing the image stops a recycled cell from showing the previous item's
                // picture.
                holder.mImg.setImageDrawable(null);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
            TextView mName;
            TextView mCategory;
            TextView mCopetTime;
            TextView mAward;
        }

    }


}
