/*
 * Shows a paginated, pull-to-refresh list of competition entries fetched from the server, and
 * opens a detail screen when an entry is tapped. A pull on the frame (also started automatically
 * after creation) resets to page 1, and a stop at the list's bottom advances one page; both paths
 * call getCompetitionData. The flags isRefresh and isBeingLoadMore are shared between those
 * triggers and the response handler: the first decides whether the response replaces or appends to
 * competitionList, and the second keeps a new load-more from starting while one is in flight.
 * Failed responses call rollBackPage so the page counter matches the rows on screen.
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

/**
 * Name：CompetitionActivity <br>
 * Description：全城参赛 <br>
 */
public class CompetitionActivity extends TitleBarBaseActivity {

    //code
    public static final String CODE_TITLE = "title";   //标题 code
    public static final String CODE_ISTICKET = "isTicket";   //是否有参赛券 code
    /**
     * Extra key for the city id: initTitleBar reads it from the launching intent, and the click
     * handler passes it on under the same key to CompetDetailActivity.
     */
    public static final String CITY_ID = "city_id";   //城市id

    @ViewInject(R.id.group_loadmorelistview)
    private ListView mLoadListView;
    @ViewInject(R.id.linear_no_compet)
    private LinearLayout linear_no_compet;  //空视图
    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;

    private List<FamilyListModel.FamilyData.FamilyGood> competitionList = new ArrayList<>();

    private ListAdapter listAdapter;
    private String title = "全城参赛";  //标题
    private String cityId = "";
    /**
     * One-based number of the last requested page; a refresh sets it to 1, load-more adds 1, and
     * rollBackPage takes 1 off after a failed later page.
     */
    private int mCurrPosition = 1;
    private int pageSize = 10;
    /**
     * Total entry count reported by the server; load-more asks for another page only while
     * competitionList holds fewer rows than this.
     */
    private int totalSize = 0;  //数据总数
    /**
     * Set when a load-more request starts and cleared when any response or failure arrives, so
     * scrolling to the bottom again meanwhile sends no second request.
     */
    private boolean isBeingLoadMore = false;
    /**
     * True makes the next successful response replace the list; load-more sets it false so that
     * response is appended instead.
     */
    private boolean isRefresh = false;

    @Override
    public int setContentContainer() {
        return R.layout.activity_competition;
    }

