/*
 * Shows a paged list of goods fetched from the server, with pull-to-refresh to reload the first
 * page and a scroll-to-bottom check to append the next page. The refresh frame auto-refreshes
 * shortly after creation, so even the first load goes through onRefreshBegin and getGroupListData.
 * The scroll listener, the refresh handler and the network callbacks share mCurrPosition,
 * totalSize and the two flags: isRefresh picks whether a response replaces or extends groupList,
 * and isBeingLoadMore blocks overlapping page requests. The adapter reads groupList directly, and
 * tapping a row or its button opens GroupDetailActivity with that item's goods id, type and shop.
 */
package com.syderel.educate.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.syderel.educate.firstpage.model.GroupListModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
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

/**
 * 加加拼的列表界面
 */
public class GroupActivity extends TitleBarBaseActivity {
    /**
     * The base class inflates this layout as the page body.
     */
    @Override
    public int setContentContainer() {
        return R.layout.activity_group;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("加加拼");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initListView and initPtrFrame, because mLoadListView and mPtrFrame are
        // only filled in by the @ViewInject annotations; before this they are null.
        ViewUtils.inject(this);
        initListView();
        initPtrFrame();
    }

    //列表
    @ViewInject(R.id.group_loadmorelistview)
    private ListView mLoadListView;
    //下拉刷新控件
    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;
    //加加拼适配器
    private GroupListAdapter groupListAdapter;
    //加加拼商品列表数据
    private List<GroupListModel.Data.Good> groupList = new ArrayList<>();
    //当前页
    private int mCurrPosition = 1;
    //每页多少条数据
    private int pageSize = 10;
    //总共多少数据
    private int totalSize = 0;
    //加载更多
    private boolean isBeingLoadMore = false;
    //下拉刷新
    private boolean isRefresh = false;

