/*
 * Shows one status tab of the user's order list, which loads only once the tab is visible and then
 * pages through the order list API. init1 builds the list and its click routing, then
 * getOrderListData fetches a page; the response handler fills the shared orders list that backs
 * the adapter. onRefresh and onLoadMore set currentPage and isRefresh before each request, and the
 * response handler reads both flags to decide between replacing and appending. Results are posted
 * to getDataResultHandler, which always stops the refresh and load-more indicators before any
 * toast.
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
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.PayProductActivity;
import com.syderel.educate.firstpage.activity.PayProductActivity2;
import com.syderel.educate.mine.activity.OrderDetailActivity;
import com.syderel.educate.mine.activity.OrderDetailCourseActivity;
import com.syderel.educate.mine.adapter.OrderListAdapter;
import com.syderel.educate.mine.model.OrderListModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.GoodsDetailActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Logger;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements MListView.IXListViewListener {

    /**
     * Message codes for getDataResultHandler; the response handler also sends 1001, which only
     * falls through to the default branch and so just stops the indicators.
     */
    public static final int GET_DATA_SUCCESS = 2001;
    public static final int GET_DATA_FAIL = 2002;
    public static final int NO_MORE_DATA = 2003;
    public MListView orderList;
    /**
     * Backing list for the adapter: refreshes clear and refill it in place, and load-more appends,
     * so the adapter and the click listener see the same instance.
     */
    private List<OrderListModel.OrderListData.Order> orders = new ArrayList<>();
    HashMap<Integer, Boolean> isDeletes = new HashMap<>();
    private OrderListAdapter orderListAdapter;
    /**
     * Order status filter sent to the API; it is overwritten from the arguments in
     * onActivityCreated.
     */
    private String status = "1";
    private String token = "";
    private String user_id = "";
    /**
     * Page number for the next request; onLoadMore raises it before fetching, and a load-more
     * response whose code is not 1200 lowers it again, so a retry asks for the same page.
     */
    public int currentPage = 1;
    private int pageSize = 10;
    /**
     * True means the next successful response replaces orders, false means it appends; an
     * appending success sets it back to true.
     */
    public boolean isRefresh = true;  //是否刷新
    /**
     * Total order count reported by the server, compared with orders.size() to decide whether
     * load-more makes another request.
     */
    private int totalNum;
    /**
     * Rounds payment totals to two decimals; Locale.US makes the separator a dot, so
     * Double.parseDouble can read the formatted text back.
     */
    private DecimalFormat decimalFormat;

    public OrderFragment() {
    }

    /**
     * The status is kept in the arguments too, so a fragment the system recreates through the
     * no-arg constructor gets it back.
     */
    @SuppressLint("ValidFragment")
    public OrderFragment(String status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_order;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restores the status written by the one-argument constructor, including after the system
        // recreates the fragment.
        if (getArguments() != null) {
            status = getArguments().getString("status");
        }
        //只有在可见时才加载相应的数据
        if (getUserVisibleHint() && orderList == null) {
            init1();
            Log.i("log", "订单初始化数据，进来了1");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //只有在可见时才加载相应的数据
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
        // Must exist before an item click computes totals; the EventBus registration here is
        // undone in onDestroy.
        decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
    }

    /**
     * Wires the list to this fragment's refresh and load-more callbacks and to the shared orders
     * list, then loads page one, or calls doTokenInvalid when no token is cached.
     */
    public void init1() {
        orderList = (MListView) rootView.findViewById(R.id.lv_orderList);
        orderList.setXListViewListener(this);
        orderList.setPullLoadEnable(true);
        orderList.setPullRefreshEnable(true);
        orderListAdapter = new OrderListAdapter(getActivity(), orders);
        orderList.setAdapter(orderListAdapter);


        // Orders with status 0 or 1 open a payment screen; statuses 2, 3 and 4 open a detail
        // screen, the course version for type 2. Any other status does nothing.
        orderList.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();

                // List positions run one ahead of indexes into orders, so position 1 is
                // orders.get(0).
                OrderListModel.OrderListData.Order order = orders.get(position - 1);
                if ("0".equals(order.getStatus()) || "1".equals(order.getStatus())) {
                    //进入支付界面
                    token = UserCache.getInstance(getActivity()).getToken();
                    if (TextUtils.isEmpty(token)) {
                        doTokenInvalid(true);
                    } else {
                        // A non-empty flag other than 0 means the product changed; goodChange
                        // shows a dialog instead of opening payment.
                        if (!TextUtils.isEmpty(order.getIsGoodChange()) && !"0".equals(order.getIsGoodChange())) {
                            //1:重新购买，2:无法购买，需要弹框提示处理
                            goodChange(order);
                        } else {
                            // Pay ids 7 and 8 open PayProductActivity2 with the dream price and
                            // count. Every other pay id opens PayProductActivity with the current
                            // price.
                            if ("7".equals(order.getPayId()) || "8".equals(order.getPayId())) {
                                intent.setClass(getActivity(), PayProductActivity2.class);
                                intent.putExtra("product_price", order.getDreamPrice());
                                intent.putExtra("product_price_xf", order.getDreamNumberOut());
                                intent.putExtra("payid", order.getPayId());
                            } else {
                                intent.setClass(getActivity(), PayProductActivity.class);
                                intent.putExtra("product_price", order.getCurrentPrice());
                            }
                            // The extras below are shared by both payment screens; from_order
                            // marks that the payment starts from an existing order.
                            intent.putExtra("from_order", "1");
                            intent.putExtra("order_receive", order.getReceive());
                            intent.putExtra("order_sn", order.getOrderSn());
                            intent.putExtra("product_image", order.getImages().getImgUrl());
                            intent.putExtra("product_name", order.getGoodsName());
                            intent.putExtra("product_id", order.getGoodsId());
                            intent.putExtra("good_type", order.getType());
                            intent.putExtra("product_oldprice", order.getOldPrice());
                            intent.putExtra("use_bonus_payprice", order.getWaitPrice());
                            // Unit price times quantity plus delivery, rounded through
                            // decimalFormat: current price 12.5, num 2, delivery 3 give 28,
                            // formatted as "28.00" and sent as "28.0". A price, num or delivery
                            // that is not numeric throws NumberFormatException here.
                            double totalPrice = Double.parseDouble(decimalFormat.format(Double.parseDouble(order.getCurrentPrice()) * Double.parseDouble(order.getNum()) + Double.parseDouble(order.getDelivery())));
                            // Same total using the jiabi price; num goes through Integer.parseInt,
                            // so it must be a whole number here, for example jiabi 5, num 3,
                            // delivery 0 give "15.0".
                            double totalPriceJB = Double.parseDouble(decimalFormat.format(Double.parseDouble(order.getJiabiPrice()) * Integer.parseInt(order.getNum()) + Double.parseDouble(order.getDelivery())));
                            intent.putExtra("pay_price", totalPrice + "");
                            intent.putExtra("pay_price_jb", totalPriceJB + "");

                            intent.putExtra("num", order.getNum());
                            intent.putExtra("shop", order.getShop());
                            if (order.getSchool() != null) {
                                intent.putExtra("product_school", order.getSchool().getSchoolName());
                            }
                            // The bonus flag is set only for a positive amount; use_bonus is
                            // passed on regardless of its value.
                            if (!TextUtils.isEmpty(order.getBonusSubstitute()) && Double.parseDouble(order.getBonusSubstitute()) > 0) {
                                intent.putExtra("isusebonus", true);
                            }
                            intent.putExtra("use_bonus", order.getBonusSubstitute());
                            intent.putExtra("product_times", order.getHours());
                            Logger.e("onNoDoubleItemClick: " + orders.get(position - 1).toString());
                            // The whole order is passed as a Serializable, so the payment screen
                            // receives the model object itself as well as the separate extras.
                            intent.putExtra("itemorder", (Serializable) orders.get(position - 1));
                            getActivity().startActivity(intent);

                        }

                    }

                } else if ("2".equals(order.getStatus())) {
                    //进入订单详情界面
                    if ("2".equals(order.getType())) {
                        intent.setClass(getActivity(), OrderDetailCourseActivity.class);
                    } else {
                        intent.setClass(getActivity(), OrderDetailActivity.class);
                    }
                    intent.putExtra("pay_id", order.getPayId());
                    intent.putExtra("order_status", order.getStatus());
                    // Only the status 2 branch passes the refundable flag; the status 4 and 3
                    // branches otherwise send the same extras.
                    intent.putExtra("order_isrefund", order.getIsRefundable());
                    intent.putExtra("order_sn", order.getOrderSn());
                    intent.putExtra("good_type", order.getType());
                    intent.putExtra("order_name", order.getGoodsName());
                    intent.putExtra("order_price", order.getCurrentPrice());
                    intent.putExtra("orderCancelNum", order.getOrderHxNum());
                    intent.putExtra("shop", order.getShop());
                    getActivity().startActivity(intent);
                } else if ("4".equals(order.getStatus())) {
                    //进入订单详情界面
                    if ("2".equals(order.getType())) {
                        intent.setClass(getActivity(), OrderDetailCourseActivity.class);
                    } else {
                        intent.setClass(getActivity(), OrderDetailActivity.class);
                    }
                    intent.putExtra("pay_id", order.getPayId());
                    intent.putExtra("order_status", order.getStatus());
                    intent.putExtra("order_sn", order.getOrderSn());
                    intent.putExtra("good_type", order.getType());
                    intent.putExtra("order_name", order.getGoodsName());
                    intent.putExtra("order_price", order.getCurrentPrice());
                    intent.putExtra("orderCancelNum", order.getOrderHxNum());
                    intent.putExtra("shop", order.getShop());
                    getActivity().startActivity(intent);
                } else if ("3".equals(order.getStatus())) {
                    //进入订单详情界面
                    if ("2".equals(order.getType())) {
                        intent.setClass(getActivity(), OrderDetailCourseActivity.class);
                    } else {
                        intent.setClass(getActivity(), OrderDetailActivity.class);
                    }
                    intent.putExtra("pay_id", order.getPayId());
                    intent.putExtra("order_status", order.getStatus());
                    intent.putExtra("order_sn", order.getOrderSn());
                    intent.putExtra("good_type", order.getType());
                    intent.putExtra("order_name", order.getGoodsName());
                    intent.putExtra("order_price", order.getCurrentPrice());
                    intent.putExtra("orderCancelNum", order.getOrderHxNum());
                    intent.putExtra("shop", order.getShop());
                    getActivity().startActivity(intent);
                }
            }
        });

        // The user id and token are cached in fields here, and getOrderListData re-reads them from
        // UserCache only if they are still empty.
        token = UserCache.getInstance(getActivity()).getToken();
        user_id = UserCache.getInstance(getActivity()).getUserId();
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid(true);
        } else {
            getOrderListData(status);
        }
    }

    /**
     * Shows the loading dialog and requests page currentPage of pageSize orders for the given
     * status. The response callbacks dismiss the dialog and update the list.
     */
    public void getOrderListData(final String status) {
        showLoadDialog();
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(getActivity()).getUserId();
        }
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(getActivity()).getToken();
        }

        ApiClient.getOrderList(getActivity(), user_id, status, currentPage + "", pageSize + "", token, new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissLoadDialog();
                Log.i("log", "response orderlist  " + status + "====================" + response.toString());
                OrderListModel orderModel = JsonUtil.getObject(response.toString(), OrderListModel.class);
                String code = orderModel.getCode();
                // Runs before the success check so that any failed load-more, whatever its code,
                // gives back the page onLoadMore claimed.
                if (!isRefresh && (code == null || !code.equals("1200"))) {
                    currentPage--;
                }
                if (code != null && code.equals("1200")) {
                    OrderListModel.OrderListData orderData = orderModel.getData();
                    if (orderData != null) {
                        if (!TextUtils.isEmpty(orderData.getTotalNum())) {
                            totalNum = Integer.parseInt(orderData.getTotalNum());
                        }
                        // A successful response with no orders array leaves the list unchanged on
                        // refresh and on load-more.
                        if (isRefresh) {
                            if (orders != null && orderData.getOrders() != null) {
                                orders.clear();
                                orders.addAll(orderData.getOrders());
                            }
                        } else {
                            // Put back to refresh mode so that a later refresh replaces the list
                            // rather than appending to it.
                            isRefresh = true;
                            if (orders != null && orderData.getOrders() != null) {
                                orders.addAll(orderData.getOrders());
                            }

                            Tools.showToast(getResources().getString(R.string.load_more_success));

                        }
                    }
                    getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                } else if (code != null && code.equals("1504")) {
                    // Code 1504 empties the list and shows the no-data toast, and the adapter then
                    // shows no rows.
                    if (orders != null) {
                        orders.clear();
                    }
                    Tools.showToast(getResources().getString(R.string.no_data2));
                    getDataResultHandler.sendEmptyMessage(1001);
                } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                    // Codes 1701, 1702 and 1703 are handled like a missing token.
                    doTokenInvalid(true);
                    getDataResultHandler.sendEmptyMessage(1001);
                } else {
                    getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                }
                // Uses the accumulated count, not the size of the last page: 7 orders in total are
                // fewer than pageSize 10, so the load tip and pull-to-load are turned off; 10 or
                // more keep them on.
                if (orders.size() == 0) {
                    orderList.setPullLoadEnable(false);
                    orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                } else {
                    if (orders.size() < pageSize) {
                        orderList.setLoadTipVisible(false);
                        orderList.setPullLoadEnable(false);
                    } else {
                        orderList.setLoadTipVisible(true);
                        orderList.setPullLoadEnable(true);
                    }
                }
                // Runs after every response, so a 1504 clear reaches the screen too.
                if (orderListAdapter != null)
                    orderListAdapter.refreshAdapter(orders);
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissLoadDialog();

                // A network failure turns off pull-to-load and does not change currentPage.
                orderList.setPullLoadEnable(false);
                orderList.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
                getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                Log.i("log", "error orderlist  " + status + "====================" + error);
            }
        });
    }

    /**
     * Every message first stops both the refresh and load-more animations, so every request
     * outcome ends the pull gesture; only the fail and no-more codes add a toast.
     */
    private Handler getDataResultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (orderList != null) {
                orderList.stopLoadMore();
                orderList.stopRefresh();
            }
            switch (msg.what) {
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

    /**
     * Flag 1 shows a dialog asking the user to buy again and opens the product's detail page on
     * confirm. Flag 2 only says the product cannot be bought. Any other flag shows nothing.
     */
    private void goodChange(final OrderListModel.OrderListData.Order order) {
        if ("1".equals(order.getIsGoodChange())) {
            DialogUtils.showTipDialogOneBtn(getActivity(), order.getGoodChangeMsg() + "，请重新购买！", "确定", -1, true, false, new ITipDialogListener() {
                @Override
                public void okDialog() {
                    // Runs before the type switch, so it happens even when the type is not 2, 3 or
                    // 5 and no page opens.
                    orderListAdapter.deleteOrder("1");
                    Intent intent = new Intent();
                    // Type 2 opens the course page, type 3 the ticket or activity page depending
                    // on isTicket, and type 5 the goods page. Each opens only when the goods id is
                    // non-empty.
                    switch (order.getType()) {
                        case "2":
                            intent.setClass(getActivity(), CourseDetailActivity.class);
                            if (!TextUtils.isEmpty(order.getGoodsId())) {
                                intent.putExtra("course_id", order.getGoodsId());
                                intent.putExtra("type", order.getType());
                                intent.putExtra("shop", order.getShop());
                                getActivity().startActivity(intent);
                            }
                            break;
                        case "3":
                            if (!TextUtils.isEmpty(order.getGoodsId())) {
                                if ("1".equals(order.getIsTicket())) {
                                    intent.setClass(getActivity(), TicketDetailActivity.class);
                                } else {
                                    intent.setClass(getActivity(), ActDetailActivity.class);
                                }
                                intent.putExtra("act_id", order.getGoodsId());
                                intent.putExtra("is_ticket", order.getIsTicket());
                                intent.putExtra("type", order.getType());
                                intent.putExtra("shop", order.getShop());
                                getActivity().startActivity(intent);
                            }
                            break;
                        case "5":
                            intent.setClass(getActivity(), GoodsDetailActivity.class);
                            if (!TextUtils.isEmpty(order.getGoodsId())) {
                                intent.putExtra("good_id", order.getGoodsId());
                                intent.putExtra("type", order.getType());
                                intent.putExtra("shop", order.getShop());
                                getActivity().startActivity(intent);
                            }
                            break;
                    }
                }

                @Override
                public void cancelDialog() {

                }
            });
        } else if ("2".equals(order.getIsGoodChange())) {
            // Confirming this dialog only calls deleteOrder on the adapter and does not navigate.
            DialogUtils.showTipDialogOneBtn(getActivity(), order.getGoodChangeMsg() + "，无法购买！", "确定", -1, true, false, new ITipDialogListener() {
                @Override
                public void okDialog() {
                    orderListAdapter.deleteOrder("1");
                }

                @Override
                public void cancelDialog() {

                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Starts again from page one in replace mode, and calls doTokenInvalid instead of
        // requesting when no token is cached.
        isRefresh = true;
        currentPage = 1;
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

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The page is raised before the total check, so a request asks for the next page; when
        // every order is already loaded, NO_MORE_DATA only stops the indicators and shows a toast.
        currentPage++;
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(getActivity()).getToken();
        }

        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(getActivity()).getUserId();
        }
        // With totalNum 25 and 20 orders loaded, one more page is requested; at 25 nothing is
        // requested.
        if (orders.size() < totalNum) {
            getOrderListData(status);
        } else {
            getDataResultHandler.sendEmptyMessage(NO_MORE_DATA);
        }
    }

    public void onEventMainThread(BaseJsonEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init; the loading dialog is dismissed as well, in case a
        // request is still running.
        EventBus.getDefault().unregister(this);
        dismissLoadDialog();
    }
}