    @Override
    public boolean initTitleBar() {
        cityId = getIntent().getStringExtra(CITY_ID);   //城市id
        setTitleText(title);  //设置标题
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; it must run before initListView and initPtrFrame, which
        // use those views.
        ViewUtils.inject(this);
        initListView();  //初始化listview
        initPtrFrame();
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        listAdapter = new ListAdapter();
        mLoadListView.setAdapter(listAdapter);
        mLoadListView.setOnScrollListener(mLoadmoreListener);
        mLoadListView.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // The list has no header views, so the click position indexes competitionList
                // directly.
                if (competitionList.size() > 0 && competitionList.get(position) != null) {
                    intent.setClass(CompetitionActivity.this, CompetDetailActivity.class);
                    intent.putExtra("good_id", competitionList.get(position).getGoodsId());
                    intent.putExtra("type", competitionList.get(position).getType());
                    intent.putExtra(CITY_ID, cityId);   //城市id
                    intent.putExtra("shop", competitionList.get(position).getShop());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化下拉刷新框
     */
    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts when the list itself is scrolled to its top; otherwise the
                // gesture scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLoadListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Marks the coming response as a replacement and clears any pending load-more, so
                // the first page is fetched again from scratch.
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
                getCompetitionData();
            }
        });
        // The first load runs through autoRefresh, which calls onRefreshBegin, so the initial page
        // takes the same path as a manual pull.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 200);
    }

    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // Checked only when scrolling stops, so each stop at the last row triggers one
                // check rather than one per scroll event.
                if (view.getLastVisiblePosition() == view.getCount() - 1) // 滚动到底部
                {
                    // A first page shorter than pageSize (for example 7 rows when pageSize is 10)
                    // means there is nothing more to load.
                    if (competitionList.size() < pageSize) {   //如果 第一次加载的数量小于一页 ， 不加载更多
                        mPtrFrame.refreshComplete();
                    } else {
                        isRefresh = false;
                        if (!isBeingLoadMore) {
                            isBeingLoadMore = true;
                            // Example with totalSize 23: 10 rows request page 2, 20 rows request
                            // page 3, and 23 rows show the no-more-data toast.
                            if (competitionList.size() < totalSize) {
                                mCurrPosition += 1; // 下一页
                                getCompetitionData(); // 获取下一页数据
                            } else {  //没有更多数据了
                                Tools.showToast(getResources().getString(R.string.no_more_data));
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /***
     * 获取全城参赛数据
     */
    private void getCompetitionData() {
        showProgressDialog();
        // The requested page is captured so a failure rolls back that page, even if a refresh has
        // changed mCurrPosition in the meantime.
        final int page = mCurrPosition;
        ApiClient.getCompetitions(this, mCurrPosition + "", pageSize + "", new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                if (response != null) {
                    FamilyListModel familyListModel = JsonUtil.getObject(response.toString(), FamilyListModel.class);
                    String code = familyListModel.getCode();
                    // Code "1200" is success; "1504" is handled as having no data and shows the
                    // empty view; every other code is a failure.
                    if (code != null && code.equals("1200")) {
                        FamilyListModel.FamilyData familyData = familyListModel.getData();
                        if (familyData != null) {
                            if (familyData.getTotalNum() != null) {
                                totalSize = familyData.getTotalNum();  //设置数据总数
                            }
                            // Load-more response: rows are appended, and the flag is set back so
                            // that a later response not started by load-more replaces the list.
                            if (!isRefresh) {  //上拉加载更多
                                isRefresh = true;
                                competitionList.addAll(familyData.getGoods());
                                Tools.showToast(getResources().getString(R.string.load_more_success));
                            } else {  //下拉刷新
                                competitionList.clear();
                                competitionList.addAll(familyData.getGoods());
                                Tools.showToast(getResources().getString(R.string.refresh_success));
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                        linear_no_compet.setVisibility(View.GONE);
                        mPtrFrame.setVisibility(View.VISIBLE);
                    } else if (code != null && code.equals("1504")) {
                        // On a later page this also hides the pull frame, and with it the rows
                        // already loaded.
                        rollBackPage(page);
                        linear_no_compet.setVisibility(View.VISIBLE);
                        mPtrFrame.setVisibility(View.GONE);
                    } else {
                        rollBackPage(page);
                        Tools.showToast("获取数据失败");
                    }
                } else {
                    rollBackPage(page);
                    Tools.showToast("获取数据失败");
                }
                // Cleared on every success path so the next stop at the bottom can request again.
                isBeingLoadMore = false;
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                isBeingLoadMore = false;
                rollBackPage(page);
                Tools.showToast("获取数据失败");
                Log.i("log", "error getCompetitions====================" + error);
            }
        });
    }

    /**
     * Steps the page number back after a failed next-page request, unless a refresh has reset it.
     */
    private void rollBackPage(int page) {
        // Example: a failed page 3 request with mCurrPosition still 3 sets it back to 2; page 1 is
        // never rolled back, and if a refresh has reset the counter to 1, nothing changes.
        if (page > 1 && mCurrPosition == page) {
            mCurrPosition = page - 1;
        }
    }

    /**
     * Renders competitionList row by row; getItem returns null, so the click handler reads
     * competitionList itself.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return competitionList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                // A new row is inflated only when no recycled view is passed in; recycled rows
                // reuse the ViewHolder stored in their tag.
                view = getLayoutInflater().inflate(R.layout.item_qsy_family_time, null);
                holder.mImg = (ImageView) view.findViewById(R.id.item_iv_hot_act);
                // The 10 dp gap is converted to pixels for the current screen density before it is
                // used as padding.
                int padding10dp = Tools.dip2px(CompetitionActivity.this, 10);  // 间距10dp
                view.findViewById(R.id.frame01).setPadding(padding10dp , padding10dp , padding10dp , 0);  //设置图片距离外框的间距
                holder.mTitle = (TextView) view.findViewById(R.id.item_tv_hot_act_name);
                holder.mTime = (TextView) view.findViewById(R.id.item_tv_hot_act_time);
                holder.mType = (TextView) view.findViewById(R.id.item_tv_hot_act_price);
                holder.mJoinNum = (TextView) view.findViewById(R.id.item_tv_hot_act_count);
                holder.mAward = (TextView) view.findViewById(R.id.item_tv_hot_act_address);
                view.findViewById(R.id.view_bottom).setVisibility(View.GONE);
                holder.mTitle.setCompoundDrawablePadding(12);
                holder.mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_compet_hot,0);
                holder.mAward.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_award, 0, 0 ,0);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            FamilyListModel.FamilyData.FamilyGood competitionGood = competitionList.get(i);
            holder.mTitle.setText(competitionGood.getGoodsName());
            holder.mType.setText(competitionGood.getCategory());
            holder.mJoinNum.setText("已有" + competitionGood.getJoinNum() + "人参加");
            holder.mAward.setText(competitionGood.getAwardDetail());
            GlideUtils.showImgSimple(CompetitionActivity.this, competitionGood.getImages().getImgUrl(), holder.mImg);
            // An empty apply time or the value "0" leaves the time text blank, which also clears
            // text left over from a recycled row.
            if (!TextUtils.isEmpty(competitionGood.getApplyTime()) && !competitionGood.getApplyTime().equals("0")) {
                holder.mTime.setText(competitionGood.getApplyTime());
            } else {
                holder.mTime.setText("");
            }
            return view;
        }

        class ViewHolder {
            ImageView mImg;
            TextView mTitle;
            TextView mType;
            TextView mTime;
            TextView mAward;
            TextView mPrice;
            TextView mJoinNum; // 参加总数
        }

    }
}
