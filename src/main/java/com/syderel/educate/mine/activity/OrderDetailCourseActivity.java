/*
 * Shows one course order in detail: a header view with the product, price, payment, contact and
 * refund parts sits above a list of "like" goods that come back in the same response. init reads
 * the order's keys from the launching Intent, and initHead builds the header and sets the refund
 * area from the Intent's status. getOrderDetailData then calls ApiClient.getOrderDetail; on
 * success the response goes into orderDetailData, initData fills the header from it, and the like
 * rows are added to likeGoods for LikeAdapter. The paging fields are shared by the scroll
 * listener, the refresh handler and the response callbacks. Tapping the product block or a list
 * row opens CourseDetailActivity only when the type is "2".
 */
package com.syderel.educate.mine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.AppManager;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.mine.model.OrderDetailModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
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

public class OrderDetailCourseActivity extends BaseActivity {

    public static OrderDetailCourseActivity instance;

    private ImageView image_product;
    /**
     * Header widgets, found in initHead from the inflated head_order_detail_course layout rather
     * than injected, because the header is not part of the content view.
     */
    private TextView tv_product_name, tv_order_count, tv_discount, tv_product_times, user_name, tv_school,
            tv_product_school, user_phone, user_address, tv_tuikuan_price, tv_tuikuan_num, tv_tuikuan, tv_order_cancel_num,
            tv_order_time, tv_order_sn, tv_order_pay_way, tv_limit_time, tv_order_price, tv_address, tv_phone, tv_integral_detail;
    private LinearLayout linear_tuikuan, linear_tuikuaninfo, linear_order_cancel, linear_phone;

    @ViewInject(R.id.filter_edit)
    private TextView title;
    @ViewInject(R.id.list_detail_course)
    private ListView listview;
    private View view01;
    private LikeAdapter likeAdapter;
    /**
     * Backing list for LikeAdapter. It is cleared only on a refresh and appended to on every
     * successful response, so its size counts the rows loaded so far.
     */
    private List<OrderDetailModel.OrderDtailData.Like> likeGoods = new ArrayList<>();

