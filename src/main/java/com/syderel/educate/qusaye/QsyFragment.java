/*
 * Drives one screen: a pull-to-refresh list whose header holds an image banner and up to four
 * featured place cards, and whose rows are a paged list of hot activities. init builds the header
 * and adapter, then calls onRefresh, which fires three server requests (banner, places, first
 * activity page) that run in parallel; each callback updates its own part of the view and posts a
 * status message to getDataResultHandler, which stops the spinners and loading dialog. Pulling up
 * calls onLoad, which fetches the next page and appends it, with mCurrentPage, totalSize,
 * isRefresh and isBeingLoadMore together controlling the paging. Taps on banners, cards and rows
 * build an Intent chosen by the item's module, type or isTicket string. A LocationModel delivered
 * over EventBus updates the city label and marks the data stale, so setFragmentVisiable reloads it
 * later.
 */
package com.syderel.educate.qusaye;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.baidumap.util.BaiduLocationHelper;
import com.syderel.educate.base.BaseFragment;
import com.syderel.educate.base.SearchActivity;
import com.syderel.educate.citpiker.utils.StringUtils;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.entity.LocationModel;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import com.syderel.educate.firstpage.activity.SchoolDetailActivity;
import com.syderel.educate.firstpage.model.ADModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.FamilyTimeActivity;
import com.syderel.educate.qusaye.activity.GoodsDetailActivity;
import com.syderel.educate.qusaye.activity.PreferentWeekActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import com.syderel.educate.qusaye.model.QsyBannerModel;
import com.syderel.educate.qusaye.model.QsyHotActModel;
import com.syderel.educate.qusaye.model.QsyHotPlaceData;
import com.syderel.educate.qusaye.model.QsyNewsModel;
import com.syderel.educate.qusaye.model.Tag;
import com.syderel.educate.utils.ClickUtils;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.MyUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.MySwipeRefreshLayout;
import com.syderel.educate.view.NoScrollListView;
import com.syderel.educate.widget.BannerLayout;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 本类描述: 趣撒野
 */

public class QsyFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MySwipeRefreshLayout.OnLoadListener {

    /**
     * Status codes that the request callbacks post to getDataResultHandler; the callbacks also
     * post a bare 1001, which stops the spinners without the failure toast.
     */
    public static final int GET_DATA_SUCCESS = 2001;        // 获取数据成功
    public static final int GET_DATA_FAIL = 2002;        // 获取数据失败

    @ViewInject(R.id.refresh_qsy_first)
    private MySwipeRefreshLayout refresh_swipe;                      //下拉，上拉刷新

    /**
     * Holds the inflated header as its row 0, so list positions are one ahead of hotActLists
     * indexes in the row click handler.
     */
    @ViewInject(R.id.listview_hot_act)
    private NoScrollListView listview_hot_act;

    @ViewInject(R.id.tv_qsy_city)
    private TextView tv_qsy_city;

    @ViewInject(R.id.btn_go_top)                //回到顶部按钮
    private ImageView goTop;

    /**
     * Second and fourth card containers; initHeadView also looks the same two views up as
     * linear_hot2 and linear_hot4, one pair being toggled for visibility and the other given click
     * listeners.
     */
    private LinearLayout first_hot2, first_hot4;

    private LayoutInflater inflater;

    private TextView tv_hour, tv_minute, tv_second;
    /**
     * Replaced wholesale by each successful banner response; the banner click listener indexes
     * into this field, so it must stay in the same order as the URLs handed to banner_qsy.
     */
    private List<ADModel> bannerList = new ArrayList<>();
    private List<QsyNewsModel.Datum> newsDatas = new ArrayList<>();
    /**
     * Filled from the places response and read at indexes 0 to 3 by initHotPlace and by the four
     * card click listeners, each of which checks the size first.
     */
    private List<QsyHotPlaceData.Data.Good> hotPlaceList = new ArrayList<>();
    /**
     * Shared by reference with HotActAdapter, so it must be changed in place with clear and
     * addAll, never reassigned, or the adapter would keep drawing the old list.
     */
    private List<QsyHotActModel.Data.Good> hotActLists = new ArrayList<>();
    /**
     * Created by initLocation on first use and reused on later calls.
     */
    private BaiduLocationHelper locationHelper;
    private HotActAdapter hotActAdapter;

    /**
     * Set when a location event arrives and cleared by onRefresh, so a city change causes one
     * reload the next time setFragmentVisiable is called.
     */
    private boolean isNeedDataUpdate = false;
    private BannerLayout banner_qsy;
    /**
     * Container of the hot activity section; shown on a successful activity page and hidden when
     * the activity request returns code "1504".
     */
    private LinearLayout lay_linear;
    private TextView item_tv_hot1_name, item_tv_hot1_price, item_tv_hot1_old_price, item_tv_hot1_address;
    private TextView item_tv_hot2_name, item_tv_hot2_price, item_tv_hot2_old_price, item_tv_hot2_address;
    private TextView item_tv_hot3_name, item_tv_hot3_price, item_tv_hot3_old_price, item_tv_hot3_address;
    private TextView item_tv_hot4_name, item_tv_hot4_price, item_tv_hot4_old_price, item_tv_hot4_address;
    private ImageView item_iv_hot1, item_iv_hot2, item_iv_hot3, item_iv_hot4;
    /**
     * linear_rmqc is the whole place section, linear_rmqc1 and linear_rmqc2 its first and second
     * card rows, as initHotPlace toggles them.
     */
    private LinearLayout linear_rmqc, linear_rmqc1, linear_rmqc2;
    private LinearLayout linear_hot1, linear_hot2, linear_hot3, linear_hot4;
    /**
     * Counts messages handled by getDataResultHandler since the last onRefresh; its success branch
     * only stops the indicators once this reaches four.
     */
    private int num = 0;
    private String hotTipStr = "";
    /**
     * 1-based page sent with the activity request; onLoad increments it before asking and the
     * activity callbacks decrement it again when a load-more fails, so a retry asks for the same
     * page.
     */
    private int mCurrentPage = 1;
    private int pageSize = 10;
    /**
     * Total activity count reported by the latest successful page; onLoad compares the loaded
     * count against it to decide whether another page exists.
     */
    private int totalSize = 0;
    /**
     * True while a response should replace the activity list, false while a load-more is pending
     * and its response should be appended.
     */
    private boolean isRefresh = false;
    /**
     * Keeps load-more requests from overlapping: onLoad clears it, and only onRefresh or an
     * activity callback sets it again.
     */
    private boolean isBeingLoadMore = true;
    private String locationCity = "";

