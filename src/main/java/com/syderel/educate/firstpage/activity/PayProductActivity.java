/*
 * Shows a checkout screen for a new product order or an existing unpaid order and pays it with one
 * of three methods held in payId: 1 for the in-app coin balance, 4 for WeChat Pay and 5 for
 * Alipay. init reads prices, coupon state and optional order objects from the launching Intent,
 * fills the views, and then either shows the order's stored receiver or fetches the user's default
 * address from the server. A tap on the pay label checks the token, the cached remaining buy count
 * and the receiver fields, then sends a create-order request (postConfirmOrder, jiabiPay) or a
 * pay-existing-order request (postOnlyPay, jiabiPay2), chosen by from_order. Each successful
 * response is parsed into payProductData, which payWeixin, payAlipay, payJbSuccess, the Alipay
 * handler and the WeChat listener read later. Those paths open PaySuccessActivity, post an
 * EventBusOrder refresh, and finish this screen together with both SubmitOrderActivity screens.
 */
package com.syderel.educate.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.alipay.AlipayUtil;
import com.syderel.educate.base.AppManager;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.model.EventBusOrder;
import com.syderel.educate.firstpage.model.PayProductData;
import com.syderel.educate.mine.activity.AddressChooseActivity;
import com.syderel.educate.mine.activity.OrderListActivity;
import com.syderel.educate.mine.activity.RechargeActivity;
import com.syderel.educate.mine.model.AddressDefault;
import com.syderel.educate.mine.model.AddressModel;
import com.syderel.educate.mine.model.OrderListModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.PaySuccessActivity;
import com.syderel.educate.qusaye.model.ActDetailModel;
import com.syderel.educate.utils.AnimShakeUtil;
import com.syderel.educate.utils.ClickUtils;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Logger;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.wxapi.WXPayEntryActivity;
import com.syderel.educate.wxapi.WXPayModel;
import com.syderel.educate.wxapi.WXPayUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付购买商品
 *
 */