    /**
     * Last successful response body, or null until the first one arrives. The click handlers read
     * it when clicked, not when created.
     */
    private OrderDetailModel.OrderDtailData orderDetailData;

    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * These start empty, but init overwrites most of them with Intent extras, which are null when
     * the sender left them out.
     */
    private String payId = "", from = "", status = "", isRefund = "", shop = "", type = "", goods_name = "", order_sn = "", user_id = "", token = "";
    private String orderCancelNum = "";
    /**
     * mCurrPosition is the 1-based page sent to the server, pageSize the rows per page (fixed at
     * 1), and totleSize the server's total from the last response, used to decide whether another
     * page exists.
     */
    private int mCurrPosition = 1, pageSize = 1, totleSize = 0;
    /**
     * isBeingLoadMore blocks a second page request while one is in flight; isRefresh tells the
     * success callback to replace likeGoods instead of appending.
     */
    private boolean isBeingLoadMore = false, isRefresh = false;
    private String currentPrice = "", school = "", hours = "";
    private boolean isUseBonus = false;
    private String usePrice = "";
    private String number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Injection must follow setContentView so the annotated views and the @OnClick handler can
        // be bound, and must come before init, which uses title and listview.
        ViewUtils.inject(this);
        setStatusBars();
        // Holds the most recently created instance of this screen until it is destroyed.
        instance = this;
        AppManager.getInstance().addActivity(this);
        init();
    }

    /**
     * Runs once from onCreate. The token and user id read here are read again before each request.
     */
    private void init() {
        title.setText("订单详情");
        Intent intent = getIntent();
        payId = intent.getStringExtra("pay_id");
        from = intent.getStringExtra("from");
        status = intent.getStringExtra("order_status");
        isRefund = intent.getStringExtra("order_isrefund");
        shop = intent.getStringExtra("shop");
        order_sn = intent.getStringExtra("order_sn");
        type = intent.getStringExtra("good_type");
        goods_name = intent.getStringExtra("order_name");

        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        initHead();
    }

    /**
     * The lint suppression covers setBackground(null) below, which needs API 16.
     */
    @SuppressLint("NewApi")
    private void initHead() {
        View viewHead = getLayoutInflater().inflate(R.layout.head_order_detail_course,
                null);
        image_product = (ImageView) viewHead.findViewById(R.id.iv_product);
        tv_product_name = (TextView) viewHead.findViewById(R.id.tv_product_name);
        tv_order_count = (TextView) viewHead.findViewById(R.id.tv_order_count);
        tv_discount = (TextView) viewHead.findViewById(R.id.tv_discount);
        tv_product_times = (TextView) viewHead.findViewById(R.id.tv_product_times);
        tv_school = (TextView) viewHead.findViewById(R.id.tv_school);
        tv_product_school = (TextView) viewHead.findViewById(R.id.tv_product_school);
        tv_order_price = (TextView) viewHead.findViewById(R.id.tv_product_price);
        user_phone = (TextView) viewHead.findViewById(R.id.tv_user_phone);
        tv_order_cancel_num = (TextView) viewHead.findViewById(R.id.tv_order_num);
        linear_order_cancel = (LinearLayout) viewHead.findViewById(R.id.linear_order_cancel);
        view01 = viewHead.findViewById(R.id.view01);
        tv_order_time = (TextView) viewHead.findViewById(R.id.tv_order_time);
        tv_order_pay_way = (TextView) viewHead.findViewById(R.id.tv_order_pay_way);
        tv_order_sn = (TextView) viewHead.findViewById(R.id.tv_order_sn);
        tv_limit_time = (TextView) viewHead.findViewById(R.id.tv_limit_time);
        tv_address = (TextView) viewHead.findViewById(R.id.tv_address);
        tv_phone = (TextView) viewHead.findViewById(R.id.tv_phone);
        tv_integral_detail = (TextView) viewHead.findViewById(R.id.tv_integral_detail);
        linear_tuikuaninfo = (LinearLayout) viewHead.findViewById(R.id.linear_tuikuaninfo);
        linear_tuikuan = (LinearLayout) viewHead.findViewById(R.id.linear_tuikuan);
        tv_tuikuan_price = (TextView) viewHead.findViewById(R.id.tv_tuikuan_price);
        tv_tuikuan_num = (TextView) viewHead.findViewById(R.id.tv_tuikuan_num);
        tv_tuikuan = (TextView) viewHead.findViewById(R.id.tv_tuikuan);
        linear_phone = (LinearLayout) viewHead.findViewById(R.id.linear_phone);
        // The call target is read from orderDetailData when tapped, so it reflects the latest
        // response; nothing happens if the phone is empty.
        linear_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = orderDetailData.getPhone();
                if (!TextUtils.isEmpty(number)) {
                    showTipDialogNotitle(number, "呼叫", -1, "取消", -1, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // so the app needs the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            startActivity(intent);
                        }

                        @Override
                        public void cancelDialog() {
                        }
                    });
                }
            }
        });
        // Sets the refund area from the status passed in the Intent, before any data arrives. For
        // "4" the refund row stays visible but turns into a disabled, plain-text message; for "3"
        // it is swapped for the refund-info block. initData adjusts these again once the response
        // is in.
        if ("4".equals(status)) {
            linear_tuikuan.setVisibility(View.VISIBLE);
            linear_tuikuaninfo.setVisibility(View.GONE);

            view01.setVisibility(View.VISIBLE);

            tv_tuikuan.setEnabled(false);
            tv_tuikuan.setText("退款申请审核中，请耐心等待...");
            tv_tuikuan.setTextColor(getResources().getColor(R.color.font_color_6));
            tv_tuikuan.setBackground(null);
        } else if ("3".equals(status)) {
            linear_tuikuan.setVisibility(View.GONE);
            linear_tuikuaninfo.setVisibility(View.VISIBLE);
            view01.setVisibility(View.GONE);
        }
        // The header is added before initListView sets the adapter; older Android versions reject
        // addHeaderView after setAdapter.
        listview.addHeaderView(viewHead);
        initListView();
        initPtrFrame();
        // The first request runs only after the list and the pull frame are set up, with
        // mCurrPosition still 1.
        getOrderDetailData();
    }

    /**
     * 初始化商品列表
     */
    private void initListView() {
        likeAdapter = new LikeAdapter();
        listview.setAdapter(likeAdapter);
        listview.setOnScrollListener(mLoadmoreListener);
        listview.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so it opens nothing.
                if (position == 0) {
                    listview.setClickable(false);
                    listview.setFocusable(false);
                } else {
                    Intent intent = new Intent();
                    Log.i("log", "type==============" + type);
                    // Only type "2" gets a target screen; other types build the Intent but never
                    // start it.
                    switch (type) {
                        case "2":
                            // the header occupies position 0
                            intent.setClass(OrderDetailCourseActivity.this, CourseDetailActivity.class);
                            intent.putExtra("course_id", likeGoods.get(position - 1).getGoodsId());
                            intent.putExtra("type", type);
                            intent.putExtra("shop", likeGoods.get(position - 1).getShop());
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Returning false means the frame never accepts a pull as a refresh.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
                getOrderDetailData();
            }
        });
    }

    /**
     * Triggers loading the next page when scrolling stops with the last adapter position visible.
     * getCount includes the header, so with no like rows the header alone counts as the last item.
     */
    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                // With pageSize 1 this only catches an empty likeGoods: nothing to page past, so
                // the frame is told to finish and no request is made.
                if (likeGoods.size() < pageSize) {
                    mPtrFrame.refreshComplete();
                    return;
                }
                isRefresh = false;
                if (!isBeingLoadMore) {
                    isBeingLoadMore = true;
                    // Example: totleSize 5 and 3 rows loaded means page 3 becomes 4 and is
                    // fetched; with 5 of 5 loaded the no-more-data toast shows instead. In that
                    // branch isBeingLoadMore stays true until some later response resets it.
                    if (likeGoods.size() < totleSize) {
                        mCurrPosition++;
                        getOrderDetailData();
                    } else {
                        Tools.showToast(getResources().getString(R.string.no_more_data));
                    }
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * 获取订单课程详情数据
     */
    private void getOrderDetailData() {
        // Token and user id are re-read on every call, so a change made in UserCache since the
        // screen opened is used; with no token no request is sent and doTokenInvalid handles the
        // session instead.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        if (TextUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            showProgressDialog();
            Log.i("log", "type==============" + type);
            Log.i("log", "goods_name==============" + goods_name);
            ApiClient.getOrderDetail(OrderDetailCourseActivity.this, shop, type, goods_name, order_sn,
                    user_id, mCurrPosition + "", pageSize + "", token,
                    new MyJsonHttpResponseHandler(OrderDetailCourseActivity.this) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            dismissProgressDialog();
                            if (response != null) {
                                // Only code "1200" is applied. "1504" and any unrecognised code
                                // show the same no-data toast, and "1701", "1702" or "1703" go
                                // through doTokenInvalid.
                                OrderDetailModel orderDetailModel = JsonUtil.getObject(response.toString(), OrderDetailModel.class);
                                String code = orderDetailModel.getCode();
                                if (code != null && code.equals("1200")) {
                                    orderDetailData = orderDetailModel.getData();
                                    if (orderDetailData != null) {
                                        // The header is refilled on every successful response,
                                        // including load-more pages, so it always shows the newest
                                        // data.
                                        initData();
                                        if (!TextUtils.isEmpty(orderDetailData.getTotalNum())) {
                                            // totleSize keeps its old value when totalNum is
                                            // empty.
                                            totleSize = Integer.parseInt(orderDetailData.getTotalNum());
                                        }
                                        // A refresh replaces the like rows, a load-more appends to them.
                                        if (isRefresh) {
                                            likeGoods.clear();
                                        }
                                        if (orderDetailData.getLike() != null) {
                                            likeGoods.addAll(orderDetailData.getLike());
                                        }
                                        likeAdapter.notifyDataSetChanged();
                                    }
                                } else if (code != null && code.equals("1504")) {
                                    Tools.showToast(getResources().getString(R.string.no_data2));
                                } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                                    doTokenInvalid();
                                } else {
                                    Tools.showToast(getResources().getString(R.string.no_data2));
                                }
                            } else {
                                Tools.showToast("获取订单详情数据失败！");
                            }
                            // Cleared after every success path, including error codes, so the next
                            // scroll to the bottom can request again.
                            isBeingLoadMore = false;
                        }

                        @Override
                        public void onFaile(String error) {
                            super.onFaile(error);
                            dismissProgressDialog();
                            // A failed load-more takes back the page increment made by the scroll
                            // listener, so the next attempt asks for the same page again.
                            if (isBeingLoadMore) {
                                mCurrPosition--;
                            }
                            isBeingLoadMore = false;
                            Tools.showToast("获取订单详情数据失败！");
                            Log.i("log", "error orderdetail====================" + error);
                        }
                    });
        }
    }

    /**
     * 解析订单详情数据
     */
    private void initData() {
        payId = orderDetailData.getPayId();
        currentPrice = orderDetailData.getCurrentPrice();
        if (orderDetailData.getSchool() != null) {
            school = orderDetailData.getSchool().getSchoolName();
        }
        hours = orderDetailData.getHours();
        // The voucher amount, shown as a discount only if it parses as a number above 0.
        usePrice = orderDetailData.getBonusSubstitute();

        if ("6".equals(payId)) {
            tv_integral_detail.setVisibility(View.VISIBLE);
            tv_order_price.setText(orderDetailData.getPayPrice() + "");
        }
        // For payId "7" or "8" the price line combines a money part with a credit part; every
        // other payId uses the plain price text, so the text set above for "6" is replaced here.
        if ("7".equals(payId) || "8".equals(payId)) {
            tv_order_price.setText("实付：¥" + orderDetailData.getDreamPrice() + "+" + orderDetailData.getDreamNumberOut() + "学分");
        } else {
            tv_order_price.setText("实付：" + orderDetailData.getPayPrice() + "元");
        }
        if (!TextUtils.isEmpty(school)) {
            tv_product_school.setVisibility(View.VISIBLE);
            tv_product_school.setText(school);
            tv_school.setText(school);
        }
        if (!TextUtils.isEmpty(hours)) {
            tv_product_times.setVisibility(View.VISIBLE);
            tv_product_times.setText(hours + "课时");
        }

        if (!TextUtils.isEmpty(usePrice) && Double.parseDouble(usePrice) > 0) {
            tv_discount.setVisibility(View.VISIBLE);
            tv_discount.setText("礼券抵扣" + usePrice + "元");
        } else {
            tv_discount.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(orderDetailData.getAddress())) {
            tv_address.setVisibility(View.VISIBLE);
            tv_address.setText(orderDetailData.getAddress());
        } else {
            tv_address.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderDetailData.getMobile())) {
            user_phone.setVisibility(View.VISIBLE);
            user_phone.setText("手机号：" + orderDetailData.getMobile());
        } else {
            user_phone.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderDetailData.getPhone())) {
            linear_phone.setVisibility(View.VISIBLE);
            tv_phone.setText(orderDetailData.getPhone());
        } else {
            linear_phone.setVisibility(View.GONE);
        }

        orderCancelNum = orderDetailData.getOrderHxNum();
        tv_product_name.setText(orderDetailData.getGoodsName());
        tv_order_count.setText("x" + orderDetailData.getNum());
        tv_order_sn.setText(orderDetailData.getOrderSn());

        if (orderDetailData.getImages() != null && image_product != null) {
            GlideUtils.showImgSimpleSquare(this, orderDetailData.getImages().getImgUrl(), image_product);
        }

        String time = "";
        // An empty pay time or "0" hides the time row; any other value is parsed as an int and
        // formatted by Tools.getStringYMDHM.
        if (!TextUtils.isEmpty(orderDetailData.getPayTime()) && !orderDetailData.getPayTime().equals("0")) {
            time = Tools.getStringYMDHM(Integer.parseInt(orderDetailData.getPayTime()));
            tv_order_time.setText(time);
            tv_order_time.setVisibility(View.VISIBLE);
        } else {
            tv_order_time.setVisibility(View.GONE);
        }
        // Payment ids other than 1, 4, 5 and 6 leave the payment text as it was.
        switch (payId) {
            case "1":
                tv_order_pay_way.setText("加币支付");
                break;
            case "4":
                tv_order_pay_way.setText("微信支付");
                break;
            case "5":
                tv_order_pay_way.setText("支付宝支付");
                break;
            case "6":
                tv_order_pay_way.setText("学分支付");
                break;

        }
        // For statuses "0" and "1" the cancel block is hidden. Otherwise its number is shown when
        // present, and status then picks which extra rows appear.
        if ("0".equals(status) || "1".equals(status)) {
            linear_order_cancel.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(orderCancelNum)) {
                tv_order_cancel_num.setText(orderCancelNum);
            } else {
                linear_order_cancel.setVisibility(View.GONE);
            }
            if ("2".equals(status)) {
                // Status "2" forces the cancel block visible even when the step above just hid it
                // because the number was empty.
                linear_order_cancel.setVisibility(View.VISIBLE);
                switch (type) {
                    case "2":
                        if (!TextUtils.isEmpty(orderDetailData.getValidTime()) && !orderDetailData.getValidTime().equals("0")) {
                            tv_limit_time.setVisibility(View.VISIBLE);
                            tv_limit_time.setText("有效期至 " + orderDetailData.getValidTime());
                        } else {
                            tv_limit_time.setVisibility(View.GONE);
                        }
                        break;
                }
                // The refund button gets a click handler only when the server marks the order
                // refundable with "1"; otherwise the whole refund row is hidden. For this status,
                // isRefund from the Intent is replaced by the server value.
                isRefund = orderDetailData.getIsRefundable();
                if ("1".equals(isRefund)) {
                    tv_tuikuan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Passes the order name, paid price, serial, shop and type on to
                            // ApplyTuikuanActivity; nothing starts if no data has loaded.
                            if (orderDetailData != null) {
                                intent.setClass(OrderDetailCourseActivity.this, ApplyTuikuanActivity.class);
                                intent.putExtra("good_name", orderDetailData.getGoodsName());
                                intent.putExtra("order_price", orderDetailData.getPayPrice());
                                intent.putExtra("order_sn", orderDetailData.getOrderSn());
                                intent.putExtra("shop", shop);
                                intent.putExtra("type", type);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    linear_tuikuan.setVisibility(View.GONE);
                }
            } else if ("3".equals(status)) {
                // Status "3" hides the cancel block and shows the paid price with the number
                // struck through in the refund-info block, plus the valid-until row.
                linear_order_cancel.setVisibility(View.GONE);
                tv_tuikuan_price.setText("¥" + orderDetailData.getPayPrice());
                if (!TextUtils.isEmpty(orderCancelNum)) {
                    tv_tuikuan_num.setText(orderCancelNum);
                    // Strike-through is added to the paint's existing flags.
                    tv_tuikuan_num.getPaint().setFlags(tv_tuikuan_num.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                if (!TextUtils.isEmpty(orderDetailData.getValidTime()) && !orderDetailData.getValidTime().equals("0")) {
                    tv_limit_time.setVisibility(View.VISIBLE);
                    tv_limit_time.setText("有效期至 " + orderDetailData.getValidTime());
                } else {
                    tv_limit_time.setVisibility(View.GONE);
                }
            } else if ("4".equals(status)) {
                // Status "4" hides the cancel block and shows only the valid-until row; the refund
                // message it gets was already set in initHead.
                linear_order_cancel.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(orderDetailData.getValidTime()) && !orderDetailData.getValidTime().equals("0")) {
                    tv_limit_time.setVisibility(View.VISIBLE);
                    tv_limit_time.setText("有效期至 " + orderDetailData.getValidTime());
                } else {
                    tv_limit_time.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        if (image_product != null) {
            image_product = null;
        }
        // The static instance is cleared only if it still points to this object, so a newer
        // instance created since is not dropped.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Bound through ViewUtils.inject in onCreate; the product block does nothing until
     * orderDetailData has loaded, and opens a detail screen only for type "2".
     */
    @OnClick({R.id.linear_product, R.id.title_bar_left_iv})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.linear_product:
                if (orderDetailData != null) {
                    Intent intent = new Intent();
                    Log.i("log", "type==============" + type);
                    switch (type) {
                        case "2":
                            intent.setClass(this, CourseDetailActivity.class);
                            intent.putExtra("course_id", orderDetailData.getGoodsId());
                            intent.putExtra("type", type);
                            intent.putExtra("shop", orderDetailData.getShop());
                            startActivity(intent);
                            break;
                    }
                }
                break;
            case R.id.title_bar_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter for the like rows, reading likeGoods directly, so every change to that list must be
     * followed by notifyDataSetChanged. Adapter positions start after the header, so position n
     * here is list position n + 1.
     */
    class LikeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return likeGoods.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; the list click handler reads likeGoods
            // itself instead of using them.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row setup done once per inflated view: hiding the school text and showing view02
            // stay in effect when the view is recycled, so they need not be repeated per bind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_first_page_course, null);

                holder.mImg = (ImageView) convertView
                        .findViewById(R.id.item_iv_home_tuijian);
                holder.mName = (TextView) convertView
                        .findViewById(R.id.item_tv_home_tuijian_name);
                holder.mSchool = (TextView) convertView
                        .findViewById(R.id.item_tv_home_tuijian_school);
                holder.mPrice = (TextView) convertView
                        .findViewById(R.id.item_tv_tuijian_price);
                holder.mOldPrice = (TextView) convertView
                        .findViewById(R.id.item_tv_tuijian_old_price);
                holder.mSells = (TextView) convertView
                        .findViewById(R.id.item_tv_tuijian_type);
                holder.mSchool.setVisibility(View.GONE);
                convertView.findViewById(R.id.view02).setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrderDetailModel.OrderDtailData.Like good = likeGoods.get(position);
            holder.mName.setText(good.getGoodsName());
            // Empty prices are set to an empty string rather than skipped, so a recycled row never
            // shows the previous good's price.
            if (!TextUtils.isEmpty(good.getCurrentPrice())) {
                holder.mPrice.setText("¥" + good.getCurrentPrice());
            } else {
                holder.mPrice.setText("");
            }
            if (!TextUtils.isEmpty(good.getOldPrice())) {
                holder.mOldPrice.setText("¥" + good.getOldPrice());
                // OR-ing in the strike-through flag is idempotent, so rebinding a recycled row
                // does not change its paint further.
                holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.mOldPrice.setText("");
            }
            holder.mSells.setText("已售" + good.getSelled());
            // Without images the row keeps whatever image the recycled view last showed.
            if (good.getImages() != null) {
                GlideUtils.showImgSimpleSquare(OrderDetailCourseActivity.this,
                        good.getImages().getImgUrl(), holder.mImg);
            }
            return convertView;
        }

        /**
         * Caches the row's views in the row's tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView mImg;
            TextView mName, mSchool, mPrice, mOldPrice, mSells;
        }
    }
}