    @Override
    public int getLayout() {
        return R.layout.fragment_qusaye;
    }

    /**
     * Requests may still be pending when the fragment stops, so the loading dialog is closed here
     * instead of waiting for a callback.
     */
    @Override
    public void onStop() {
        super.onStop();
        dismissLoadDialog();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void init() {
        super.init();

        inflater = getActivity().getLayoutInflater();

        // Registers for the LocationModel events handled by onEventMainThread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        initHeadView();
        initListView();
        refresh_swipe.setOnRefreshListener(this);
        refresh_swipe.setOnLoadListener(this);
        refresh_swipe.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Posted to the view's queue so the spinner is switched on after layout; setting it during
        // init may not draw the indicator.
        refresh_swipe.post(new Runnable() {
            @Override
            public void run() {
                refresh_swipe.setRefreshing(true);

            }
        });
        // Loads every section at once instead of waiting for the user to pull.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Restarts the count that getDataResultHandler compares against four; each of the three
        // requests below posts one message, and they can finish in any order.
        num = 0;
        showLoadDialog();
        isBeingLoadMore = true;
        isRefresh = true;
        // A refresh always goes back to page 1 in replace mode, whatever page load-more had
        // reached.
        mCurrentPage = 1;
        getBanner();
        // Emptied before the request so the card click listeners find no item until new data
        // arrives.
        if (hotPlaceList != null) {
            hotPlaceList.clear();
        }
        getHotPlaceData();
        getHotActData();
        isNeedDataUpdate = false;
    }

    /**
     * 主页fragment可见的时候来判断是否需要更新数据
     */
    public void setFragmentVisiable() {
        // Reloads only when a location event has arrived since the last refresh; otherwise the
        // data on screen is kept.
        if (isNeedDataUpdate) {
            onRefresh();
        }
    }

    @Override
    public void onLoad() {
        // Ignored while another load-more is pending. Example: with 10 of 25 activities loaded it
        // requests page 2; with 25 of 25 it shows the no-more-data toast and leaves
        // isBeingLoadMore false, so later pulls do nothing until onRefresh.
        if (isBeingLoadMore) {
            showLoadDialog();
            isRefresh = false;
            isBeingLoadMore = false;
            // The check runs 500 ms later on the main thread through the view's message queue.
            refresh_swipe.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Another page exists only while fewer items are held than the server's total.
                    if (hotActLists.size() < totalSize) {
                        mCurrentPage++;
                        getHotActData();
                    } else {
                        Tools.showToast(getResources().getString(R.string.no_more_data));
                        refresh_swipe.setLoading(false);

                        dismissLoadDialog();
                    }

                }
            }, 500);
        }
    }


    //初始化头部
    private void initHeadView() {
        // Inflated without a parent; it becomes the list's first row through addHeaderView at the
        // end of this method, so every header view is looked up on headView rather than on the
        // fragment layout.
        View headView = inflater.inflate(R.layout.head_qusaye, null);
        banner_qsy = (BannerLayout) headView.findViewById(R.id.banner_qsy);
        tv_hour = (TextView) headView.findViewById(R.id.tv_hour);
        tv_minute = (TextView) headView.findViewById(R.id.tv_minute);
        tv_second = (TextView) headView.findViewById(R.id.tv_second);
        lay_linear = (LinearLayout) headView.findViewById(R.id.lay_linear);

        linear_rmqc = (LinearLayout) headView.findViewById(R.id.linear_rmqc);
        linear_rmqc1 = (LinearLayout) headView.findViewById(R.id.linear_rmqc1);
        linear_rmqc2 = (LinearLayout) headView.findViewById(R.id.linear_rmqc2);
        first_hot2 = (LinearLayout) headView.findViewById(R.id.first_hot2);
        first_hot4 = (LinearLayout) headView.findViewById(R.id.first_hot4);

        item_iv_hot1 = (ImageView) headView.findViewById(R.id.item_iv_hot1);
        item_tv_hot1_name = (TextView) headView.findViewById(R.id.item_tv_hot1_name);
        item_tv_hot1_price = (TextView) headView.findViewById(R.id.item_tv_hot1_price);
        item_tv_hot1_old_price = (TextView) headView.findViewById(R.id.item_tv_hot1_old_price);
        item_tv_hot1_address = (TextView) headView.findViewById(R.id.item_tv_hot1_address);

        item_iv_hot2 = (ImageView) headView.findViewById(R.id.item_iv_hot2);
        item_tv_hot2_name = (TextView) headView.findViewById(R.id.item_tv_hot2_name);
        item_tv_hot2_price = (TextView) headView.findViewById(R.id.item_tv_hot2_price);
        item_tv_hot2_old_price = (TextView) headView.findViewById(R.id.item_tv_hot2_old_price);
        item_tv_hot2_address = (TextView) headView.findViewById(R.id.item_tv_hot2_address);

        item_iv_hot3 = (ImageView) headView.findViewById(R.id.item_iv_hot3);
        item_tv_hot3_name = (TextView) headView.findViewById(R.id.item_tv_hot3_name);
        item_tv_hot3_price = (TextView) headView.findViewById(R.id.item_tv_hot3_price);
        item_tv_hot3_old_price = (TextView) headView.findViewById(R.id.item_tv_hot3_old_price);
        item_tv_hot3_address = (TextView) headView.findViewById(R.id.item_tv_hot3_address);

        item_iv_hot4 = (ImageView) headView.findViewById(R.id.item_iv_hot4);
        item_tv_hot4_name = (TextView) headView.findViewById(R.id.item_tv_hot4_name);
        item_tv_hot4_price = (TextView) headView.findViewById(R.id.item_tv_hot4_price);
        item_tv_hot4_old_price = (TextView) headView.findViewById(R.id.item_tv_hot4_old_price);
        item_tv_hot4_address = (TextView) headView.findViewById(R.id.item_tv_hot4_address);

        // Containers used for taps; linear_hot2 and linear_hot4 are the same views as first_hot2
        // and first_hot4.
        linear_hot1 = (LinearLayout) headView.findViewById(R.id.first_hot1);
        linear_hot2 = (LinearLayout) headView.findViewById(R.id.first_hot2);
        linear_hot3 = (LinearLayout) headView.findViewById(R.id.first_hot3);
        linear_hot4 = (LinearLayout) headView.findViewById(R.id.first_hot4);

        // Each card listener opens the place at its own index (0 to 3) when the list is long
        // enough: isTicket "0" opens ActDetailActivity, "1" opens TicketDetailActivity, and any
        // other value, including null, starts nothing.
        linear_hot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils.isFastClick filters repeated taps, so one tap starts at most one
                // screen.
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    // Guards against taps before the places response arrives or after onRefresh
                    // has cleared the list.
                    if (hotPlaceList != null && hotPlaceList.size() > 0) {
                        String isTicket = hotPlaceList.get(0).getIsTicket();
                        if (isTicket != null && isTicket.equals("0")) {
                            intent.setClass(getActivity(), ActDetailActivity.class);
                            intent.putExtra("act_id", hotPlaceList.get(0).getGoodsId());
                            intent.putExtra("type", hotPlaceList.get(0).getType());
                            intent.putExtra("shop", hotPlaceList.get(0).getShop());
                            getActivity().startActivity(intent);

                        } else if (isTicket != null && isTicket.equals("1")) {
                            intent.setClass(getActivity(), TicketDetailActivity.class);
                            intent.putExtra("act_id", hotPlaceList.get(0).getGoodsId());
                            intent.putExtra("type", hotPlaceList.get(0).getType());
                            intent.putExtra("shop", hotPlaceList.get(0).getShop());
                            getActivity().startActivity(intent);
                        }
                    }
                }
            }
        });

        // Same routing as the first card, for the item at index 1, so the list must hold at least
        // two items.
        linear_hot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    if (hotPlaceList != null && hotPlaceList.size() > 1) {
                        String isTicket = hotPlaceList.get(1).getIsTicket();
                        if (isTicket != null && isTicket.equals("0")) {
                            intent.setClass(getActivity(), ActDetailActivity.class);
                            intent.putExtra("act_id", hotPlaceList.get(1).getGoodsId());
                            intent.putExtra("type", hotPlaceList.get(1).getType());
                            intent.putExtra("shop", hotPlaceList.get(1).getShop());
                            getActivity().startActivity(intent);
                        } else if (isTicket != null && isTicket.equals("1")) {
                            intent.setClass(getActivity(), TicketDetailActivity.class);
                            intent.putExtra("act_id", hotPlaceList.get(1).getGoodsId());
                            intent.putExtra("type", hotPlaceList.get(1).getType());
                            intent.putExtra("shop", hotPlaceList.get(1).getShop());
                            getActivity().startActivity(intent);
                        }
                    }
                }
            }
        });

        // Same routing, for index 2; needs at least three items.
        linear_hot3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    if (hotPlaceList != null && hotPlaceList.size() > 2) {
                        String isTicket = hotPlaceList.get(2).getIsTicket();
                        if (isTicket != null && isTicket.equals("0")) {
                            intent.setClass(getActivity(), ActDetailActivity.class);
                            intent.putExtra("act_id", hotPlaceList.get(2).getGoodsId());
                            intent.putExtra("type", hotPlaceList.get(2).getType());
                            intent.putExtra("shop", hotPlaceList.get(2).getShop());
                            getActivity().startActivity(intent);
                        } else if (isTicket != null && isTicket.equals("1")) {
                            intent.setClass(getActivity(), TicketDetailActivity.class);
                            intent.putExtra("act_id", hotPlaceList.get(2).getGoodsId());
                            intent.putExtra("type", hotPlaceList.get(2).getType());
                            intent.putExtra("shop", hotPlaceList.get(2).getShop());
                            getActivity().startActivity(intent);
                        }
                    }
                }
            }
        });

        // Same routing, for index 3; needs all four items.
        linear_hot4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    Intent intent = new Intent();
                    if (hotPlaceList != null && hotPlaceList.size() > 3) {
                        String isTicket = hotPlaceList.get(3).getIsTicket();
                        if (isTicket != null && isTicket.equals("0")) {
                            intent.setClass(getActivity(), ActDetailActivity.class);
                            intent.putExtra("act_id", hotPlaceList.get(3).getGoodsId());
                            intent.putExtra("type", hotPlaceList.get(3).getType());
                            intent.putExtra("shop", hotPlaceList.get(3).getShop());
                            getActivity().startActivity(intent);
                        } else if (isTicket != null && isTicket.equals("1")) {
                            intent.setClass(getActivity(), TicketDetailActivity.class);
                            intent.putExtra("act_id", hotPlaceList.get(3).getGoodsId());
                            intent.putExtra("type", hotPlaceList.get(3).getType());
                            intent.putExtra("shop", hotPlaceList.get(3).getShop());
                            getActivity().startActivity(intent);
                        }
                    }
                }
            }
        });
        // Added last, after all lookups and listeners, so the header is complete when it becomes
        // row 0.
        listview_hot_act.addHeaderView(headView);
    }

    private void initListView() {
        // The adapter wraps hotActLists itself, so notifyDataSetChanged after in-place changes is
        // enough to redraw.
        hotActAdapter = new HotActAdapter(hotActLists);
        listview_hot_act.setAdapter(hotActAdapter);
        // Row positions passed here include the header row at 0.
        listview_hot_act.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position 0 是头部
                if (position > 0 && position <= hotActLists.size() && hotActLists.get(position - 1) != null) {
                    // Reached only for positions 1 through hotActLists.size(); row p is list index
                    // p - 1, so a tap on position 3 opens the item at index 2.
                    String isTicket = hotActLists.get(position - 1).getIsTicket();
                    // Same isTicket routing as the header cards; here the fast-click check sits
                    // inside each branch, so taps on items with other isTicket values never reach
                    // it.
                    if (isTicket != null && isTicket.equals("0")) {
                        if (!ClickUtils.isFastClick()) {
                            intent.setClass(getActivity(), ActDetailActivity.class);
                            intent.putExtra("act_id", hotActLists.get(position - 1).getGoodsId());
                            intent.putExtra("type", hotActLists.get(position - 1).getType());
                            intent.putExtra("shop", hotActLists.get(position - 1).getShop());
                            getActivity().startActivity(intent);
                        }

                    } else if (isTicket != null && isTicket.equals("1")) {
                        if (!ClickUtils.isFastClick()) {
                            intent.setClass(getActivity(), TicketDetailActivity.class);
                            intent.putExtra("act_id", hotActLists.get(position - 1).getGoodsId());
                            intent.putExtra("type", hotActLists.get(position - 1).getType());
                            intent.putExtra("shop", hotActLists.get(position - 1).getShop());
                            startActivity(intent);
                        }
                    }
                }

            }
        });
    }

    //轮播图
    private void getBanner() {
        // Only code "1200" installs new banners; "1504" clears them and stops the spinner quietly,
        // and any other code clears them and shows the failure toast.
        ApiClient.getQsyBanner(getActivity(), new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                QsyBannerModel bannerModel = JsonUtil.getObject(response.toString(), QsyBannerModel.class);
                String code = bannerModel.getCode();
                if (code != null && code.equals("1200")){
                    if (bannerModel.getData() != null) {

                        // Replaces the reference; the click listener reads this field at tap time,
                        // so it always sees the latest banners.
                        bannerList = bannerModel.getData();
                        banner_qsy.setViewUrls(bannerList);
                        // With zero or one banner, swiping, the indicator and autoplay are all
                        // switched off; two or more switch them back on, so going from many
                        // banners to one resets the state.
                        if (bannerList.size() <= 1) {
                            banner_qsy.setViewPagerScroll(false);
                            banner_qsy.setIndicatorVisible(false);
                            banner_qsy.setIsAutoPlay(false);
                        } else {
                            banner_qsy.setViewPagerScroll(true);
                            banner_qsy.setIndicatorVisible(true);
                            banner_qsy.setIsAutoPlay(true);
                        }
                        // A new listener is set on every successful load; it checks the tapped
                        // position against the current list before reading it.
                        banner_qsy.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (bannerList != null && bannerList.size() > position) {
                                    if (!ClickUtils.isFastClick()) {
                                        Intent intent = new Intent();
                                        // Routes by module first: "0" routes again by type to one
                                        // detail screen per type, passing the goods id under a key
                                        // that depends on the type; "family", "ticket" and "week"
                                        // open list screens with a fixed title. A string matching
                                        // no case starts nothing.
                                        switch (bannerList.get(position).getModule()) {
                                            case "0":
                                                switch (bannerList.get(position).getType()) {
                                                    case "1"://学校
                                                        intent.setClass(getActivity(), SchoolDetailActivity.class);
                                                        // Every detail branch starts its screen only when
                                                        // the goods id is present; otherwise the tap is
                                                        // ignored.
                                                        if (bannerList.get(position).getGoodsId() != null) {
                                                            intent.putExtra("school_id", bannerList.get(position).getGoodsId());
                                                            intent.putExtra("type", bannerList.get(position).getType());
                                                            intent.putExtra("shop", bannerList.get(position).getShop());
                                                            getActivity().startActivity(intent);

                                                        }
                                                        break;
                                                    case "2"://课程
                                                        intent.setClass(getActivity(), CourseDetailActivity.class);
                                                        if (bannerList.get(position).getGoodsId() != null) {
                                                            intent.putExtra("course_id", bannerList.get(position).getGoodsId());
                                                            intent.putExtra("type", bannerList.get(position).getType());
                                                            intent.putExtra("shop", bannerList.get(position).getShop());
                                                            getActivity().startActivity(intent);
                                                        }
                                                        break;
                                                    case "3"://活动
                                                        if (bannerList.get(position).getGoodsId() != null) {
                                                            // Activity banners pick the screen by isTicket: "1"
                                                            // opens the ticket screen, anything else, including
                                                            // null, the activity screen; is_ticket is passed
                                                            // along as well.
                                                            if ("1".equals(bannerList.get(position).getIsTicket())) {
                                                                intent.setClass(getActivity(), TicketDetailActivity.class);
                                                            } else {
                                                                intent.setClass(getActivity(), ActDetailActivity.class);
                                                            }
                                                            intent.putExtra("act_id", bannerList.get(position).getGoodsId());
                                                            intent.putExtra("is_ticket", bannerList.get(position).getIsTicket());
                                                            intent.putExtra("type", bannerList.get(position).getType());
                                                            intent.putExtra("shop", bannerList.get(position).getShop());
                                                            getActivity().startActivity(intent);
                                                        }
                                                        break;
                                                    case "4"://团购

                                                        intent.setClass(getActivity(), GroupDetailActivity.class);
                                                        if (bannerList.get(position).getGoodsId() != null) {
                                                            intent.putExtra("group_id", bannerList.get(position).getGoodsId());
                                                            intent.putExtra("type", bannerList.get(position).getType());
                                                            intent.putExtra("shop", bannerList.get(position).getShop());
                                                            getActivity().startActivity(intent);
                                                        }
                                                        break;
                                                    case "5"://商品

                                                        intent.setClass(getActivity(), GoodsDetailActivity.class);
                                                        if (bannerList.get(position).getGoodsId() != null) {
                                                            intent.putExtra("good_id", bannerList.get(position).getGoodsId());
                                                            intent.putExtra("type", bannerList.get(position).getType());
                                                            intent.putExtra("shop", bannerList.get(position).getShop());
                                                            getActivity().startActivity(intent);
                                                        }
                                                        break;
                                                }
                                                break;
                                            // family and ticket open the same list screen,
                                            // differing only in the title and the isTicket extra,
                                            // "0" or "1".
                                            case "family":
                                                intent.setClass(getActivity(), FamilyTimeActivity.class);
                                                intent.putExtra("title", "亲子时光");
                                                intent.putExtra("isTicket", "0");
                                                getActivity().startActivity(intent);
                                                break;
                                            case "ticket":
                                                intent.setClass(getActivity(), FamilyTimeActivity.class);
                                                intent.putExtra("title", "舞台剧票");
                                                intent.putExtra("isTicket", "1");
                                                getActivity().startActivity(intent);
                                                break;
                                            case "week":
                                                intent.setClass(getActivity(), PreferentWeekActivity.class);
                                                intent.putExtra("title", "每周特惠");
                                                getActivity().startActivity(intent);
                                                break;
                                        }
                                    }
                                }

                            }
                        });
                    }else {
                        // A "1200" response without data still clears the banner.
                        banner_qsy.setViewUrls(new ArrayList<>());
                    }
                    getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                }else if (code != null && code.equals("1504")) {
                    // Code "1504" stops the spinner through the quiet 1001 path, without the
                    // failure toast.
                    getDataResultHandler.sendEmptyMessage(1001);
                    banner_qsy.setViewUrls(new ArrayList<>());
                }else {
                    banner_qsy.setViewUrls(new ArrayList<>());
                    getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                }
            }

            @Override
            public void onFaile(String error) {
                // On a network failure the previous banners are redrawn instead of being cleared.
                getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                banner_qsy.setViewUrls(bannerList);
            }

        });

    }

    //热门地点推荐
    private void getHotPlaceData() {
        // On "1200" the card list is replaced and drawn by initHotPlace; "1504" hides the whole
        // card section and shows a no-data toast; other codes and network failures show the
        // failure toast.
        ApiClient.getHotPlaceData(getActivity(), new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                QsyHotPlaceData qsyHotPlaceData = JsonUtil.getObject(response.toString(), QsyHotPlaceData.class);
                String code = qsyHotPlaceData.getCode();
                if (code != null && code.equals("1200")) {
                    QsyHotPlaceData.Data data = qsyHotPlaceData.getData();
                    if (data != null) {
                        // Replaces the reference rather than filling the list; the card listeners
                        // read the field at tap time, so they use the new items.
                        hotPlaceList = data.getGoods();
                        // A null goods list leaves the card views as they were last drawn, while
                        // the cleared field makes their taps do nothing.
                        if (hotPlaceList != null) {
                            initHotPlace();
                        }
                    }
                    getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                } else if (code != null && code.equals("1504")) {
                    getDataResultHandler.sendEmptyMessage(1001);
                    Tools.showToast(getResources().getString(R.string.no_data2));
                    linear_rmqc.setVisibility(View.GONE);

                } else {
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

    //热门活动列表
    private void getHotActData() {
        // Page number and size are sent as strings. One callback serves both refresh and
        // load-more, and isRefresh decides whether the page replaces or extends the list.
        ApiClient.getQsyActMarket(getActivity(), mCurrentPage + "", pageSize + "", new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response getQsyActMarket==================" + response.toString());
                // Spinners and the loading dialog are stopped before parsing, whatever the code,
                // so a load-more never leaves the footer spinning.
                refresh_swipe.setLoading(false);
                refresh_swipe.setRefreshing(false);
                dismissLoadDialog();
                QsyHotActModel qsyHotActModel = JsonUtil.getObject(response.toString(), QsyHotActModel.class);
                String code = qsyHotActModel.getCode();
                if (code != null && code.equals("1200")) {
                    lay_linear.setVisibility(View.VISIBLE);
                    QsyHotActModel.Data data = qsyHotActModel.getData();
                    if (data != null) {
                        // Updated from every page, so onLoad's check uses the server's latest
                        // total.
                        totalSize = data.getTotalNum();
                        // A refresh replaces the list. Example: if pages 1 and 2 had loaded 20
                        // items, a refresh leaves only page 1's 10.
                        if (isRefresh) {
                            hotActLists.clear();
                            hotActLists.addAll(data.getGoods());
                        } else {
                            // Load-more appends after the existing items and sets isRefresh back
                            // to true, its value outside a pending load-more.
                            isRefresh = true;
                            hotActLists.addAll(data.getGoods());
                            Tools.showToast(getActivity().getResources().getString(R.string.load_more_success));
                        }

                        getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                    } else {
                        getDataResultHandler.sendEmptyMessage(1001);
                    }

                } else if (code != null && code.equals("1504")) {
                    // Code "1504" empties the list and hides its section.
                    if (hotActLists != null) {
                        hotActLists.clear();
                    }
                    getDataResultHandler.sendEmptyMessage(1001);
                    lay_linear.setVisibility(View.GONE);
                } else {
                    // Undoes onLoad's increment so the next pull asks for the same page; e.g. a
                    // failed page 3 leaves mCurrentPage at 2, and the next onLoad requests page 3
                    // again.
                    if (!isRefresh) {
                        mCurrentPage--;
                    }
                    getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                }
                // Redraws and reopens load-more after every successful HTTP response, including
                // error codes.
                hotActAdapter.notifyDataSetChanged();
                isBeingLoadMore = true;
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // Same page rollback for a network failure, so a retry asks for the page that
                // failed.
                if (!isRefresh) {
                    mCurrentPage--;
                }
                getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                isBeingLoadMore = true;
                Log.i("log", "error getQsyActMarket==================" + error);
            }

        });

    }

    //显示热门地点推荐
    private void initHotPlace() {
        // Card slots follow the list size: one item shows only the first card, two add the second
        // card, three open the second row with the third card, four fill every slot. Example: with
        // three items, first_hot4 is hidden while linear_rmqc2 stays visible.
        if (hotPlaceList != null && hotPlaceList.size() > 0) {
            linear_rmqc.setVisibility(View.VISIBLE);
            linear_rmqc1.setVisibility(View.VISIBLE);
            // The price shows a ¥ prefix followed by the lowPrice value as returned.
            item_tv_hot1_price.setText("¥" + hotPlaceList.get(0).getLowPrice());
            item_tv_hot1_name.setText(hotPlaceList.get(0).getGoodsName());
            item_tv_hot1_address.setText(hotPlaceList.get(0).getGoodsFrom());
            GlideUtils.showImgSimple(getActivity(), hotPlaceList.get(0).getImage(), item_iv_hot1, 8);

            if (hotPlaceList.size() > 1) {
                first_hot2.setVisibility(View.VISIBLE);
                item_tv_hot2_price.setText("¥" + hotPlaceList.get(1).getLowPrice());
                item_tv_hot2_name.setText(hotPlaceList.get(1).getGoodsName());
                item_tv_hot2_address.setText(hotPlaceList.get(1).getGoodsFrom());
                GlideUtils.showImgSimple(getActivity(), hotPlaceList.get(1).getImage(), item_iv_hot2, 8);

            } else {
                first_hot2.setVisibility(View.GONE);
            }
            if (hotPlaceList.size() > 2) {
                linear_rmqc2.setVisibility(View.VISIBLE);
                item_tv_hot3_price.setText("¥" + hotPlaceList.get(2).getLowPrice());
                item_tv_hot3_name.setText(hotPlaceList.get(2).getGoodsName());
                item_tv_hot3_address.setText(hotPlaceList.get(2).getGoodsFrom());
                GlideUtils.showImgSimple(getActivity(), hotPlaceList.get(2).getImage(), item_iv_hot3, 8);

            } else {
                linear_rmqc2.setVisibility(View.GONE);
            }
            if (hotPlaceList.size() > 3) {
                first_hot4.setVisibility(View.VISIBLE);
                item_tv_hot4_price.setText("¥" + hotPlaceList.get(3).getLowPrice());
                item_tv_hot4_name.setText(hotPlaceList.get(3).getGoodsName());
                item_tv_hot4_address.setText(hotPlaceList.get(3).getGoodsFrom());
                GlideUtils.showImgSimple(getActivity(), hotPlaceList.get(3).getImage(), item_iv_hot4, 8);

            } else {
                first_hot4.setVisibility(View.GONE);
            }
        } else {
            // An empty list hides the section and its first card row.
            linear_rmqc.setVisibility(View.GONE);
            linear_rmqc1.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btn_go_top, R.id.tv_qsy_search, R.id.tv_qsy_lable})
    private void onclick(View v) {
        // The @OnClick annotation above binds this method to three view ids. Go-to-top scrolls
        // smoothly to row 0, the header; search opens SearchActivity with a fixed prompt text in
        // the searchType extra.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_go_top:
                listview_hot_act.smoothScrollToPosition(0);
                break;
            case R.id.tv_qsy_search:
                if (!ClickUtils.isFastClick()) {
                    intent.setClass(getActivity(), SearchActivity.class);
                    intent.putExtra("searchType", "请输入商品名称");
                    getActivity().startActivity(intent);
                }
                break;

        }

    }


    /**
     * Bound to the looper of the thread that creates the fragment. Every message increments num;
     * success stops the spinners only once num reaches 4, while GET_DATA_FAIL (with a toast) and
     * 1001 stop them at once.
     */
    private Handler getDataResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            num++;
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    // Example: after onRefresh the three requests post at most three messages, so
                    // num is 3, and the next message, such as a later load-more result, brings it
                    // to 4; the activity callback also stops the spinners itself before parsing.
                    if (num >= 4) {
                        refresh_swipe.setLoading(false);
                        refresh_swipe.setRefreshing(false);
                        dismissLoadDialog();
                    }
                    break;
                case GET_DATA_FAIL:
                    Tools.showToast("获取商品数据失败！");
                    refresh_swipe.setRefreshing(false);
                    refresh_swipe.setLoading(false);
                    dismissLoadDialog();
                    break;
                case 1001:
                    refresh_swipe.setRefreshing(false);
                    refresh_swipe.setLoading(false);
                    dismissLoadDialog();
                    break;
            }
        }
    };

    /**
     * Starts a one-time location lookup whose result goes to LocationCompletedListener; the
     * spinners are stopped right away, not when the location arrives.
     */
    private void initLocation() {
        if (locationHelper == null)
            locationHelper = new BaiduLocationHelper(getActivity());
        locationHelper.setOnLocatedCompletedListener(new LocationCompletedListener());
        locationHelper.getLocationOneTime();
        refresh_swipe.setRefreshing(false);
        refresh_swipe.setLoading(false);
    }

    private boolean isHasLocation = false;

    /**
     * Shows the permission hint only while isHasLocation is true; onLocatedCompleted sets it
     * false.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isHasLocation) {
                dismissLoadDialog();
                Tools.showToastLong("您是否禁止定位权限，若禁止，请重新安装应用以获取定位权限");
            }
        }
    };

    /**
     * Handles the single location result: it stops further updates as soon as the result arrives,
     * closes the dialog, then splits on isSuccessful.
     */
    private class LocationCompletedListener implements BaiduLocationHelper.OnLocatedCompletedListener {

        @Override
        public void onLocatedCompleted(BDLocation location) {
            locationHelper.stopLocation();
            Log.i("log", "定位完成========================");
            isHasLocation = false;
            dismissLoadDialog();
            if (isSuccessful(location))
                onLocatedSuccessful(location);
            else
                onLocatedFailed();
        }

        private void onLocatedFailed() {
            tv_qsy_city.setText("定位失败");
            tv_qsy_city.setTextSize(14);
            showToast("定位失败！");
        }

        /**
         * Builds a LocationModel from the combined city/district string and the coordinates
         * formatted by getStrForNum with 6, stores it through UserCache.putCity, and copies the
         * name into cityName.
         */
        private void onLocatedSuccessful(BDLocation location) {
            String city = location.getCity();
            String district = location.getDistrict();
            String locationStr = StringUtils.extractLocation(city, district);

            LocationModel model = new LocationModel();

            model.setCityName(locationStr);
            model.setLat(com.syderel.educate.utils.StringUtils.getStrForNum("" + location.getLatitude(), 6));
            model.setLon(com.syderel.educate.utils.StringUtils.getStrForNum("" + location.getLongitude(), 6));
            cityName = locationStr;

            String city2 = "";
            // Drops a trailing 市 from the city for the label and for putLocationCity; e.g. "福州市"
            // becomes "福州". A name without the suffix is shown unchanged and putLocationCity is
            // not called.
            if (!MyUtils.isNull(city)) {
                String substring = city.substring(city.length() - 1, city.length());
                if ("市".equals(substring)) {
                    city2 = city.substring(0, city.length() - 1);
                    UserCache.getInstance(getActivity()).putLocationCity(city2);
                    tv_qsy_city.setText(city2);
                    tv_qsy_city.setTextSize(16);
                } else {
                    tv_qsy_city.setText(city);
                    tv_qsy_city.setTextSize(16);
                }
                Log.i("log", "city2========================" + city2);
                // Any city other than the one hard-coded name, with or without 市, gets an
                // information dialog whose buttons do nothing.
                if (!city.equals("厦门") && !city.equals("厦门市")) {
                    DialogUtils.showTipDialogTitle(getActivity(), "当前城市暂未开通哦~", "知道了", -1, "取消", -1, true, new ITipDialogListener() {
                        @Override
                        public void okDialog() {

                        }

                        @Override
                        public void cancelDialog() {

                        }
                    });
                }

            }
            UserCache.getInstance(getActivity()).putCity(model);
            // Switches the spinner on without starting a request here.
            refresh_swipe.setRefreshing(true);
        }

        /**
         * Accepts three location type codes: 161 and 61 as labelled, plus 68; a null location or
         * any other code counts as failure.
         */
        private boolean isSuccessful(BDLocation location) {
            return location != null && (location.getLocType() == 161 || //网络定位结果
                    location.getLocType() == 61 || //GPS定位结果
                    location.getLocType() == 68);

        }
    }

    /**
     * Latest city name, written by both the location listener and the EventBus handler.
     */
    String cityName = "";

    //定位成功之后会有 location的eventbus来刷新数据
    public void onEventMainThread(LocationModel model) {

        // EventBus calls this on the main thread for each posted LocationModel. Only intent_type
        // "qsy" updates the label, but every non-null model is cached through putQsyCity and marks
        // the data for reload.
        if (model != null) {

            cityName = model.getCityName();                                //获取定位的城市
            if (model.getIntent_type() != null && model.getIntent_type().equals("qsy")) {
                tv_qsy_city.setText("" + cityName);
                tv_qsy_city.setTextSize(16);
            }

            UserCache.getInstance(getActivity()).putQsyCity(model);

            isNeedDataUpdate = true;
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in init, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        dismissLoadDialog();
    }


    /**
     * Draws hotActLists rows with the view-holder pattern; getCount reads the shared list
     * directly, so the list must be changed on the main thread and followed by
     * notifyDataSetChanged.
     */
    class HotActAdapter extends BaseAdapter {
        /**
         * The initial empty list is replaced by the constructor, which keeps the caller's list
         * reference.
         */
        private List<QsyHotActModel.Data.Good> hotActLists = new ArrayList<>();

        public HotActAdapter(List<QsyHotActModel.Data.Good> lists) {
            this.hotActLists = lists;
        }

        @Override
        public int getCount() {
            return hotActLists.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates only when no recycled row is given; recycled rows carry their holder in the
            // view tag.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_qsy_hot_act, null);

                holder.mImg = (ImageView) view.findViewById(R.id.item_iv_hot_act);
                holder.mTitle = (TextView) view.findViewById(R.id.item_tv_hot_act_name);
                holder.mTime = (TextView) view.findViewById(R.id.item_tv_hot_act_time);
                holder.mAddress = (TextView) view.findViewById(R.id.item_tv_hot_act_address);

                holder.mTag01 = (TextView) view.findViewById(R.id.item_tv_hot_act_tag01);
                holder.mTag02 = (TextView) view.findViewById(R.id.item_tv_hot_act_tag02);
                holder.mTag03 = (TextView) view.findViewById(R.id.item_tv_hot_act_tag03);
                holder.mPrice = (TextView) view.findViewById(R.id.item_tv_hot_act_price);
                holder.mJoinNum = (TextView) view.findViewById(R.id.item_tv_hot_act_count);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Rows are recycled, so every field shown, including each tag's visibility, is set
            // again on every call.
            QsyHotActModel.Data.Good hotActData = hotActLists.get(position);

            holder.mTitle.setText(hotActData.getGoodsName());
            holder.mPrice.setText("¥" + hotActData.getLowPrice());
            holder.mJoinNum.setText("累计" + hotActData.getJoinNum() + "人参加");
            holder.mAddress.setText(hotActData.getCity() + " " + hotActData.getArea());
            // The image URL comes from the item's images object.
            GlideUtils.showImgSimple(getActivity(), hotActData.getImages().getImgUrl(), holder.mImg);
            List<Tag> tags = hotActData.getTags();
            // All three tags are hidden first so a recycled row keeps none from its previous item;
            // the size checks then reveal up to three non-empty tags. Example: two tags with the
            // first empty shows only mTag02; a null list or more than three tags leaves all three
            // hidden.
            holder.mTag01.setVisibility(View.GONE);
            holder.mTag02.setVisibility(View.GONE);
            holder.mTag03.setVisibility(View.GONE);
            if (tags != null && tags.size() == 1) {
                holder.mTag02.setVisibility(View.GONE);
                holder.mTag03.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(tags.get(0).getTag())) {
                    holder.mTag01.setText(tags.get(0).getTag());
                    holder.mTag01.setVisibility(View.VISIBLE);
                } else {
                    holder.mTag01.setVisibility(View.GONE);
                }
            }
            if (tags != null && tags.size() == 2) {
                holder.mTag03.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(tags.get(0).getTag())) {
                    holder.mTag01.setText(tags.get(0).getTag());
                    holder.mTag01.setVisibility(View.VISIBLE);
                } else {
                    holder.mTag01.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(tags.get(1).getTag())) {
                    holder.mTag02.setText(tags.get(1).getTag());
                    holder.mTag02.setVisibility(View.VISIBLE);
                } else {
                    holder.mTag02.setVisibility(View.GONE);
                }

            }
            if (tags != null && tags.size() == 3) {
                if (!TextUtils.isEmpty(tags.get(0).getTag())) {
                    holder.mTag01.setText(tags.get(0).getTag());
                    holder.mTag01.setVisibility(View.VISIBLE);
                } else {
                    holder.mTag01.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(tags.get(1).getTag())) {
                    holder.mTag02.setText(tags.get(1).getTag());
                    holder.mTag02.setVisibility(View.VISIBLE);
                } else {
                    holder.mTag02.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(tags.get(2).getTag())) {
                    holder.mTag03.setText(tags.get(2).getTag());
                    holder.mTag03.setVisibility(View.VISIBLE);
                } else {
                    holder.mTag03.setVisibility(View.GONE);
                }

            }
            return view;
        }

        /**
         * Caches the row's child views so findViewById runs once per inflated row rather than on
         * every bind.
         */
        class ViewHolder {
            ImageView mImg;
            TextView mTitle;
            TextView mTime;
            TextView mAddress;

            TextView mType;
            TextView mTag01;
            TextView mTag02;
            TextView mTag03;
            TextView mPrice;
            TextView mJoinNum;
        }
    }
}