public class PayProductActivity extends BaseActivity {
    /**
     * Intent extra keys; the launching screen must put its values under these exact strings for
     * init to find them, and several values are read with their literal strings instead (for
     * example "good_type" and "order_receive").
     */
    public static final String CODE_PAY_PRODUCT = "product_info";
    public static final String CODE_GOOD_IMAGE = "product_image";
    public static final String CODE_GOOD_NAME = "product_name";
    public static final String CODE_GOOD_ID = "product_id";
    public static final String CODE_GOOD_OLDPRICE = "product_oldprice";
    public static final String CODE_GOOD_PRICE = "product_price";
    public static final String CODE_PAYPRICE = "pay_price";
    public static final String CODE_PAYPRICE_JB = "pay_price_jb";
    public static final String CODE_NUM = "num";
    public static final String CODE_SHOP = "shop";
    public static final String CODE_ISXFGOOD = "isxfgood";
    public static final String CODE_GOOD_TIMES = "product_times";
    public static final String CODE_GOOD_SCHOOL = "product_school";
    public static final String CODE_JB_PRICE = "jb_price";
    public static final String CODE_BONUS_MONEY = "bonus_money";// 优惠券总额
    public static final String CODE_USE_BONUS = "use_bonus";// 使用的优惠券金额
    public static final String CODE_USE_BONUS_JB = "use_bonus_jb";// 使用的优惠券金额
    public static final String CODE_MY_JIABI = "myjiabi";// 我的加币
    public static final String CODE_ISUSEBONUS = "isusebonus";
    public static final String CODE_USEBONUS_PAYPRICE = "use_bonus_payprice";
    public static final String CODE_USEBONUS_PAYPRICE_JB = "use_bonus_payprice_jb";
    public static final String CODE_ISBONUS = "isbonus";
    public static final String CODE_REMAIN_BUYNUM = "remian_buy_num"; // 剩余可购买数
    public static final String CODE_ISFROM_ORDER = "from_order";
    public static final String CODE_ISDISCOUNT_BY_JB = "isdiscount_by_jb";
    public static final String CODE_INTEGRAL_PRICE = "integral_price";
    public static final String CODE_MY_INTEGRAL = "myintegral";
    public static final String CODE_ORDER_SN = "order_sn";
    public static final String CODE_ORDER_RECEIVE = "order_receive";
    public static final String CODE_ISREFUNDABLE = "isrefundable";
    public static final String ORDER_NOTE = "order_note";
    /**
     * Request code passed to startActivityForResult by both address cases in onclick;
     * onActivityResult only reads the chosen address when the returned request code equals this
     * value.
     */
    public static final int CODE_ADDRESS_CHOOSE = 1001;
    /**
     * The view fields below are bound by ViewUtils.inject in onCreate, so they stay null until
     * that call has run.
     */
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    /**
     * Title bar text, set once in init.
     */
    @ViewInject(R.id.filter_edit)
    private TextView title;
    @ViewInject(R.id.iv_youdianji)
    private ImageView iv_youdianji;
    @ViewInject(R.id.tv_tip_add_address)
    private TextView tv_tip_add_address;
    /**
     * Receiver row; it is hidden while no address is known and the add-address prompt is shown
     * instead, and tapping either one opens address selection.
     */
    @ViewInject(R.id.linear_user_info)
    private LinearLayout linear_user_info;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_user_tell)
    private TextView tv_user_tell;
    @ViewInject(R.id.tv_user_address)
    private TextView tv_user_address;
    @ViewInject(R.id.iv_product)
    private ImageView iv_product;
    @ViewInject(R.id.tv_product_count)
    private TextView tv_product_count;
    @ViewInject(R.id.tv_product_name)
    private TextView tv_product_name;
    @ViewInject(R.id.tv_old_price)
    private TextView tv_old_price;
    @ViewInject(R.id.tv_product_price)
    private TextView tv_product_price;
    @ViewInject(R.id.iv_pay_weixin)
    private ImageView iv_weixin;
    @ViewInject(R.id.iv_pay_alipay)
    private ImageView iv_alipay;
    /**
     * Confirm-and-pay label, which is also the pay button (R.id.tv_to_pay); its amount changes
     * with payId and isUseBonus.
     */
    @ViewInject(R.id.tv_to_pay)
    private TextView tv_price;
    @ViewInject(R.id.tv_product_school)
    private TextView tv_product_school;
    @ViewInject(R.id.tv_product_times)
    private TextView tv_product_times;
    /**
     * Coupon discount line, shown only when isUseBonus is true.
     */
    @ViewInject(R.id.tv_discount)
    private TextView tv_discount;
    @ViewInject(R.id.iv_pay_jiabi)
    private ImageView iv_jiabi;
    /**
     * Row for the coin payment option; tapping it sets payId to 1.
     */
    @ViewInject(R.id.relative_pay_jiabi)
    private RelativeLayout relative_pay_jiabi;
    // 订单
    private OrderListModel.OrderListData.Order orderItem;
    // 活动
    private ActDetailModel.ActDetailData item;
    /**
     * Parsed data of the last successful order or pay request; payWeixin, payAlipay, payJbSuccess,
     * the handler and payResult all dereference it, so they rely on a request having succeeded
     * first.
     */
    private PayProductData payProductData;
    /**
     * Receiver stored on an existing order; used only when from_order is "1".
     */
    private OrderListModel.OrderListData.Order.Receive orderReceive;
    /**
     * Address returned by AddressChooseActivity in onActivityResult.
     */
    private AddressModel.AddressData.Address addressInfo;
    /**
     * Default address parsed from the server in getDefaultAddress.
     */
    private AddressDefault addressDefault;
    /**
     * Cached at onCreate and read again on every pay tap, so requests use the latest cached token
     * and user id.
     */
    private String token;
    private String user_id;
    /**
     * "1" means pay an existing order identified by orderSn; any other value, including null,
     * creates a new order. The empty-string defaults of these String fields are overwritten in
     * init by getStringExtra, which returns null for an absent extra, so the null checks later on
     * still matter.
     */
    private String from_order = "";
    private String orderSn = "";
    /**
     * Never changed in this class, so confirm and pay-only requests always send "0".
     */
    private String isTeam = "0";
    private String shop = "";
    private String userName = "";
    /**
     * Receiver fields; the pay tap refuses to continue unless userName, phone and address are all
     * non-empty.
     */
    private String phone = "";
    // 地址拼接空格分割
    private String address = "";
    /**
     * Product data from the Intent; goodsNum is a count kept as text and parsed with
     * Integer.parseInt after a successful non-ticket order.
     */
    private String goodsId = "";
    private String goodsName = "";
    private String goodsNum = "";
    private String goodsType = "";
    private String marketPrice = "";
    private String currentPrice = "";
    /**
     * Cash total and coin total; for an existing order both are replaced in init by the order's
     * waiting amounts.
     */
    private String totalPrice = "";
    private String totalPriceJB = "";
    private String imageUrl = "";
    // 支付方式
    private int payId = 4;
    private String school = "";
    private String hours = "";
    private String isBonus = "";
    private boolean isUseBonus = false;// 是否使用优惠券
    /**
     * Discounted cash and coin prices shown on the pay label when isUseBonus is true; the coin one
     * may be empty, in which case the cash one is shown.
     */
    private String useBonuspPayPrice = ""; // 使用优惠券后的价格
    private String useBonuspPayPriceJB = ""; // 使用优惠券后的价格
    /**
     * Coupon amount shown in tv_discount and sent with cash order and pay requests and passed on
     * to PaySuccessActivity.
     */
    private String usePrice = ""; // 使用的优惠券额度
    /**
     * Loaded from UserCache at each pay tap, reduced after a successful new order and written
     * back.
     */
    private int remainBuyNum; // 剩余可购买数
    /**
     * Buyer note passed through to every order and pay request.
     */
    private String order_note = "";

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before ViewUtils.inject can find the views, and init uses both
        // the views and the token, so these steps must run in this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_product);
        // Binds the @ViewInject fields and the @OnClick handler onclick.
        ViewUtils.inject(this);
        setStatusBars();
        // init uses this token to decide between getDefaultAddress and doTokenInvalid for a new
        // order.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Fixed title for the payment screen.
        title.setText("支付订单");
        Intent intent = getIntent();
        // Optional serializable extras: item switches new orders to the attribute-based ticket
        // requests, orderItem supplies the waiting amounts of an unpaid order, and orderReceive
        // supplies its stored receiver.
        item = (ActDetailModel.ActDetailData) intent
                .getSerializableExtra("item");
        orderItem = (OrderListModel.OrderListData.Order) intent
                .getSerializableExtra("itemorder");
        orderReceive = (OrderListModel.OrderListData.Order.Receive) intent
                .getSerializableExtra("order_receive");
        // from_order and orderSn select the pay-existing-order requests; shop and goodsType go
        // with every request.
        from_order = intent.getStringExtra(CODE_ISFROM_ORDER);
        orderSn = intent.getStringExtra(CODE_ORDER_SN);
        shop = intent.getStringExtra(CODE_SHOP);
        imageUrl = intent.getStringExtra(CODE_GOOD_IMAGE);
        goodsName = intent.getStringExtra(CODE_GOOD_NAME);
        goodsId = intent.getStringExtra(CODE_GOOD_ID);
        goodsType = intent.getStringExtra("good_type");
        marketPrice = intent.getStringExtra(CODE_GOOD_OLDPRICE);
        currentPrice = intent.getStringExtra(CODE_GOOD_PRICE);
        goodsNum = intent.getStringExtra(CODE_NUM);
        // Any of these may be null when the extra is absent; the views below are only updated for
        // non-empty values.
        totalPrice = intent.getStringExtra(CODE_PAYPRICE);
        totalPriceJB = intent.getStringExtra(CODE_PAYPRICE_JB);
        Logger.e("init: totalPrice" + totalPrice);
        Logger.e("init: totalPriceJB" + totalPriceJB);
        school = intent.getStringExtra(CODE_GOOD_SCHOOL);
        hours = intent.getStringExtra(CODE_GOOD_TIMES);
        isBonus = intent.getStringExtra(CODE_ISBONUS);
        // Defaults to false when the extra is missing; when true the pay label uses the discounted
        // prices and the discount line is shown.
        isUseBonus = intent.getBooleanExtra(CODE_ISUSEBONUS,
                false);
        useBonuspPayPrice = intent
                .getStringExtra(CODE_USEBONUS_PAYPRICE);
        useBonuspPayPriceJB = intent
                .getStringExtra(CODE_USEBONUS_PAYPRICE_JB);
        // Coupon amount, used for both display and the cash requests.
        usePrice = intent.getStringExtra(CODE_USE_BONUS);
        order_note = intent.getStringExtra(ORDER_NOTE);
        // Logs the note under the ORDER_NOTE key as a tag, with "" prepended so a null note logs
        // as "null".
        Logger.e(ORDER_NOTE, "" + order_note);
        // 待付款订单
        if (orderItem != null) {
            // 待付款
            totalPrice = orderItem.getWaitPrice();
            // The coin amount comes from a public field while the cash amount comes from a getter;
            // both override the Intent values so the label and price row show what the order still
            // owes.
            totalPriceJB = orderItem.waitJiabiPrice;
            Logger.e("orderItem: totalPrice" + totalPrice);
            Logger.e("orderItem: totalPriceJB" + totalPriceJB);
        }
        // 显示总价
        if (isUseBonus) {
            // With a coupon, the label shows the cash discounted price, as WeChat is selected at
            // start.
            tv_price.setText("确认支付 ¥" + useBonuspPayPrice);
        } else {
            // Without a coupon and without a total, the label keeps the text it already has from
            // the layout.
            if (!TextUtils.isEmpty(totalPrice)) {
                tv_price.setText("确认支付 ¥" + totalPrice);
            }
        }

        // 显示商品数量
        if (!TextUtils.isEmpty(goodsNum)) {
            // Example: goodsNum "2" is shown as "x2".
            tv_product_count.setText("x" + goodsNum);
        }
        // 商品名称
        if (!TextUtils.isEmpty(goodsName)) {
            tv_product_name.setText(goodsName);
        }
        // 商品总价
        if (!TextUtils.isEmpty(totalPrice)) {
            // The price row shows the total amount to pay, not the unit price currentPrice.
            tv_product_price.setText("¥" + totalPrice);
        }
        // 所属院校
        if (!TextUtils.isEmpty(school)) {
            // Set visible only when a school was passed; otherwise the view keeps its layout
            // visibility.
            tv_product_school.setVisibility(View.VISIBLE);
            tv_product_school.setText(school);
        }
        // 课时
        if (!TextUtils.isEmpty(hours)) {
            tv_product_times.setVisibility(View.VISIBLE);
            // Example: hours "12" is shown as "12课时".
            tv_product_times.setText(hours + "课时");
        }
        // 抵扣
        if (isUseBonus) {
            // Example: usePrice "20" is shown as "礼券抵扣20元".
            tv_discount.setVisibility(View.VISIBLE);
            tv_discount.setText("礼券抵扣" + usePrice + "元");
        } else {
            tv_discount.setVisibility(View.GONE);
        }
        // 显示商品图片
        if (!TextUtils.isEmpty(imageUrl)) {
            // Loads the product image only when a URL was passed.
            GlideUtils.showImgSimple(PayProductActivity.this, imageUrl, iv_product);
        }
        // 从订单过来的话，显示订单的收货地址
        if (from_order != null && from_order.equals("1")) {
            // With a stored receiver the row is shown read-only: the arrow and the prompt are
            // hidden and click and focus are turned off on the row, whose tap would otherwise open
            // address selection. If the receiver extra is missing, name, phone and address stay
            // empty and the pay tap later stops at the address check.
            if (orderReceive != null) {
                iv_youdianji.setVisibility(View.GONE);
                tv_tip_add_address.setVisibility(View.GONE);
                linear_user_info.setVisibility(View.VISIBLE);
                linear_user_info.setClickable(false);
                linear_user_info.setFocusable(false);
                userName = orderReceive.getConsignee();
                phone = orderReceive.getMobile();
                if (orderReceive.getAddress() != null) {
                    // Stored addresses separate their parts with "/"; for example "A/B/C" is shown
                    // as "A B C". The pay tap turns spaces back into slashes before sending.
                    address = orderReceive.getAddress().replaceAll("/",
                            " ");
                }
                tv_user_name.setText(userName);
                tv_user_tell.setText(phone);
                tv_user_address.setText(address);
            }
        } else {
            // 新的订单则查询默认地址
            if (StringUtils.isEmpty(token)) {
                doTokenInvalid();
            } else {
                getDefaultAddress();
            }
        }
        // Returns the scroll position to the top after the views have been filled.
        scrollview.smoothScrollTo(0, 0);
    }

    /**
     * 获取默认地址的方法
     */
    private void getDefaultAddress() {
        // The dialog stays until onSuccess or onFaile dismisses it.
        showProgressDialog();
        // Refills token and user id from UserCache if either is empty before the request.
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        // Asks the server for the user's default address; the views only change when the reply
        // carries code "1200" and a data object.
        ApiClient.postDefaultAddress(PayProductActivity.this, user_id,
                token, new MyJsonHttpResponseHandler(PayProductActivity.this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        if (response != null) {
                            String code = response.optString("code");
                            // Any code other than "1200" and the three token codes is ignored,
                            // leaving the address views and fields as they were.
                            if (code != null && code.equals("1200")) {
                                JSONObject data = response
                                        .optJSONObject("data");
                                if (data != null) {
                                    // JsonUtil maps the data object onto AddressDefault; if that
                                    // gives null nothing is shown.
                                    addressDefault = JsonUtil
                                            .getObject(
                                                    data.toString(),
                                                    AddressDefault.class);
                                    if (addressDefault != null) {
                                        // 显示地址
                                        tv_tip_add_address
                                                .setVisibility(View.GONE);
                                        linear_user_info
                                                .setVisibility(View.VISIBLE);
                                        userName = addressDefault
                                                .getUsername();
                                        phone = addressDefault.getPhone();
                                        // Same slash-to-space conversion as for a stored receiver,
                                        // so address holds the display form until the pay tap.
                                        if (addressDefault.getAddressName() != null) {
                                            address = addressDefault
                                                    .getAddressName()
                                                    .replaceAll("/",
                                                            " ");
                                        }
                                        tv_user_name.setText(userName);
                                        tv_user_tell.setText(phone);
                                        tv_user_address
                                                .setText(address);
                                    }
                                }
                            } else if (code != null
                                    && (code.equals("1701")
                                    || code.equals("1703") || code
                                    .equals("1702"))) {
                                // The same three codes that submitOrderFail treats as an expired
                                // or kicked-out token.
                                doTokenInvalid();
                            }
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        // On failure only the dialog closes; the address stays empty, so the pay
                        // tap will ask the user to choose one.
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 提交订单
     */
    private void postConfirmOrder() {
        // With an activity item the order is built from its attr list and sent as a ticket order;
        // otherwise a single product order is sent with the goodsNum text from the Intent.
        if (item != null) {
            // When attr is empty no request is made.
            if (item.attr.size() > 0) {
                JSONArray j = new JSONArray();
                // This local goodsNum shadows the String field and totals chooseNum over
                // attributes whose chooseNum is above zero. Example: chooseNum 2, 0 and 1 give two
                // array entries and a total of 3.
                int goodsNum = 0;
                for (int i = 0; i < item.attr.size(); i++) {
                    if (item.attr.get(i).chooseNum > 0) {
                        JSONObject o = new JSONObject();
                        // put only throws JSONException for a null key or a non-finite number; the
                        // exception is printed and the object is still added to the array.
                        try {
                            o.put("attrId", item.attr.get(i).attrId);
                            o.put("attrNumber", item.attr.get(i).chooseNum + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        goodsNum += item.attr.get(i).chooseNum;
                        j.put(o);
                    }
                }
                //提交多选商品的总数量
                int num = goodsNum;
                // Sends payId, the attribute total as text, the cash totalPrice, the receiver with
                // its slash-separated address, the coupon amount, the note and the attribute
                // array.
                ApiClient.postOrderTicket(PayProductActivity.this, payId + "", goodsType, shop, user_id, goodsId, goodsNum + "",
                        totalPrice, userName, phone, address, token, usePrice, order_note, j,
                        new MyJsonHttpResponseHandler(PayProductActivity.this) {

                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                dismissProgressDialog();
                                String code = response.optString("code");
                                // "1200" continues to payment; any other code, including an empty
                                // one when the key is missing, goes to submitOrderFail.
                                if (code != null && code.equals("1200")) {
                                    // 提交成功，调起支付
                                    JSONObject data = response
                                            .optJSONObject("data");
                                    if (data != null) {
                                        payProductData = JsonUtil
                                                .getObject(
                                                        data.toString(),
                                                        PayProductData.class);
                                        // The returned app id is cached in UserCache whenever the
                                        // data parses.
                                        if (payProductData != null) {
                                            // 保存appId
                                            UserCache
                                                    .getInstance(
                                                            PayProductActivity.this)
                                                    .putAppId(
                                                            payProductData
                                                                    .getAppid());
                                        }
                                        // 如果使用了优惠券，则刷新
                                        if (isUseBonus) {
                                            // A plain string event tells EventBus subscribers that
                                            // the coupon balance changed.
                                            EventBus.getDefault().post("type_bonus_change");
                                        }
                                        // 更新剩余可购买数
                                        remainBuyNum = remainBuyNum - num;
                                        UserCache
                                                .getInstance(
                                                        PayProductActivity.this)
                                                .putRemainBuyNum(remainBuyNum);
                                        // 支付方式-加币
                                        if (payId == 1) {
                                            payJbSuccess();
                                        }
                                        // 微信
                                        else if (payId == 4) {
                                            payWeixin();
                                        } else if (payId == 5) {
                                            payAlipay();
                                        }
                                    }
                                } else {
                                    submitOrderFail(code);
                                }
                            }

                            @Override
                            public void onFaile(String error) {
                                super.onFaile(error);
                                dismissProgressDialog();
                                // Network failure only closes the dialog and shows a toast; the
                                // user stays on this screen and can tap again.
                                Tools.showToast("提交订单失败！");
                            }
                        });
            }
        } else {
            // Non-ticket order: sends the goodsNum text together with name, market and current
            // price and the cash total.
            ApiClient.postConfirnOrder(PayProductActivity.this, payId + "", goodsType,
                    isTeam, shop, user_id, goodsId, goodsName, goodsNum,
                    marketPrice, currentPrice, totalPrice, userName, phone,
                    address, token, usePrice, order_note, new MyJsonHttpResponseHandler(
                            PayProductActivity.this) {

                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            dismissProgressDialog();
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {
                                // 提交成功，调起支付
                                JSONObject data = response
                                        .optJSONObject("data");
                                if (data != null) {
                                    payProductData = JsonUtil
                                            .getObject(
                                                    data.toString(),
                                                    PayProductData.class);
                                    if (payProductData != null) {
                                        // 保存appId
                                        UserCache
                                                .getInstance(
                                                        PayProductActivity.this)
                                                .putAppId(
                                                        payProductData
                                                                .getAppid());
                                    }
                                    // 如果使用了优惠券，则刷新
                                    if (isUseBonus) {
                                        EventBus.getDefault().post("type_bonus_change");
                                    }
                                    // An empty goodsNum skips the decrement; a non-numeric one
                                    // would make parseInt throw NumberFormatException.
                                    if (!TextUtils.isEmpty(goodsNum)) {
                                        // 更新剩余可购买数
                                        remainBuyNum = remainBuyNum
                                                - Integer.parseInt(goodsNum);
                                        UserCache
                                                .getInstance(
                                                        PayProductActivity.this)
                                                .putRemainBuyNum(remainBuyNum);
                                    }
                                    // 支付方式-加币
                                    if (payId == 1) {
                                        payJbSuccess();
                                    }
                                    // 微信
                                    else if (payId == 4) {
                                        payWeixin();
                                    } else if (payId == 5) {
                                        payAlipay();
                                    }
                                }
                            } else {
                                submitOrderFail(code);
                            }
                        }

                        @Override
                        public void onFaile(String error) {
                            super.onFaile(error);
                            dismissProgressDialog();
                            Tools.showToast("提交订单失败！");
                        }
                    });
        }
    }

    /**
     * 已有订单的去支付
     */
    private void postOnlyPay() {
        // Pays an existing order by orderSn with the current payId; no receiver or goods data is
        // sent, and remainBuyNum is not changed on success.
        ApiClient.postOnlyPay(PayProductActivity.this, payId + "", goodsType,
                isTeam, shop, user_id, orderSn, totalPrice, token, usePrice,
                order_note, new MyJsonHttpResponseHandler(PayProductActivity.this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        // Logs the whole response under the "log" tag.
                        Log.i("log", "response postOnlyPay====================" + response.toString());
                        String code = response.optString("code");
                        if (code != null && code.equals("1200")) {
                            // 提交成功，调起支付
                            JSONObject data = response
                                    .optJSONObject("data");
                            // Same success handling as a new order, minus the coupon event and the
                            // buy-count update.
                            if (data != null) {
                                payProductData = JsonUtil.getObject(
                                        data.toString(),
                                        PayProductData.class);
                                if (payProductData != null) {
                                    // 保存appId
                                    UserCache
                                            .getInstance(
                                                    PayProductActivity.this)
                                            .putAppId(
                                                    payProductData
                                                            .getAppid());
                                }
                                // 支付方式-加币
                                if (payId == 1) {
                                    payJbSuccess();
                                }
                                // 微信
                                else if (payId == 4) {
                                    payWeixin();
                                } else if (payId == 5) {
                                    payAlipay();
                                }
                            }
                        } else {
                            submitOrderFail(code);
                        }
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        dismissProgressDialog();
                        Tools.showToast("提交订单失败！");
                    }
                });
    }

    /**
     * 加币支付
     */
    private void jiabiPay() {
        // Coin payment for a new order: mirrors postConfirmOrder, but sends totalPriceJB with no
        // payId or coupon amount, does not cache the app id, and posts the coupon-change event
        // even when no coupon was used.
        if (item != null) {
            if (item.attr.size() > 0) {
                JSONArray j = new JSONArray();
                int goodsNum = 0;
                for (int i = 0; i < item.attr.size(); i++) {
                    if (item.attr.get(i).chooseNum > 0) {
                        JSONObject o = new JSONObject();
                        try {
                            o.put("attrId", item.attr.get(i).attrId);
                            o.put("attrNumber", item.attr.get(i).chooseNum + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Example: chooseNum 1 and 4 give a total of 5, sent as "5" and subtracted
                        // from remainBuyNum on success.
                        goodsNum += item.attr.get(i).chooseNum;
                        j.put(o);
                    }
                }
                //提交多选商品的总数量
                int num = goodsNum;
                // Ticket coin order with the attribute array built above.
                ApiClient.postOrderTicketJiabi(PayProductActivity.this, goodsType, shop,
                        user_id, goodsId, goodsNum + "", totalPriceJB, userName, phone, address, token,
                        order_note, j, new MyJsonHttpResponseHandler(PayProductActivity.this) {
                            @Override
                            public void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                dismissProgressDialog();
                                String code = response.optString("code");
                                if (code != null && code.equals("1200")) {
                                    // 提交成功，调起支付
                                    JSONObject data = response
                                            .optJSONObject("data");
                                    // Only payJbSuccess follows, and only when payId is still 1.
                                    if (data != null) {
                                        payProductData = JsonUtil
                                                .getObject(
                                                        data.toString(),
                                                        PayProductData.class);
                                        // 通知刷新优惠券
                                        EventBus
                                                .getDefault()
                                                .post("type_bonus_change");
                                        // 更新剩余可购买数
                                        remainBuyNum = remainBuyNum - num;
                                        UserCache
                                                .getInstance(
                                                        PayProductActivity.this)
                                                .putRemainBuyNum(remainBuyNum);
                                        // 支付方式-加币
                                        if (payId == 1) {
                                            payJbSuccess();
                                        }
                                    }
                                } else {
                                    submitOrderFail(code);
                                }
                            }

                            @Override
                            public void onFaile(String error) {
                                super.onFaile(error);
                                dismissProgressDialog();
                                Tools.showToast("提交订单失败！");
                            }
                        });
            }
        } else {
            // Single product coin order using the goodsNum text and the coin total.
            ApiClient.getOrderJiabiGood(PayProductActivity.this, user_id, token, goodsId, goodsNum,
                    shop, goodsType, totalPriceJB, userName, phone, address, order_note,
                    new MyJsonHttpResponseHandler(PayProductActivity.this) {

                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            dismissProgressDialog();
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {
                                // 提交成功，调起支付
                                JSONObject data = response
                                        .optJSONObject("data");
                                if (data != null) {
                                    payProductData = JsonUtil.getObject(
                                            data.toString(),
                                            PayProductData.class);
                                    // 通知刷新优惠券
                                    EventBus
                                            .getDefault()
                                            .post("type_bonus_change");
                                    // Same guard as the cash path: an empty count leaves
                                    // remainBuyNum unchanged.
                                    if (!TextUtils.isEmpty(goodsNum)) {
                                        // 更新剩余可购买数
                                        remainBuyNum = remainBuyNum
                                                - Integer.parseInt(goodsNum);
                                        UserCache
                                                .getInstance(
                                                        PayProductActivity.this)
                                                .putRemainBuyNum(remainBuyNum);
                                    }
                                    // 支付方式-加币
                                    if (payId == 1) {
                                        payJbSuccess();
                                    }
                                }
                            } else {
                                submitOrderFail(code);
                            }
                        }

                        @Override
                        public void onFaile(String error) {
                            super.onFaile(error);
                            dismissProgressDialog();
                            Tools.showToast("提交订单失败！");
                        }
                    });
		}
	}

	/**
	 * 加币支付2
	 */
	private void jiabiPay2() {
		// An order item whose getIsTicket() is "0", getType() is "3" and getShop() is "qsy" goes
		// through the ticket request. Any other case pays through getOrderJiabiGood2. All three
		// getters must return non-null.
		if (orderItem != null && orderItem.getIsTicket().equals("0") && orderItem.getType().equals("3") && orderItem.getShop().equals("qsy")) {
				// Ticket branch; it sends the cash totalPrice and the existing orderSn. Neither
				// branch of jiabiPay2 changes remainBuyNum.
				ApiClient.getOrderJiabiGoodTicket(PayProductActivity.this, user_id, token,
						shop, goodsType, totalPrice, orderSn, order_note, new MyJsonHttpResponseHandler(
								PayProductActivity.this) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissProgressDialog();
						// Logs the full response under the "log" tag.
						Log.i("log", "response jiabiPay2====================" + response.toString());
						String code = response.optString("code");
						if (code != null && code.equals("1200")) {
							// 提交成功，调起支付
							JSONObject data = response
									.optJSONObject("data");
							// On success only the coupon event and, for payId 1, payJbSuccess
							// follow.
							if (data != null) {
								payProductData = JsonUtil.getObject(
										data.toString(),
										PayProductData.class);
								// 通知刷新优惠券
								EventBus.getDefault().post(
										"type_bonus_change");
								// 支付方式-加币
								if (payId == 1) {
									payJbSuccess();
								}
							}
						} else {
							submitOrderFail(code);
						}
					}

					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissProgressDialog();
						Tools.showToast("提交订单失败！");
					}
				});
        } else {
            // Otherwise it pays the orderSn taken from the intent.
            ApiClient.getOrderJiabiGood2(PayProductActivity.this, user_id, token, shop, goodsType,
                    totalPrice, orderSn, order_note, new MyJsonHttpResponseHandler(
                            PayProductActivity.this) {

                        // Same handling as the ticket branch above.
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            dismissProgressDialog();
                            Log.i("log", "response jiabiPay2====================" + response.toString());
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {
                                // 提交成功，调起支付
                                JSONObject data = response
                                        .optJSONObject("data");
                                if (data != null) {
                                    // payProductData must be set here because payJbSuccess reads
                                    // its order number.
                                    payProductData = JsonUtil.getObject(
                                            data.toString(),
                                            PayProductData.class);
                                    // 通知刷新优惠券
                                    EventBus.getDefault().post(
                                            "type_bonus_change");
                                    // 支付方式-加币
                                    if (payId == 1) {
                                        payJbSuccess();
                                    }
                                }
                            } else {
                                submitOrderFail(code);
                            }
                        }

                        @Override
                        public void onFaile(String error) {
                            super.onFaile(error);
                            dismissProgressDialog();
                            Tools.showToast("提交订单失败！");
                        }
                    });
        }
    }

    /**
     * 调起微信支付
     */
    private void payWeixin() {
        // 提示用户是否前往支付
        Tools.showToast("提交订单成功！");
        // Confirm opens WeChat with the prepay fields from payProductData; cancel closes this
        // screen and both order-submission screens, leaving the order unpaid.
        showTipDialogNotitle(
                "“学加加”想要打开\n“WeChat”", "打开", -1, "取消", -1, false,
                new ITipDialogListener() {

                    @Override
                    public void okDialog() {
                        WXPayModel wxModel = new WXPayModel();
                        // Each WXPayModel field is copied from the server response; the timestamp
                        // is turned into a string by appending "".
                        wxModel.setAppId(payProductData.getAppid());
                        wxModel.setMchid(payProductData.getPartnerId());
                        wxModel.setNonceStr(payProductData.getNonceStr());
                        wxModel.setPackageStr(payProductData.getPackage());
                        wxModel.setPaySign(payProductData.getSign());
                        wxModel.setPrepayid(payProductData.getPrepayId());
                        // The listener is registered before sendPay so that WXPayEntryActivity can
                        // report the result to payResult once WeChat returns.
                        wxModel.setTimestamp(payProductData.getTimeStamp() + "");
                        // 结果监听
                        WXPayEntryActivity.setOnPayResultListener(payResult);
                        // 调起支付
                        WXPayUtil.getInstance(PayProductActivity.this).sendPay(wxModel);
                    }

                    @Override
                    public void cancelDialog() {
                        // 取消支付
                        finish();
                        // AppManager finishes the submission screens through their static instance
                        // fields, so back navigation skips past them.
                        AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
                        AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
                    }
                });
    }

    /**
     * Same confirm dialog pattern as payWeixin, but the Alipay result comes back as a Message to
     * handler.
     */
    private void payAlipay() {
        // 提示用户是否前往支付
        Tools.showToast("提交订单成功！");
        showTipDialogNotitle(
                "“学加加”想要打开\n“支付宝”", "打开", -1, "取消", -1,
                new ITipDialogListener() {

                    @Override
                    public void okDialog() {
                        // The order number and the fee come from the server response, not from the
                        // local totals; body is the product name.
                        String subject = "学加加商品支付宝支付";
                        String body = goodsName;
                        String orderId = payProductData.getOrderSn();
                        String payFee = payProductData.getTotalPrice();
                        // handler is passed in so AlipayUtil can deliver the result codes handled
                        // below; payId goes along as text.
                        AlipayUtil.getInstance(PayProductActivity.this, handler).payOrder(subject, body, payFee, orderId, payId + "", "");
                    }

                    @Override
                    public void cancelDialog() {
                        // 取消支付
                        finish();
                        AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
                        AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
                    }
                });
    }

    /**
     * 加币支付成功
     */
    private void payJbSuccess() {
        // Coin payments need no external app, so success is shown as soon as the request succeeds.
        Tools.showToastLong("支付成功");
        // Same extras as the other success paths, plus pay_id, which only this path passes.
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("good_name", goodsName);
        intent.putExtra("order_sn", payProductData.getOrderSn());
        intent.putExtra("good_type", goodsType);
        intent.putExtra("shop", shop);
        intent.putExtra("product_image", imageUrl);
        // goodsNum here is the String field from the Intent, not the attribute total used by the
        // ticket requests.
        intent.putExtra("num", "" + goodsNum);
        intent.putExtra("product_price", "" + currentPrice);
        intent.putExtra("product_school", school);
        intent.putExtra("product_times", hours);
        intent.putExtra("isusebonus", isUseBonus);
        intent.putExtra("use_bonus", "" + usePrice);
        intent.putExtra("pay_id", "" + payId);
        startActivity(intent);
        // 通知刷新订单列表
        EventBusOrder eventBusOrder = new EventBusOrder();
        // Posts an EventBusOrder of type "order" with statuses "all", "1" and "2" so the matching
        // order lists can refresh.
        List<String> status = new ArrayList<String>();
        status.add("all");
        status.add("1");
        status.add("2");
        eventBusOrder.setStatus(status);
        eventBusOrder.setType("order");
        EventBus.getDefault().post(eventBusOrder);
        // Finishes this screen and both order-submission screens so back does not return to
        // checkout.
        finish();
        AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
        AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
    }

    // 支付宝支付结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Branches on msg.what: 1001 success, 1002 failure, 1003 result pending, 1004
            // cancelled, as the branch comments say; other values do nothing.
            switch (msg.what) {
                case 1001:
                    // 支付成功，跳转支付成功页面
                    Tools.showToastLong("支付成功");
                    Intent intent = new Intent(PayProductActivity.this,
                            PaySuccessActivity.class);
                    intent.putExtra("good_name", goodsName);
                    // Reads the order number of the order paid in payAlipay.
                    intent.putExtra("order_sn", payProductData.getOrderSn());
                    intent.putExtra("good_type", goodsType);
                    intent.putExtra("shop", shop);
                    intent.putExtra("product_image", imageUrl);
                    intent.putExtra("num", "" + goodsNum);
                    intent.putExtra("product_price", "" + currentPrice);
                    intent.putExtra("product_school", school);
                    intent.putExtra("product_times", hours);
                    intent.putExtra("isusebonus", isUseBonus);
                    intent.putExtra("use_bonus", "" + usePrice);
                    startActivity(intent);
                    // 通知刷新订单列表
                    EventBusOrder eventBusOrder = new EventBusOrder();
                    List<String> status = new ArrayList<String>();
                    status.add("all");
                    status.add("1");
                    status.add("2");
                    eventBusOrder.setStatus(status);
                    eventBusOrder.setType("order");
                    EventBus.getDefault().post(eventBusOrder);
                    finish();
                    AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
                    AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
                    break;
                case 1002:
                    // 支付失败
                    showTipDialog("支付失败");
                    break;
                case 1003:
                    // A pending result only shows a toast and keeps the checkout screen open.
                    Tools.showToastLong("支付结果确认中");
                    break;
                case 1004:
                    // 支付取消
                    if (isUseBonus) {
                        showTipDialog2("订单支付已取消，可在“我的待付款订单”取消订单，即可返还课程券");
                    } else {
                        showTipDialog2("订单支付已取消，可在“我的待付款订单”取消订单");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 微信支付结果监听
     */
    private WXPayEntryActivity.IWXPayResult payResult = new WXPayEntryActivity.IWXPayResult() {

        // WeChat success does the same as the Alipay 1001 branch: success screen, order-list
        // event, then closing the checkout screens.
        @Override
        public void paySuccess() {
            // 支付成功，跳转支付成功页面
            Tools.showToastLong("支付成功");
            Intent intent = new Intent(PayProductActivity.this,
                    PaySuccessActivity.class);
            intent.putExtra("good_name", goodsName);
            // Relies on payProductData from the request that started this WeChat payment.
            intent.putExtra("order_sn", payProductData.getOrderSn());
            intent.putExtra("good_type", goodsType);
            intent.putExtra("shop", shop);
            intent.putExtra("product_image", imageUrl);
            intent.putExtra("num", "" + goodsNum);
            intent.putExtra("product_price", "" + currentPrice);
            intent.putExtra("product_school", school);
            intent.putExtra("product_times", hours);
            intent.putExtra("isusebonus", isUseBonus);
            intent.putExtra("use_bonus", "" + usePrice);
            startActivity(intent);
            // 通知刷新订单列表
            EventBusOrder eventBusOrder = new EventBusOrder();
            List<String> status = new ArrayList<String>();
            status.add("all");
            status.add("1");
            status.add("2");
            eventBusOrder.setStatus(status);
            eventBusOrder.setType("order");
            EventBus.getDefault().post(eventBusOrder);
            finish();
            AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
            AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
        }

        @Override
        public void payFail() {
            // 支付失败
            showTipDialog("支付失败");
        }

        @Override
        public void payCancle() {
            // 支付取消，提示前往待付款订单
            if (isUseBonus) {
                // Same cancel messages as the Alipay 1004 branch; both buttons leave checkout.
                showTipDialog2("订单支付已取消，可在“我的待付款订单”取消订单，即可返还课程券");
            } else {
                showTipDialog2("订单支付已取消，可在“我的待付款订单”取消订单");
            }
        }
    };

    /**
     * 提交订单失败的相关情况
     */
    private void submitOrderFail(String code) {
        // token过期或者被踢
        if (code != null
                && (code.equals("1701")
                || code.equals("1703") || code
                .equals("1702"))) {
            // Codes are checked in this order; a null or unknown code falls through to the generic
            // toast at the end.
            doTokenInvalid();
        }
        // 库存不足，提交订单失败
        else if (code != null && code.equals("1902")) {
            // Out-of-stock and delisted dialogs pass true and the beyond-limit dialog passes false
            // as the last argument.
            showTipDialogOneBtn(
                    "库存不足，提交订单失败！", "知道了", -1, true);
        }
        // 超出可购买数
        else if (code != null && code.equals("1905")) {
            // Beyond-limit text comes from a string resource, the same one the pay tap shows when
            // remainBuyNum is 0.
            showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
        }
        // 商品已下架，提交订单失败
        else if (code != null && code.equals("1901")) {
            showTipDialogOneBtn(
                    "该商品已下架，提交订单失败！", "知道了", -1, true);
        }
        // 加币余额不足
        else if (code != null && code.equals("1909")) {
            // 提示用户前往充值
            showTipDialogNotitle(
                    "加币不足，提交订单失败！是否前往充值？",
                    "确定", -1, "取消", -1, new ITipDialogListener() {

                        // Confirm opens recharge without finishing, so this screen stays
                        // underneath; cancel does nothing.
                        @Override
                        public void okDialog() {
                            // 跳转充值界面
                            Intent intent = new Intent(PayProductActivity.this,
                                    RechargeActivity.class);
                            // Opens the recharge screen on top of checkout.
                            startActivity(intent);
                        }

                        @Override
                        public void cancelDialog() {

                        }
                    });
        }
        // 存在未支付订单的情况
        else if (code != null && code.equals("1903")) {
            // An unpaid order for the same product already exists; confirm opens the order list so
            // it can be paid there.
            showTipDialogNotitle(
                    "您还有该商品的未支付订单，请先支付，前往支付？",
                    "确定", -1, "取消", -1, new ITipDialogListener() {

                        @Override
                        public void okDialog() {
                            // 跳转订单列表
                            Intent intent = new Intent(PayProductActivity.this,
                                    OrderListActivity.class);
                            // Opens the order list without finishing this screen.
                            startActivity(intent);
                        }

                        @Override
                        public void cancelDialog() {

                        }
                    });
        }
        // 礼券余额不足，提交订单失败
        else if (code != null && code.equals("1524")) {
            // Coupon balance too low; shown with a single button.
            showTipDialogOneBtn("礼券余额不足，提交订单失败！",
                    "知道了", -1, true);
        } else {
            // Generic failure toast for any code not handled above.
            Tools.showToast("提交订单失败！");
        }
    }

    /**
     * 显示对话框
     */
    private void showTipDialog(String content) {

        // Single-button dialog whose confirm leaves checkout by finishing this screen and both
        // submission screens; used for payment failure.
        DialogUtils.showTipDialogOneBtn(PayProductActivity.this, content,
                "知道了", -1, false, false, new ITipDialogListener() {

                    @Override
                    public void okDialog() {
                        // 回到购买商品的页面
                        finish();
                        AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
                        AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
                    }

                    @Override
                    public void cancelDialog() {

                    }
                });
    }

    /**
     * 显示对话框
     */
    private void showTipDialog2(String content) {
        // Both buttons close checkout; only "前往" opens the order list first, where the unpaid
        // order can be paid or cancelled.
        DialogUtils.showTipDialogTitle(PayProductActivity.this, content,
                "前往", -1, "取消", -1, false, false,
                new ITipDialogListener() {

                    @Override
                    public void okDialog() {
                        // 前往订单列表
                        Intent intent = new Intent(PayProductActivity.this,
                                OrderListActivity.class);
                        startActivity(intent);
                        finish();
                        AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
                        AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
                    }

                    @Override
                    public void cancelDialog() {
                        // 回到购买商品的页面
                        finish();
                        AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
                        AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
                    }
                });
    }

    /**
     * 点击事件
     *
     */
    @OnClick({R.id.title_bar_left_iv, R.id.tv_tip_add_address,
            R.id.relative_pay_weixin, R.id.relative_pay_alipay,
            R.id.relative_pay_jiabi, R.id.tv_to_pay, R.id.linear_user_info})
    private void onclick(View v) {
        // One Intent is created for each click and is used only by the two address cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                // Back arrow closes only this screen and leaves the submission screens open.
                finish();
                break;
            // The prompt and the filled receiver row both open AddressChooseActivity in choose
            // mode; the result comes back in onActivityResult.
            case R.id.tv_tip_add_address: // 选择地址
                intent.setClass(this, AddressChooseActivity.class);
                intent.putExtra("title",
                        AddressChooseActivity.TITLE_CHOOSE);
                startActivityForResult(intent, CODE_ADDRESS_CHOOSE);
                break;
            case R.id.linear_user_info: // 选择地址
                intent.setClass(this, AddressChooseActivity.class);
                intent.putExtra("title",
                        AddressChooseActivity.TITLE_CHOOSE);
                startActivityForResult(intent, CODE_ADDRESS_CHOOSE);
                break;
            case R.id.relative_pay_weixin: // 微信支付
                // Selecting WeChat or Alipay shows the cash price: the discounted one with a
                // coupon, otherwise totalPrice when it is not empty.
                payId = 4;
                iv_weixin.setImageResource(R.mipmap.icon_select);
                iv_alipay.setImageResource(R.mipmap.icon_select_not);
                iv_jiabi.setImageResource(R.mipmap.icon_select_not);
                if (isUseBonus) {
                    tv_price.setText("确认支付 ¥" + useBonuspPayPrice);
                } else {
                    if (!TextUtils.isEmpty(totalPrice)) {
                        tv_price.setText("确认支付 ¥" + totalPrice);
                    }
                }
                break;
            case R.id.relative_pay_alipay: // 支付宝支付
                // Alipay uses the same cash amounts as WeChat; only payId and the selection icons
                // differ.
                payId = 5;
                iv_alipay.setImageResource(R.mipmap.icon_select);
                iv_weixin.setImageResource(R.mipmap.icon_select_not);
                iv_jiabi.setImageResource(R.mipmap.icon_select_not);
                if (isUseBonus) {
                    tv_price.setText("确认支付 ¥" + useBonuspPayPrice);
                } else {
                    if (!TextUtils.isEmpty(totalPrice)) {
                        tv_price.setText("确认支付 ¥" + totalPrice);
                    }
                }
                break;

            case R.id.relative_pay_jiabi: // 加币支付
                // Coin option: marks its icon as selected and clears the other two.
                payId = 1;
                iv_jiabi.setImageResource(R.mipmap.icon_select);
                iv_alipay.setImageResource(R.mipmap.icon_select_not);
                iv_weixin.setImageResource(R.mipmap.icon_select_not);
                if (isUseBonus) {
                    // A pending order passes only the cash price after the coupon, which is then
                    // shown.
                    tv_price.setText("确认支付 ¥" + (TextUtils.isEmpty(useBonuspPayPriceJB) ? useBonuspPayPrice : useBonuspPayPriceJB));
                } else {
                    // Without a coupon the coin total is shown; if it is empty the label keeps the
                    // amount of the previously selected method.
                    if (!TextUtils.isEmpty(totalPriceJB)) {
                        tv_price.setText("确认支付 ¥" + totalPriceJB);
                    }
                }
                break;
            case R.id.tv_to_pay: // 前往支付
                // 快速点击
                if (!ClickUtils.isFastClick()) {
                    // Only 1, 4 and 5 are accepted; any other payId shows a toast.
                    if (payId == 1 || payId == 4 || payId == 5) {
                        // 先判断token是否成功
                        token = UserCache.getInstance(this).getToken();
                        user_id = UserCache.getInstance(this).getUserId();
                        if (StringUtils.isEmpty(token)) {
                            doTokenInvalid();
                        } else {
                            // 判断是否超出最大可购买数
                            remainBuyNum = UserCache.getInstance(
                                    PayProductActivity.this).getRemainBuyNum();
                            if (remainBuyNum == 0) {
                                showTipDialogOneBtn(getResources().getString(
                                                R.string.tip_beyond_buy), "知道了",
                                        -1, false);
                            } else {
                                // 判断是否选择地址
                                if (!TextUtils.isEmpty(userName)
                                        && !TextUtils.isEmpty(phone)
                                        && !TextUtils.isEmpty(address)) {
                                    // The progress dialog is dismissed by whichever request
                                    // handler runs.
                                    showProgressDialog();
                                    // 地址拼接，中间空格全部变为"/"
                                    if (address != null) {
                                        // Example: "P C D S" becomes "P/C/D/S", the slash form
                                        // sent to the server; the field keeps this form after the
                                        // tap.
                                        address = address.replaceAll(" ", "/");
                                    }
                                    // 加币支付
                                    if (payId == 1) {
                                        // Coin payment asks for confirmation first; from_order "1"
                                        // then pays the existing order with jiabiPay2, otherwise
                                        // jiabiPay creates a new one.
                                        showTipDialogNotitle("您将使用充值的加币购买该商品？", "确定", -1, "取消", -1, new ITipDialogListener() {
                                            @Override
                                            public void okDialog() {
                                                //判断该商品是否是只有支付操作的订单
                                                if (from_order != null && from_order.equals("1")) {
                                                    jiabiPay2();
                                                } else {
                                                    jiabiPay();
                                                }
                                            }

                                            @Override
                                            public void cancelDialog() {

                                            }
                                        });
                                    } else {
                                        //判断该商品是否是只有支付操作的订单
                                        if (from_order != null && from_order.equals("1")) {
                                            // WeChat or Alipay for an existing order only requests
                                            // payment data for orderSn.
                                            postOnlyPay();
                                        } else {
                                            postConfirmOrder();
                                        }
                                    }
                                } else {
                                    // Shakes both address views, only one of which is visible, and
                                    // shows a toast pointing at the missing address.
                                    AnimShakeUtil.shake(tv_tip_add_address);
                                    AnimShakeUtil.shake(linear_user_info);
                                    Tools.showToast("请选择收货地址！");
                                }
                            }
                        }
                    } else {
                        Tools.showToast("请先选择支付方式");
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 重载onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so leaving address selection without a choice keeps the
        // previous address.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_ADDRESS_CHOOSE: // 地址
                    if (data != null) {
                        // Reads the chosen address from the "address_info" extra; a null result
                        // changes nothing.
                        addressInfo = (AddressModel.AddressData.Address) data
                                .getSerializableExtra("address_info");
                        if (addressInfo != null) {
                            // 显示地址
                            tv_tip_add_address.setVisibility(View.GONE);
                            linear_user_info.setVisibility(View.VISIBLE);
                            // Builds the display address from province, city, district and street
                            // names joined by single spaces, e.g. parts A, B, C and D give "A B C
                            // D". A null anywhere along these getter chains throws.
                            userName = addressInfo.getUsername();
                            phone = addressInfo.getPhone();
                            // 拼接地址，用空格分隔
                            address = addressInfo.getAddressName().getProvince()
                                    .getProvinceName()
                                    + " "
                                    + addressInfo.getAddressName().getCity()
                                    .getCityName()
                                    + " "
                                    + addressInfo.getAddressName().getDistrict()
                                    .getDistrictName()
                                    + " "
                                    + addressInfo.getAddressName().getStreet()
                                    .getStreetName();
                            // Shows the chosen receiver; the pay tap converts the spaces to
                            // slashes before sending.
                            tv_user_name.setText(userName);
                            tv_user_tell.setText(phone);
                            tv_user_address.setText(address);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
