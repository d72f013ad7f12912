/*
 * Shows a paged list of goods for one category, fetched with ApiClient.getActList, with
 * pull-to-refresh and loading more when the list is scrolled to the bottom. A pull-to-refresh
 * resets to page 1. Reaching the last row asks for the next page, but only when the list holds at
 * least pageSize items and fewer than totalSize. Both paths go through getFamilyListData, whose
 * callback either replaces or appends to familyList depending on isRefresh, and ListAdapter draws
 * its rows straight from that list. Tapping a row opens TicketDetailActivity when catId is "65",
 * and ActDetailActivity otherwise.
 */
package com.syderel.educate.qusaye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.model.FamilyListModel;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FamilyTimeActivity extends TitleBarBaseActivity {
    public static final String CODE_ISTICKET = "isTicket";
    /**
     * Intent extra keys read in initTitleBar.
     */
    public static final String CODE_CAT_ID = "catId";
    public static final String CODE_TITLE = "title";

    @ViewInject(R.id.group_loadmorelistview)
    private ListView mLoadListView;
    private ListAdapter listAdapter;
    private List<FamilyListModel.FamilyData.FamilyGood> familyList = new ArrayList<FamilyListModel.FamilyData.FamilyGood>();
    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Default title, kept only when the launching intent carries no non-empty title extra.
     */
    private String title = "亲子剧";

    /**
     * This default is always overwritten in initTitleBar, with null if the extra is absent, and
     * null then sends row taps to ActDetailActivity.
     */
    private String catId = "65";

    /**
     * One-based page number, sent to the server as a string.
     */
    private int mCurrPosition = 1;
    private int pageSize = 10;
    /**
     * Total item count reported by the server; it stays 0 until a response includes totalNum.
     */
    private int totalSize = 0;
    /**
     * isBeingLoadMore blocks a second page request while one is in flight; isRefresh tells the
     * success callback whether to replace the list (true) or append to it (false).
     */
    private boolean isBeingLoadMore = false;
    private boolean isRefresh = false;
    @Override
    public int setContentContainer() {
        return R.layout.activity_group;
    }

    @Override
    public boolean initTitleBar() {
        Intent mIntent = getIntent();
        if (!TextUtils.isEmpty(mIntent.getStringExtra(CODE_TITLE))) {
            title = mIntent.getStringExtra(CODE_TITLE);
        }

        // Unlike the title, this assignment has no emptiness check, so a missing extra sets catId
        // to null.
        catId = mIntent.getStringExtra(CODE_CAT_ID);

        setTitleText(title);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initListView and initPtrFrame, because the @ViewInject fields
        // are null until then.
        ViewUtils.inject(this);
        initListView();
        initPtrFrame();
    }

    private void initListView() {
        listAdapter = new ListAdapter();
        mLoadListView.setAdapter(listAdapter);
        mLoadListView.setOnScrollListener(mLoadmoreListener);
        mLoadListView.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The size check keeps an empty list from being indexed when a stale row is
                // tapped.
                if (familyList.size() > 0 && familyList.get(position) != null) {
                    if (!"65".equals(catId)) {
                        intent.setClass(FamilyTimeActivity.this, ActDetailActivity.class);
                        intent.putExtra("act_id", familyList.get(position).getGoodsId());
                        intent.putExtra("type", familyList.get(position).getType());
                        intent.putExtra("shop", familyList.get(position).getShop());
                        startActivity(intent);

                    } else {
                        intent.setClass(FamilyTimeActivity.this, TicketDetailActivity.class);
                        intent.putExtra("act_id", familyList.get(position).getGoodsId());
                        intent.putExtra("type", familyList.get(position).getType());
                        intent.putExtra("shop", familyList.get(position).getShop());
                        startActivity(intent);
                    }
                }


            }
        });
    }

    private void initPtrFrame() {
        // checkCanDoRefresh lets the header be pulled only when the ListView is scrolled to its
        // top.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLoadListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A refresh cancels any load-more state and restarts from page 1, so the response
                // replaces the whole list.
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1; // 从第一页刷新数据
                getFamilyListData();

            }
        });
        // Starts the first load 200 ms after setup by triggering onRefreshBegin, which shows the
        // pull header.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 200);
    }

    // 监听加载更多ListView
    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动到最后一行
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {

                // Fewer than pageSize items means the first page was partial, so no further page
                // exists; for example, 7 items with a pageSize of 10.
                if (familyList.size() < pageSize) {
                    mPtrFrame.refreshComplete();
                } else {
                    isRefresh = false;
                    if (!isBeingLoadMore) {
                        isBeingLoadMore = true;
                        // show next page
                        if (familyList.size() < totalSize) {
                            mCurrPosition++;
                            getFamilyListData();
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


    // 加载当前页的列表数据
    private void getFamilyListData() {
        showProgressDialog();
        // Shows a progress dialog first; both callbacks dismiss it and end the refresh header.
        ApiClient.getActList(this, catId, "" + mCurrPosition, "" + pageSize, new MyJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                if (jsonObject != null) {
                    FamilyListModel model = JsonUtil.getObject(jsonObject.toString(), FamilyListModel.class);

                    String code = model.getCode();

                    // "1200" is treated as success. "1504" empties the list. Any other code only
                    // shows a toast and keeps the current rows.
                    if (code != null && code.equals("1200")) {
                        FamilyListModel.FamilyData data = model.getData();

                        if (data != null) {
                            if (data.getTotalNum() != null) {
                                totalSize = data.getTotalNum();
                            }
                            // In load-more mode the new page is appended and isRefresh is set back
                            // to true, so later responses replace the list unless the scroll
                            // listener clears the flag again.
                            if (!isRefresh) {
                                isRefresh = true;
                                familyList.addAll(data.getGoods());
                            } else {
                                familyList.clear();
                                familyList.addAll(data.getGoods());
                            }
                            listAdapter.notifyDataSetChanged();
                        }

                    } else if (code != null && code.equals("1504")) {
                        if (familyList != null) {
                            familyList.clear();
                        }
                        listAdapter.notifyDataSetChanged();
                    } else {
                        Tools.showToast("获取数据失败");
                    }
                } else {
                    Tools.showToast("获取数据失败");
                }
                // Clearing the flag here, and in onFaile, allows the next scroll-to-bottom to
                // request a page again.
                isBeingLoadMore = false;
            }

            @Override
            public void onFaile(String s) {
                super.onFaile(s);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                // Rolls back the page number bumped by load-more, so the next attempt asks for the
                // same page; a refresh stays on page 1.
                if (!isRefresh && mCurrPosition > 1) {
                    mCurrPosition--;
                }
                isBeingLoadMore = false;
                Tools.showToast("获取数据失败");
            }
        });
    }

    /**
     * Reads familyList directly. getItem and getItemId return placeholders, so the click handler
     * indexes familyList itself.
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
            ViewHolder holder;

            // Inflates and caches views only for a fresh row; a recycled convertView reuses the
            // holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_qsy_family_time, null);

                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_hot_act);

                // Converts 10 dp to pixels for the left, top and right padding of the row frame.
                int dimen = Tools.dip2px(FamilyTimeActivity.this, 10);

                convertView.findViewById(R.id.frame01).setPadding(dimen, dimen, dimen, 0);

                holder.mTitle = (TextView) convertView.findViewById(R.id.item_tv_hot_act_name);

                holder.mTime = (TextView) convertView.findViewById(R.id.item_tv_hot_act_time);

                holder.mAddress = (TextView) convertView.findViewById(R.id.item_tv_hot_act_address);

                holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_hot_act_price);

                holder.mJoinNum = (TextView) convertView.findViewById(R.id.item_tv_hot_act_count);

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

            GlideUtils.showImgSimple(FamilyTimeActivity.this, good.getImages().getImgUrl(), holder.mImg);
            // An empty valid time, or one equal to "0", is shown as blank text rather than left
            // with the value from a recycled row.
            if (TextUtils.isEmpty(good.getValidTime()) ||
                    good.getValidTime().equals("0")) {
                holder.mTime.setText("");
            } else {
                holder.mTime.setText(good.getValidTime());
            }


            return convertView;
        }


        /**
         * Holds the row's child views so that findViewById runs only once for each inflated row.
         */
        class ViewHolder {
            ImageView mImg;
            TextView mTitle;
            TextView mTime;
            TextView mAddress;
            TextView mPrice;
            TextView mJoinNum;
        }
    }
}
