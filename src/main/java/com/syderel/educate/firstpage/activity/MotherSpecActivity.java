/*
 * Shows a paged list of goods fetched from ApiClient.getActListDiscount for one of three status
 * codes ("65", "66", "67"). Above the list sit a header image and one section header that works as
 * a three-tab bar. onCreate injects views, adds the header, wires the adapter, scroll listener and
 * pull-to-refresh handler, then requests page 1 for status "65". Each response is parsed into
 * FamilyListModel and either appended to or replaces familyList, and then the adapter is notified.
 * The scroll listener, the tab clicks and the response handlers share the fields familyList,
 * status, mCurrPosition, isRefresh and isBeingLoadMore, which decide which page is requested next
 * and whether results append or replace.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.immedia.pinnedheaderlistviewexample.PinnedHeaderAdapter;
import com.immedia.pinnedheaderlistviewexample.PinnedHeaderListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.mine.model.BusinessInfoData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import com.syderel.educate.qusaye.model.FamilyListModel;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 妈妈专享
 */
public class MotherSpecActivity extends TitleBarBaseActivity {
    /**
     * Intent extra key read in onCreate into cityId; the shown code does not use that value after
     * reading it.
     */
    public static final String CITY_ID = "cityId";
    public static final String CODE_STATUS = "status";
    public static final int REQUEST_CODE1 = 2001;
    public static final int REQUEST_CODE_ACTEDIT = 1001;
    public static final int REQUEST_CODE_ORDER = 1002;
    public static final int REQUEST_CODE_INFOEDIT = 1003;
    @ViewInject(R.id.list_tyw_center)
    private PinnedHeaderListView listview;
    private MyAdapter myAdapter;
    /**
     * Backing list for both adapters; row data comes only from here, and item clicks index into it
     * with an offset of two.
     */
    private List<FamilyListModel.FamilyData.FamilyGood> familyList = new ArrayList<>();
    private String token = "";
    private String userId = "";
    private String baseId = "";
    /**
     * Current tab's status code, sent with every request and compared in the item click handler
     * and the section header. "65" is the starting tab.
     */
    private String status = "65";
    private String cityId = "";
    private BusinessInfoData businessInfoData;
    /**
     * One-based page number sent to the server. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int mCurrPosition = 1;
    /**
     * Page size sent to the server and also the threshold in the scroll listener: with fewer than
     * 10 items in total, load-more is never attempted.
     */
    private int pageSize = 10;
    /**
     * Total item count reported by the server; load-more stops once familyList.size() reaches it.
     */
    private int totleSize = 0;
    /**
     * Guard that keeps a second load-more request from starting while one is in flight. Both
     * response handlers reset it.
     */
    private boolean isBeingLoadMore = false;//是否正在加载更多
    /**
     * Chooses how a successful response is applied: false appends the page (load-more), true
     * replaces the list. It starts false, so the first load appends to the empty list and sets it
     * to true.
     */
    private boolean isRefresh = false;

    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;
    private ImageView image;

    @Override
    public int setContentContainer() {
        return R.layout.activity_tyw_center;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("妈妈专享");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // May be null if the starting Intent lacks the extra.
        cityId = getIntent().getStringExtra(CITY_ID);
        // The header has to be added before initListView sets the adapter, because the item click
        // offsets assume the header is at position 0.
        initHead();
        getGoodList(status);
    }

    /**
     * 妈妈专享顶部
     */
    private void initHead() {
        // Inflated with a null parent, so layout params from the XML root are not applied.
        View headerLayout = getLayoutInflater().inflate(R.layout.head_motherspec, null);
        image = (ImageView) headerLayout.findViewById(R.id.iv_detail_img);
        listview.addHeaderView(headerLayout);
        initListView();
        initPtrFrame();
    }