    /**
     * 初始化适配器
     */
    private void initListView() {
        // The adapter has no copy of its own and reads groupList each time, so every change to
        // groupList must be followed by notifyDataSetChanged.
        groupListAdapter = new GroupListAdapter();
        mLoadListView.setAdapter(groupListAdapter);
        mLoadListView.setOnScrollListener(mLoadmoreListener);
        // The click position indexes groupList directly, which holds because the list has no
        // header views added here.
        mLoadListView.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupActivity.this, GroupDetailActivity.class);
                intent.putExtra("group_id", groupList.get(position).getGoodsId());
                intent.putExtra("type", groupList.get(position).getType());
                intent.putExtra("shop", groupList.get(position).getShop());
                startActivity(intent);
            }
        });
    }


    /**
     * Fires a load-more only when scrolling stops with the last row visible.
     */
    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 当不滚动时
            if (scrollState == SCROLL_STATE_IDLE) {
                // 判断是否滚动到底部
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Fewer rows than one page (e.g. 7 of 10) means the server had no further
                    // page, so it only ends any pending refresh state.
                    if (groupList.size() < pageSize) {
                        mPtrFrame.refreshComplete();
                    } else {
                        // Marks the coming response as an append instead of a replace.
                        isRefresh = false;
                        // Stays true until a response or failure resets it, so repeated bottom
                        // scrolls during one request do not send duplicates.
                        if (!isBeingLoadMore) {
                            isBeingLoadMore = true;
                            // Example: totalSize 23 with 20 rows loaded requests page 3; with 20
                            // of 20 only the no-more-data toast appears.
                            if (groupList.size() < totalSize) {
                                // The page is advanced before the request; onFaile steps it back
                                // if this load-more fails.
                                mCurrPosition++;
                                //拉取list
                                getGroupListData();
                            } else {
                                Tools.showToast(getResources().getString(R.string.no_more_data));
                            }
                        }
                    }
                }
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * 初始化刷新控件
     */
    private void initPtrFrame() {
        // Ties the header's last-updated time display to this activity.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            // Checks mLoadListView, not the content argument, so a pull only starts a refresh when
            // the list is scrolled to its top.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 列表可以下拉时才允许刷新
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLoadListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets paging to page 1, makes the response replace the list, and clears any
                // load-more lock so the refresh is never blocked.
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
                getGroupListData();
            }
        });
        // 下拉刷新
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after posting and triggers onRefreshBegin, which performs the first
                // data load.
                mPtrFrame.autoRefresh();
            }
        }, 200);
    }


    /**
     * 获取加加拼列表的数据
     */
    private void getGroupListData() {
        // Both callbacks dismiss this dialog, so every request path closes it.
        showProgressDialog();
        Log.i("log", "mCurrPosition====================" + mCurrPosition);
        // Page number and page size are sent as strings.
        ApiClient.getGroupList(this, mCurrPosition + "", pageSize + "", new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                // Ends the pull-to-refresh header animation whatever the response holds.
                mPtrFrame.refreshComplete();
                Log.i("log", "response GroupList====================" + response);
                if (response != null) {
                    GroupListModel groupListModel = JsonUtil.getObject(response.toString(), GroupListModel.class);
                    String code = groupListModel.getCode();
                    // Code "1200" takes the data path; "1504" clears the list and shows the
                    // no-data message; any other code shows that message but keeps the current
                    // rows.
                    if (code != null && code.equals("1200")) {
                        GroupListModel.Data groupData = groupListModel.getData();
                        if (groupData != null) {
                            if (groupData.getTotalNum() != null) {
                                // When the server omits the total, the previous totalSize is kept
                                // for the load-more check.
                                totalSize = groupData.getTotalNum();
                            }
                            //加载更多
                            if (!isRefresh) {
                                // After an append the flag is set back to true; the scroll
                                // listener clears it again before the next load-more.
                                isRefresh = true;
                                if (groupData.getGoods() != null && groupData.getGoods().size() > 0) {
                                    groupList.addAll(groupData.getGoods());
                                } else {
                                    Log.i("log", "groupData.getGoods()  1====================" + groupData.getGoods());
                                }
                                Tools.showToast(getResources().getString(R.string.load_more_success));
                            } else {
                                // A refresh discards all earlier pages before adding page 1.
                                groupList.clear();
                                if (groupData.getGoods() != null && groupData.getGoods().size() > 0) {
                                    groupList.addAll(groupData.getGoods());
                                } else {
                                    Log.i("log", "groupData.getGoods()  2====================" + groupData.getGoods());
                                }
                                Tools.showToast(getResources().getString(R.string.refresh_success));
                            }
                            // Runs for both append and replace, even when no goods came back.
                            groupListAdapter.notifyDataSetChanged();
                        }
                    } else if (code != null && code.equals("1504")) {
                        if (groupList != null) {
                            groupList.clear();
                        }
                        groupListAdapter.notifyDataSetChanged();
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    } else {
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    }
                } else {
                    Tools.showToast("获取数据失败");
                }
                // Releases the load-more lock after every successful response, whatever its code.
                isBeingLoadMore = false;
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                // Only a failed load-more rolls the page back, e.g. page 3 fails → 2, so the next
                // bottom scroll asks for page 3 again; a failed refresh stays on page 1.
                if (!isRefresh) {
                    mCurrPosition--;
                }
                isBeingLoadMore = false;
                Tools.showToast("获取加加拼数据失败");
                Log.i("log", "error GroupList====================" + error);
            }
        });
    }

    /**
     * 加加拼列表适配器
     */
    class GroupListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows groupList exactly, so it changes only after notifyDataSetChanged.
            return groupList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; getView and the click handlers index groupList themselves instead of
            // going through this.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is built and its child views are looked up once; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the layout's root parameters come from the
                // ListView, not from the item layout's root.
                convertView = getLayoutInflater().inflate(R.layout.item_group, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_iv_group);
                holder.mName = (TextView) convertView.findViewById(R.id.item_tv_group_name);
                holder.mTag1 = (TextView) convertView.findViewById(R.id.item_tv_group_tag01);
                holder.mTag2 = (TextView) convertView.findViewById(R.id.item_tv_group_tag02);
                holder.mDetails = (TextView) convertView.findViewById(R.id.item_tv_group_details);
                holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_group_price);
                holder.mNum = (TextView) convertView.findViewById(R.id.item_tv_group_count);
                holder.mBtnGroup = (TextView) convertView.findViewById(R.id.item_tv_to_group);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each bind reads the current item at this position, so recycled rows always show
            // fresh data.
            GroupListModel.Data.Good groupData = groupList.get(position);
            // A discount of 8.5 becomes the label "8.5折"; team size, price and join count are
            // formatted the same way with their own suffix or prefix.
            holder.mTag1.setText(groupData.getDiscount() + "折");
            holder.mTag2.setText(groupData.getTeamNum() + "人团");
            holder.mName.setText(groupData.getGoodsName());
            holder.mPrice.setText("¥" + groupData.getCurrentPrice());
            holder.mDetails.setText(groupData.getDetail());
            holder.mNum.setText(groupData.getJoinNum() + "人参与");
            GlideUtils.showImgSimple(GroupActivity.this, groupData.getImages().getImgUrl(), holder.mImg);
            // The listener is replaced on every bind and captures this call's final position, so a
            // recycled row opens the item it now shows.
            holder.mBtnGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupActivity.this, GroupDetailActivity.class);
                    intent.putExtra("group_id", groupList.get(position).getGoodsId());
                    intent.putExtra("type", groupList.get(position).getType());
                    intent.putExtra("shop", groupList.get(position).getShop());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            TextView mTag1;
            TextView mTag2;
            TextView mName;
            TextView mPrice;
            TextView mDetails;
            TextView mNum;
            ImageView mImg;
            TextView mBtnGroup;
        }
    }
}
