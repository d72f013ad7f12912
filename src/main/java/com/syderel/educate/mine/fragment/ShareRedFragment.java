/*
 * Shows the share-red goods list for one status in a pull-to-refresh MListView, built lazily the
 * first time the fragment is both visible and has its view. init1 wires up the list, adapter and
 * item clicks, then getOrderListData requests one page through ApiClient with the cached user id
 * and token, currentPage and pageSize. onRefresh goes back to page 1 and replaces orders.
 * onLoadMore advances the page and appends, but only while fewer than totalNum items are held.
 * Every outcome posts a what code to getDataResultHandler, and onSuccess also sets pull-to-load
 * from the number of items held.
 */
package com.syderel.educate.mine.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.my.flush.MListView;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseFragment;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.eventbus.BaseJsonEvent;
import com.syderel.educate.mine.adapter.ShareRedAdapter;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.model.ShareRedData;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShareRedFragment extends BaseFragment implements MListView.IXListViewListener {
    /**
     * What codes posted to getDataResultHandler; the response paths also post 1001, which matches
     * no case and so only stops the list indicators.
     */
    public static final int GET_DATA_SUCCESS = 2001;
    public static final int GET_DATA_FAIL = 2002;
    public static final int NO_MORE_DATA = 2003;

    public MListView orderList;

    private ShareRedAdapter shareRedAdapter;

    /**
     * The same list instance goes to ShareRedAdapter in init1 and again through refreshAdapter, so
     * clearing or appending here changes what the adapter shows.
     */
    private List<ShareRedData.Data.Good> orders = new ArrayList<ShareRedData.Data.Good>();  //列表数据，交给 adapter 显示

    HashMap<Integer, Boolean> isDeletes = new HashMap<Integer, Boolean>();

    /**
     * 当前状态下数据的总数.
     */
    private int totalNum;
    /**
     * Sent as the status of every list request; the one-argument constructor sets it, and
     * onActivityCreated replaces it from the arguments whenever they exist.
     */
    private String status = "0";

    /**
     * Read from UserCache in init1, and read again whenever empty before a request in
     * getOrderListData, onRefresh and onLoadMore.
     */
    private String token = "";
    private String user_id = "";

    /**
     * 当前的页码.
     */
    public int currentPage = 1;

    /**
     * 每页的数据的条数.
     */
    private int pageSize = 10;

    /**
     * 是否下拉刷新数据.
     */
    public boolean isRefresh = true;

    private DecimalFormat decimalFormat;


    /**
     * The status is kept in the arguments too, so a fragment the system recreates through the
     * no-arg constructor gets it back.
     */
    @SuppressLint("ValidFragment")
    public ShareRedFragment(String status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; status then comes back from the arguments in
     * onActivityCreated, and stays "0" when there are no arguments.
     */
    public ShareRedFragment() {
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_order;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getArguments() != null) {
            status = getArguments().getString("status");
        }
        // Handles a fragment already visible when its activity is created; only init1 assigns
        // orderList and nothing clears it, so the null check lets init1 run once per fragment
        // instance.
        if (this.getUserVisibleHint() && orderList == null) {
            init1();
            Log.i("log", "订单初始化数据，进来了1");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Handles a fragment that becomes visible later; isVisible() requires it to be added with
        // its view shown, so rootView exists before init1 looks up the list.
        if (isVisibleToUser && isVisible() && orderList == null) {
            init1();
            Log.i("log", "订单初始化数据，进来了2");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void init() {
        super.init();
        EventBus.getDefault().register(this);
        // "#.00" always prints two decimals and drops a leading zero, e.g. 3.5 becomes "3.50" and
        // 0.5 becomes ".50".
        decimalFormat = new DecimalFormat("#.00");
    }


    /**
     * 初始化UI和数据
     */
    public void init1() {
        orderList = (MListView) rootView.findViewById(R.id.lv_orderList);

        // 设置可以下拉刷新和上拉加载更多
        orderList.setXListViewListener(this);
        orderList.setPullLoadEnable(true);
        orderList.setPullRefreshEnable(true);

        shareRedAdapter = new ShareRedAdapter(getActivity(), orders);
        orderList.setAdapter(shareRedAdapter);

        orderList.setOnItemClickListener(new NoDoubleItemClickListener() {

            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The list position is reduced by one before indexing orders, so position 1 reads
                // orders.get(0).
                ShareRedData.Data.Good order = orders.get(position - 1);
                if (order != null) {
                    //3代表活动的商品
                    if ("3".equals(order.getType())) {
                        // Only type "3" opens a screen, passing the goods ID as act_id plus type
                        // and shop; every other type ignores the click.
                        intent.setClass(getActivity(), ActDetailActivity.class);
                        String goodsId = order.getGoodsId();
                        intent.putExtra("act_id", goodsId);
                        intent.putExtra("type", order.getType());
                        intent.putExtra("shop", order.getShop());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        token = UserCache.getInstance(getActivity()).getToken();
        user_id = UserCache.getInstance(getActivity()).getUserId();
        // Without a token, doTokenInvalid(true) runs instead and no list request is sent.
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid(true);
        } else {
            getOrderListData(status);
        }
    }

    /**
     * 根据状态调用相应的接口，获取该状态的列表数据.
     *
     * @param status 数据的状态
     */
    public void getOrderListData(String status) {
        // Shown before the request; onSuccess and onFaile each dismiss it.
        showLoadDialog();
        //防止退出重进时token和user_id为空
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(getActivity()).getUserId();
        }
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(getActivity()).getToken();
        }
        // currentPage and pageSize are sent as strings, so page 2 of size 10 goes out as "2" and
        // "10".
        ApiClient.getShareRedList(getActivity(), user_id, status, "" + currentPage, "" + pageSize, token, new MyJsonHttpResponseHandler(getActivity()) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadDialog();
                Log.i("log", "response shareredlist  " + status + "====================" + response.toString());
                ShareRedData data = JsonUtil.getObject(response.toString(), ShareRedData.class);
                String code = data.getCode();
                // A load-more whose code is not 1200 rolls the page back: currentPage 2 fails and
                // drops to 1, and the next onLoadMore asks for page 2 again.
                if (!isRefresh && (code == null || !code.equals("1200"))) {
                    currentPage--;
                }
                if (code != null && code.equals("1200")) {
                    //成功
                    ShareRedData.Data orderData = data.getData();
                    if (orderData != null) {
                        // totalNum is kept for the check in onLoadMore; when getGoods() is null
                        // the list is left as it was.
                        totalNum = orderData.getTotalNum();
                        if (isRefresh) {
                            //下拉刷新
                            if (orders != null && orderData.getGoods() != null) {
                                orders.clear();
                                orders.addAll(orderData.getGoods());
                            }
                        } else {
                            //上拉加载
                            isRefresh = true;
                            if (orders != null && orderData.getGoods() != null) {
                                orders.addAll(orderData.getGoods());
                            }
                            Tools.showToast(getResources().getString(R.string.load_more_success));
                        }
                    }
                    getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                } else if (code != null && code.equals("1504")) {
                    //没有数据
                    if (orders != null) {
                        orders.clear();
                    }
                    Tools.showToast(getResources().getString(R.string.no_data2));
                    getDataResultHandler.sendEmptyMessage(1001);
                } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                    //令牌过期、无效或者失败，踢出登录
                    doTokenInvalid(true);
                    getDataResultHandler.sendEmptyMessage(1001);
                } else {
                    //其他
                    getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                }
                // Pull-to-load follows the total held, not this page's size: with pageSize 10, 0
                // items disables it and clears the background, 7 hides the load tip and disables
                // it, and 10 or 20 show both.
                if (orders.size() == 0) {
                    //没有数据
                    orderList.setPullLoadEnable(false); //隐藏上拉加载功能
                    orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                } else if (orders.size() < pageSize) {
                    //不足一页，不显示 “正在加载。。”的 Item
                    orderList.setLoadTipVisible(false);
                    orderList.setPullLoadEnable(false);
                } else {
                    //满一页
                    orderList.setLoadTipVisible(true);
                    orderList.setPullLoadEnable(true);
                }
                // 刷新列表
                if (shareRedAdapter != null) {
                    shareRedAdapter.refreshAdapter(orders);
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();
                // A network failure disables pull-to-load whatever is held; only a later onSuccess
                // turns it back on through the size check.
                orderList.setPullLoadEnable(false);
                orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                Log.i("log", "error shareredlist  " + status + "====================" + error);
            }
        });
    }


    /**
     * 下拉刷新.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        currentPage = 1;
        //防止token和user_id为空
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(getActivity()).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(getActivity()).getUserId();
        }
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid(true);
        } else {
            getOrderListData(status);
        }
    }

    /**
     * 上拉加载更多.
     */
    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The page is raised before the totalNum check, and onSuccess rolls it back only when the
        // reply code is not 1200.
        currentPage++;
        //防止token和user_id为空
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(getActivity()).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(getActivity()).getUserId();
        }
        // With totalNum 25 and 20 items held, page 3 is requested; with 25 held, NO_MORE_DATA is
        // posted and no request goes out.
        if (orders.size() < totalNum) {
            getOrderListData(status);
        } else {
            getDataResultHandler.sendEmptyMessage(NO_MORE_DATA);
        }
    }




    /**
     * 消息处理对象，处理列表的加载结果.
     */
    private Handler getDataResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its what code, first stops both indicators; GET_DATA_SUCCESS
            // and 1001 do nothing more.
            if (orderList != null) {
                orderList.stopLoadMore();
                orderList.stopRefresh();
            }

            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    break;
                case GET_DATA_FAIL:
                    Tools.showToast("获取订单数据失败！");
                    break;
                case NO_MORE_DATA:
                    Tools.showToast(getActivity().getResources().getString(R.string.no_more_data));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, and also closes any loading dialog still shown.
        EventBus.getDefault().unregister(this);
        dismissLoadDialog();
    }

    /**
     * Subscriber method that EventBus finds by name when init registers this fragment; it receives
     * BaseJsonEvent on the main thread and does nothing with it.
     */
    public void onEventMainThread(BaseJsonEvent event) {
    }
}