    private void initListView() {
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);
        listview.setPinHeaders(false);
        listview.setOnScrollListener(mLoadmoreListener);
        listview.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header image added in initHead; clicks on it only disable
                // clicking and focus on the list and open nothing.
                if (position == 0) {
                    listview.setClickable(false);
                    listview.setFocusable(false);
                } else {
                    Intent intent = new Intent();
                    // The section header takes position 1, so goods start at position 2. For
                    // example, a click at position 5 opens familyList.get(3). The size check drops
                    // clicks that no longer match a loaded item.
                    if (familyList != null && position >= 2 && familyList.size() > (position - 2)) {
                        FamilyListModel.FamilyData.FamilyGood good = familyList.get(position - 2);
                        if (good != null) {
                            // Tab "65" opens TicketDetailActivity; every other status opens
                            // ActDetailActivity. Both get the same act_id, type and shop extras.
                            switch (status) {
                                case "65":
                                    intent.setClass(MotherSpecActivity.this, TicketDetailActivity.class);
                                    intent.putExtra("act_id", good.getGoodsId());
                                    intent.putExtra("type", "3");
                                    intent.putExtra("shop", "qsy");
                                    startActivity(intent);
                                    break;
                                default:
                                    intent.setClass(MotherSpecActivity.this, ActDetailActivity.class);
                                    intent.putExtra("act_id", good.getGoodsId());
                                    intent.putExtra("type", "3");
                                    intent.putExtra("shop", "qsy");
                                    startActivity(intent);
                                    break;
                            }

                        }
                    }
                }
            }
        });
    }

    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means the frame never starts a refresh from a pull gesture, so
                // onRefreshBegin is not reached through pulling.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Only resets the paging flags and issues no request itself.
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
            }
        });
    }

    /**
     * The parameter shadows the field; every caller shown passes the field value. The page and
     * size go to the server as decimal strings, e.g. "2" and "10".
     */
    private void getGoodList(String status) {
        showProgressDialog();
        ApiClient.getActListDiscount(this, status, "" + mCurrPosition, "" + pageSize, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                // Ends any pull-to-refresh indicator whatever the outcome of the response.
                mPtrFrame.refreshComplete();
                Log.i("log", "response getActListDiscount====================" + response.toString());
                if (response != null) {
                    FamilyListModel familyListModel = JsonUtil.getObject(response.toString(), FamilyListModel.class);
                    String code = familyListModel.getCode();
                    // "1200" is treated as success; "1504" is treated as no data and clears the
                    // list; any other code, or a null code, only shows a failure toast and leaves
                    // the list as it was.
                    if (code != null && code.equals("1200")) {
                        final FamilyListModel.FamilyData familyData = familyListModel.getData();
                        if (familyData != null) {
                            // Called on every successful page, so the header image and its click
                            // target follow the latest response.
                            initMotherSpe(familyData);

                            // A null total keeps the previous totleSize.
                            if (familyData.getTotalNum() != null) {
                                totleSize = familyData.getTotalNum();
                            }

                            // The append path is used after load-more has set isRefresh to false,
                            // and on the first load. It turns isRefresh back on, so later tab
                            // switches take the replace path.
                            if (!isRefresh) {
                                isRefresh = true;
                                familyList.addAll(familyData.getGoods());
                                Tools.showToast(getResources().getString(R.string.load_more_success));
                            } else {
                                //刷新
                                familyList.clear();
                                familyList.addAll(familyData.getGoods());
                                Tools.showToast(getResources().getString(R.string.refresh_success));
                            }
                        }
                    } else if (code != null && code.equals("1504")) {
                        // The list is cleared for "no data". A load-more that hits "1504"
                        // therefore empties what was already shown.
                        if (familyList != null) {
                            familyList.clear();
                        }
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    } else {
                        Tools.showToast("获取数据失败");
                    }
                } else {
                    Tools.showToast("获取数据失败");
                }
                // Reached on every success path, including the failure toasts, so the list always
                // redraws and the load-more guard is released.
                if (myAdapter != null)
                    myAdapter.notifyDataSetChanged();
                isBeingLoadMore = false;
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                // Rolls back the page raised by the scroll listener, so the same page is asked for
                // again next time. For example, page 2 fails and mCurrPosition goes back to 1. Tab
                // requests (isRefresh true) or page 1 are left alone.
                if (!isRefresh && mCurrPosition > 1) {
                    mCurrPosition--;
                }
                isBeingLoadMore = false;
                Tools.showToast("获取数据失败");
                Log.i("log", "error getActListDiscount====================" + error);
            }
        });
    }

    /**
     * 顶部妈妈专享
     */
    private void initMotherSpe(FamilyListModel.FamilyData familyData) {
        // With no motherSpe in the response, the image keeps its previous picture and click
        // listener.
        if (familyData.getMotherSpe() != null) {
            GlideUtils.showImgSimple(this, familyData.getMotherSpe().getImage(), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(MotherSpecActivity.this, ActDetailActivity.class);
                    // Reads motherSpe from the familyData captured at the time of this call, not
                    // from any later response.
                    intent.putExtra("act_id", familyData.getMotherSpe().getGoodsId());
                    intent.putExtra("type", "3");
                    intent.putExtra("shop", "qsy");
                    startActivity(intent);
                }
            });
        }
    }

    private void initData() {
        // Loads the business logo into the same header image when the logo string is not empty;
        // businessInfoData must be non-null before this is called.
        if (!TextUtils.isEmpty(businessInfoData.getBaseLogo())) {
            GlideUtils.showImgSimple(this, businessInfoData.getBaseLogo(), image);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if a request is still in progress while the activity is destroyed.
        dismissProgressDialog();
    }

    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires only when scrolling stops with the last row visible. getCount includes the
            // header image and section header, so the last index is items plus one.
            if (scrollState == SCROLL_STATE_IDLE &&
                    view.getLastVisiblePosition() == view.getCount() - 1) {
                //如果是自动加载,可以在这里放置异步加载数据的代码
                if (familyList.size() < pageSize) {
                    mPtrFrame.refreshComplete();
                } else {
                    // Switches the next response to append mode even if a request is already in
                    // flight.
                    isRefresh = false;
                    if (!isBeingLoadMore) {
                        isBeingLoadMore = true;

                        // For example, with 10 of 25 loaded, the page becomes 2 and is requested.
                        // With 25 of 25 loaded, only the no-more-data toast is shown, and
                        // isBeingLoadMore stays true, so later scrolls to the bottom make no
                        // request.
                        if (familyList.size() < totleSize) {
                            mCurrPosition++;
                            getGoodList(status);
                        } else {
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


    /**
     * 接收EventBus传来的event参数
     *
     * @param event 现在的状态
     */
    public void onEventMainThread(String event) {
        Log.i("log", "接收到EventBus          business");
        switch (event) {
            case "type_business":
                Log.i("log", "收到EventBus business refresh！");
                break;
        }
    }

    /**
     * Single-section adapter: section 0 holds all of familyList, and its section header is the
     * three-tab bar. getItem and getItemId return fixed placeholders, so click handling reads
     * familyList directly.
     */
    public class MyAdapter extends PinnedHeaderAdapter {
        @Override
        public Object getItem(int section, int position) {
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            return 0;
        }

        @Override
        public int getSectionCount() {
            return 1;
        }

        @Override
        public int getCountForSection(int section) {
            return familyList.size();
        }

        @Override
        public View getItemView(int section, int position, View convertView,
                                ViewGroup parent) {
            // Rows are recycled through the ViewHolder tag, and the padding and hidden bottom
            // divider are set only when a row is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_qsy_family_time, null);
                holder.mImg = (ImageView) convertView
                        .findViewById(R.id.item_iv_hot_act);
                int padding = Tools.dip2px(MotherSpecActivity.this, 10f);
                convertView.findViewById(R.id.frame01).setPadding(padding, padding, padding, 0);
                holder.mTitle = (TextView) convertView
                        .findViewById(R.id.item_tv_hot_act_name);
                holder.mTime = (TextView) convertView
                        .findViewById(R.id.item_tv_hot_act_time);
                holder.mAddress = (TextView) convertView
                        .findViewById(R.id.item_tv_hot_act_address);
                holder.mPrice = (TextView) convertView
                        .findViewById(R.id.item_tv_hot_act_price);
                holder.mJoinNum = (TextView) convertView
                        .findViewById(R.id.item_tv_hot_act_count);
                convertView.findViewById(R.id.view_bottom).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FamilyListModel.FamilyData.FamilyGood good = familyList.get(position);
            holder.mTitle.setText(good.getGoodsName());
            // Prices here get the "元/人" suffix; ListAdapter uses "元" alone.
            holder.mPrice.setText(good.getCurrentPrice() + "元/人");
            holder.mJoinNum.setText("累计" + good.getJoinNum() + "人参加");
            holder.mAddress.setText(good.getAddress());
            GlideUtils.showImgSimple(MotherSpecActivity.this, good.getImages().getImgUrl(), holder.mImg);
            // A validTime of "0" or empty is shown as blank, which clears text left over from a
            // recycled row.
            if (!TextUtils.isEmpty(good.getValidTime())
                    && !good.getValidTime().equals("0")) {
                holder.mTime.setText(good.getValidTime());
            } else {
                holder.mTime.setText("");
            }

            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView,
                                         ViewGroup parent) {
            ViewHolder2 viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.head_pinnedheader_momspec, null);
                viewHolder.tv_qzj = (TextView) convertView
                        .findViewById(R.id.tv_qzj);
                viewHolder.tv_ztg = (TextView) convertView
                        .findViewById(R.id.tv_ztg);
                viewHolder.tv_hwy = (TextView) convertView
                        .findViewById(R.id.tv_hwy);

                viewHolder.underLine1 = convertView.findViewById(R.id.view1);
                viewHolder.underLine2 = convertView.findViewById(R.id.view2);
                viewHolder.underLine3 = convertView.findViewById(R.id.view3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }

            // All three tabs are reset to the normal colours first so a recycled header does not
            // keep the old highlight. Then only the tab matching status is coloured; an unknown
            // status leaves none highlighted.
            viewHolder.tv_qzj.setTextColor(getResources().getColor(
                    R.color.font_color_6));
            viewHolder.tv_ztg.setTextColor(getResources().getColor(
                    R.color.font_color_6));
            viewHolder.tv_hwy.setTextColor(getResources().getColor(
                    R.color.font_color_6));

            viewHolder.underLine1.setBackgroundColor(getResources().getColor(
                    R.color.color_e2e2e2));
            viewHolder.underLine2.setBackgroundColor(getResources().getColor(
                    R.color.color_e2e2e2));
            viewHolder.underLine3.setBackgroundColor(getResources().getColor(
                    R.color.color_e2e2e2));
            switch (status) {
                case "65":
                    viewHolder.tv_qzj.setTextColor(getResources().getColor(
                            R.color.home_color));
                    viewHolder.underLine1.setBackgroundColor(getResources()
                            .getColor(R.color.home_color));
                    break;
                case "66":
                    viewHolder.tv_ztg.setTextColor(getResources().getColor(
                            R.color.home_color));
                    viewHolder.underLine2.setBackgroundColor(getResources()
                            .getColor(R.color.home_color));
                    break;
                case "67":
                    viewHolder.tv_hwy.setTextColor(getResources().getColor(
                            R.color.home_color));
                    viewHolder.underLine3.setBackgroundColor(getResources()
                            .getColor(R.color.home_color));
                    break;
            }

            // Listeners are set again on every bind. Each tab click clears the list and notifies
            // the adapter, so stale rows vanish at once, then fetches page 1 for its status.
            // Because the list is already empty, the response gives the same result whether it
            // appends or replaces.
            viewHolder.tv_qzj.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (familyList != null) {
                        familyList.clear();
                    }
                    status = "65";
                    mCurrPosition = 1;
                    myAdapter.notifyDataSetChanged();
                    getGoodList(status);
                }
            });
            viewHolder.tv_ztg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (familyList != null) {
                        familyList.clear();
                    }
                    status = "66";
                    mCurrPosition = 1;
                    myAdapter.notifyDataSetChanged();
                    getGoodList(status);
                }
            });
            viewHolder.tv_hwy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (familyList != null) {
                        familyList.clear();
                    }
                    status = "67";
                    mCurrPosition = 1;
                    myAdapter.notifyDataSetChanged();
                    getGoodList(status);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
            TextView mTitle;
            TextView mTime;
            /**
             * Not assigned by getItemView, so it stays null.
             */
            TextView mType;
            TextView mAddress;
            TextView mPrice;
            TextView mJoinNum;
        }

        class ViewHolder2 {
            TextView tv_qzj;
            TextView tv_hwy;
            TextView tv_ztg;
            View underLine1;
            View underLine2;
            View underLine3;
        }
    }

    /**
     * Flat BaseAdapter over the same familyList, binding rows the same way as MyAdapter except
     * that the price suffix is "元" only. Since there is no section header, list position maps
     * straight to the familyList index.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return familyList.size();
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
            // Recycling and first-inflation setup match MyAdapter.getItemView.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_qsy_family_time, null);
                holder.mImg = (ImageView) convertView
                        .findViewById(R.id.item_iv_hot_act);
                int padding = Tools.dip2px(MotherSpecActivity.this, 10f);
                convertView.findViewById(R.id.frame01).setPadding(padding, padding, padding, 0);
                holder.mTitle = (TextView) convertView
                        .findViewById(R.id.item_tv_hot_act_name);
                holder.mTime = (TextView) convertView
                        .findViewById(R.id.item_tv_hot_act_time);
                holder.mAddress = (TextView) convertView
                        .findViewById(R.id.item_tv_hot_act_address);
                holder.mPrice = (TextView) convertView
                        .findViewById(R.id.item_tv_hot_act_price);
                holder.mJoinNum = (TextView) convertView
                        .findViewById(R.id.item_tv_hot_act_count);
                convertView.findViewById(R.id.view_bottom).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FamilyListModel.FamilyData.FamilyGood good = familyList.get(position);
            holder.mTitle.setText(good.getGoodsName());
            holder.mPrice.setText(good.getCurrentPrice() + "元");
            holder.mJoinNum.setText("累计" + good.getJoinNum() + "人参加");
            holder.mAddress.setText(good.getAddress());

            GlideUtils.showImgSimple(MotherSpecActivity.this, good.getImages().getImgUrl(), holder.mImg);
            if (!TextUtils.isEmpty(good.getValidTime())
                    && !good.getValidTime().equals("0")) {
                holder.mTime.setText(good.getValidTime());
            } else {
                holder.mTime.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
            TextView mTitle;
            TextView mTime;
            TextView mType;
            TextView mAddress;
            TextView mPrice;
            TextView mJoinNum;
        }

    }

}
