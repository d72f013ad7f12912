/*
 * Shows an order-payment screen that takes product, price and receiver details from the launching
 * Intent. It lets the user pick WeChat (payId 7) or Alipay (payId 8) and sends the order to the
 * server before handing off to that payment SDK. A tap on the pay button passes through a confirm
 * dialog, then calls postOnlyPay when from_order is "1" and postConfirmOrder otherwise. Either
 * request stores the server reply in payProductData, which payWeixin and payAlipay then read, so
 * those two depend on a successful request having run first. Results come back through the Alipay
 * Handler or the WeChat listener, and success opens the success screen, posts an order-refresh
 * event, and closes this screen and both SubmitOrderActivity screens.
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
import com.syderel.educate.mine.model.AddressDefault;
import com.syderel.educate.mine.model.AddressModel;
import com.syderel.educate.mine.model.OrderListModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.PaySuccessActivity;
import com.syderel.educate.utils.AnimShakeUtil;
import com.syderel.educate.utils.ClickUtils;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.wxapi.WXPayEntryActivity;
import com.syderel.educate.wxapi.WXPayModel;
import com.syderel.educate.wxapi.WXPayUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 学加加 确认订单 支付商品
 */
public class PayProductActivity2 extends BaseActivity {
    /**
     * Keys for the extras that init reads from the launching Intent. Quantity and product type are
     * read with the literal keys "num" and "good_type" instead. CODE_NUM holds the same "num"
     * text, so a caller using that constant still matches.
     */
    public static final String CODE_ORDER_RECEIVE = "order_receive";
    public static final String CODE_ISFROM_ORDER = "from_order";
    public static final String CODE_ORDER_SN = "order_sn";
    public static final String CODE_PAY_PRODUCT = "product_info";
    public static final String CODE_PAY_ID = "payid";
    public static final String CODE_SHOP = "shop";
    public static final String CODE_GOOD_IMAGE = "product_image";
    public static final String CODE_GOOD_NAME = "product_name";
    public static final String CODE_GOOD_ID = "product_id";
    public static final String CODE_GOOD_OLDPRICE = "product_oldprice";
    public static final String CODE_GOOD_PRICE = "product_price";
    public static final String CODE_GOOD_PRICE_XF = "product_price_xf";
    public static final String CODE_NUM = "num";
    public static final String CODE_PAYPRICE = "pay_price";
    public static final String CODE_PAYPRICE_JB = "pay_price_jb";
    public static final String ORDER_NOTE = "order_note";
    public static final String CODE_GOOD_SCHOOL = "product_school";
    public static final String CODE_GOOD_TIMES = "product_times";
    public static final String CODE_ISBONUS = "isbonus";
    public static final String CODE_ISUSEBONUS="isusebonus";
    public static final String CODE_USEBONUS_PAYPRICE = "use_bonus_payprice";
    public static final String CODE_USEBONUS_PAYPRICE_JB="use_bonus_payprice_jb";
    public static final String CODE_USE_BONUS = "use_bonus";
    public static final String CODE_USE_BONUS_JB = "use_bonus_jb";
    /**
     * Request code passed to startActivityForResult for the address picker; onActivityResult
     * matches on it before it reads the chosen address.
     */
    public static final int CODE_ADDRESS_CHOOSE = 1001;
    public static final String CODE_MY_JIABI="myjiabi";
    public static final String CODE_JB_PRICE="jb_price";
    public static final String CODE_INTEGRAL_PRICE="integral_price";
    public static final String CODE_MY_INTEGRAL="myintegral";
    public static final String CODE_ISREFUNDABLE="isrefundable";
    public static final String CODE_ISXFGOOD="isxfgood";
    public static final String CODE_REMAIN_BUYNUM="remian_buy_num";
    public static final String CODE_BONUS_MONEY="bonus_money";
    public static final String CODE_ISDISCOUNT_BY_JB="isdiscount_by_jb";

    @ViewInject(R.id.filter_edit)
    private TextView title;
    @ViewInject(R.id.linear_user_info)
    private LinearLayout linear_user_info;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_user_tell)
    private TextView tv_user_tell;
    @ViewInject(R.id.tv_user_address)
    private TextView tv_user_address;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    @ViewInject(R.id.tv_tip_add_address)
    private TextView tv_tip_add_address;
    @ViewInject(R.id.iv_pay_weixin)
    private ImageView iv_weixin;
    @ViewInject(R.id.iv_pay_alipay)
    private ImageView iv_alipay;
    @ViewInject(R.id.tv_to_pay)
    private TextView tv_price;
    @ViewInject(R.id.iv_product)
    private ImageView iv_product;
    @ViewInject(R.id.tv_product_name)
    private TextView tv_product_name;
    @ViewInject(R.id.tv_product_price)
    private TextView tv_product_price;
    @ViewInject(R.id.tv_product_count)
    private TextView tv_product_count;
    @ViewInject(R.id.tv_pay_wx)
    private TextView tv_pay_wx;
    @ViewInject(R.id.tv_pay_xf)
    private TextView tv_pay_xf;
    @ViewInject(R.id.tv_pay_zfb)
    private TextView tv_pay_zfb;
    @ViewInject(R.id.tv_product_school)
    private TextView tv_product_school;
    @ViewInject(R.id.tv_product_times)
    private TextView tv_product_times;
    @ViewInject(R.id.tv_discount)
    private TextView tv_discount;
    @ViewInject(R.id.tv_old_price)
    private TextView tv_old_price;
    @ViewInject(R.id.iv_youdianji)
    private ImageView iv_youdianji;
    @ViewInject(R.id.relative_pay_jiabi)
    private RelativeLayout relative_pay_jiabi;
    @ViewInject(R.id.iv_pay_jiabi)
    private ImageView iv_jiabi;
    // 确认支付信息
    private PayProductData payProductData;
    /**
     * Address returned by AddressChooseActivity; only onActivityResult sets it, and its parts are
     * joined into the address field.
     */
    private AddressModel.AddressData.Address addressInfo;
    // 默认地址
    private AddressDefault addressDefault;
    // 订单收货人信息
    private OrderListModel.OrderListData.Order.Receive orderReceive;
    // 是否来自我的订单 0 选择商品来的 1 订单来的
    private String from_order = "";
    // 支付订单编号 二次付款
    private String orderSn = "";
    /**
     * Sent unchanged in both order requests; nothing in this class changes it from "0".
     */
    private String isTeam = "0";
    private String shop = "";
    /**
     * Login values read in onCreate and read again from UserCache before each request, so every
     * call uses the token cached at that moment.
     */
    private String user_id = "";
    private String token = "";
    /**
     * Receiver name, phone and address are filled from the passed order, the default-address reply
     * or the address picker. postConfirmOrder will not submit while any of the three is empty. The
     * address is kept space-separated for display.
     */
    private String userName = "";
    private String phone = "";
    private String address = "";
    // 商品信息
    private String goodsId = "";
    private String goodsName = "";
    /**
     * Quantity kept as text. After a new order succeeds it is parsed with Integer.parseInt and
     * subtracted from the cached remaining purchase count.
     */
    private String goodsNum = "";
    private String goodsType = "";
    private String marketPrice = "";
    /**
     * Cash price and credit (学分) price. The pay button label and the product row always show them
     * together.
     */
    private String currentPrice = "";
    private String currentPriceXf = "";
    // 最终需要支付的费用
    private String totalPrice = "";
    private String totalPriceJB = "";
    private String imageUrl = "";
    // 备注
    private String order_note = "";
    // 7 微信 8 支付宝
    private int payId = 7;
    // 学校（不是必传）
    private String school = "";
    // 课时 （不是必传）
    private String hours = "";
    // 是否使用礼券 （不是必传）
    private String isBonus="";
    // 是否使用礼券
    private boolean isUseBonus = false;
    // 使用优惠券后的支付价格
    private String useBonuspPayPrice = "";
    private String useBonuspPayPriceJB = "";
    // 使用的优惠券的金额
    private String usePrice="";
    // 当前剩余购买次数
    private int remainBuyNum;
    // 支付宝支付回调
    private Handler handler = new Handler() {
        // Runs on the main thread because the Handler is created with the Activity, so it can
        // touch views and start screens. AlipayUtil reports its result here as msg.what, and any
        // value other than the four cases is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付成功
                case 1001:
                    Tools.showToastLong("支付成功");
                    Intent intent = new Intent(PayProductActivity2.this, PaySuccessActivity.class);
                    intent.putExtra("good_name", goodsName);
                    // The order number comes from the server reply that postConfirmOrder or
                    // postOnlyPay stored, not from the orderSn extra. This holds for new orders
                    // too.
                    intent.putExtra("order_sn", payProductData.getOrderSn());
                    intent.putExtra("good_type", goodsType);
                    intent.putExtra("shop", shop);
                    intent.putExtra("product_image", imageUrl);
                    intent.putExtra("num", "" + goodsNum);
                    intent.putExtra("product_price", "" + currentPrice);
                    intent.putExtra("product_school", school);
                    intent.putExtra("product_times", hours);
                    intent.putExtra("isusebonus", isUseBonus);
                    intent.putExtra("use_bonus", ""+usePrice);
                    startActivity(intent);
                    // Subscribers get an event with type "order" and the statuses "all", "1" and
                    // "2", and use it to match the order lists they show.
                    EventBusOrder eventBusOrder=new EventBusOrder();
                    List<String> status=new ArrayList<>();
                    status.add("all");
                    status.add("1");
                    status.add("2");
                    eventBusOrder.setStatus(status);
                    eventBusOrder.setType("order");
                    //通知更新我的订单或者未支付的订单
                    EventBus.getDefault().post(eventBusOrder);
                    // finish runs after startActivity, so the success screen is already queued.
                    // The two finishActivity calls then close the earlier confirm screens through
                    // their static instance fields.
                    finish();
                    //关闭确认订单
                    AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
                    AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
                    break;
                // 支付失败
                case 1002:
                    // showTipDialog closes this screen and both confirm screens when its only
                    // button is pressed.
                    showTipDialog( "支付失败");
                    break;
                // 支付结果确认中
                case 1003:
                    Tools.showToastLong("支付结果确认中");
                    break;
                // 支付取消
                case 1004:
                    // showTipDialog2 lets the user jump to the order list. Both of its buttons
                    // close this screen and both confirm screens.
                    showTipDialog2("订单支付已取消，可在“我的待付款订单”取消订单，即可返还学分");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ViewUtils.inject so the annotated views exist in the
        // inflated layout. init comes last because it writes to those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_product2);
        ViewUtils.inject(this);
        setStatusBars();
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        init();
    }

    /**
     * Copies the Intent extras into fields and fills the product and price views. It then fills
     * the receiver block from the passed order (from_order "1") or by fetching the default
     * address, and finally marks the selected payment method.
     */
    private void init() {
        title.setText("支付订单");
        Intent intent = getIntent();
        // getSerializableExtra gives null when no order was passed; the receiver block below then
        // stays as the layout set it.
        orderReceive = (OrderListModel.OrderListData.Order.Receive) intent.getSerializableExtra(CODE_ORDER_RECEIVE);
        from_order = intent.getStringExtra(CODE_ISFROM_ORDER);
        orderSn = intent.getStringExtra(CODE_ORDER_SN);
        shop = intent.getStringExtra(CODE_SHOP);
        imageUrl = intent.getStringExtra(CODE_GOOD_IMAGE);
        goodsName = intent.getStringExtra(CODE_GOOD_NAME);
        goodsId = intent.getStringExtra(CODE_GOOD_ID);
        // Read with a literal key rather than a constant; PaySuccessActivity receives the value
        // under the same "good_type" key.
        goodsType = intent.getStringExtra("good_type");
        Log.i("log", "goodsType===============" + goodsType);
        marketPrice = intent.getStringExtra(CODE_GOOD_OLDPRICE);
        currentPrice = intent.getStringExtra(CODE_GOOD_PRICE);
        currentPriceXf = intent.getStringExtra(CODE_GOOD_PRICE_XF);
        goodsNum = intent.getStringExtra("num");
        totalPrice = intent.getStringExtra(CODE_PAYPRICE);
        totalPriceJB = intent.getStringExtra(CODE_PAYPRICE_JB);
        order_note = intent.getStringExtra(ORDER_NOTE);
        String pay_id=intent.getStringExtra(CODE_PAY_ID);
        // Only an explicit "8" selects Alipay. A missing, empty or any other value keeps the
        // default 7, which is WeChat.
        if(!TextUtils.isEmpty(pay_id)&&"8".equals(pay_id)){
            payId=8;
        }
        school = intent.getStringExtra(CODE_GOOD_SCHOOL);
        hours = intent.getStringExtra(CODE_GOOD_TIMES);
        isBonus=intent.getStringExtra(CODE_ISBONUS);
        isUseBonus=intent.getBooleanExtra(CODE_ISUSEBONUS,false);
        useBonuspPayPrice=intent.getStringExtra(CODE_USEBONUS_PAYPRICE);
        useBonuspPayPriceJB=intent.getStringExtra(CODE_USEBONUS_PAYPRICE_JB);
        usePrice=intent.getStringExtra(CODE_USE_BONUS);
        // Builds the pay button label from both prices. For example, currentPrice "99" and
        // currentPriceXf "10" give 确认支付 ¥99+10学分.
        tv_price.setText("确认支付 ¥" + currentPrice + "+" + currentPriceXf + "学分");
        if (!TextUtils.isEmpty(goodsNum)) {
            tv_product_count.setText("x" + goodsNum);
        }

        if (!TextUtils.isEmpty(goodsName)) {
            tv_product_name.setText(goodsName);
        }

        // tv_pay_wx and tv_pay_zfb both show the same cash price, because either channel charges
        // that amount next to the credits.
        if (!TextUtils.isEmpty(currentPrice)) {
            tv_product_price.setText("¥" + currentPrice + "+" + currentPriceXf + "学分");
            tv_pay_wx.setText(currentPrice);
            tv_pay_zfb.setText(currentPrice);
        }
        if (!TextUtils.isEmpty(currentPriceXf)) {
            tv_pay_xf.setText(currentPriceXf + "学分");
        }

        if(!TextUtils.isEmpty(school)){
            tv_product_school.setVisibility(View.VISIBLE);
            tv_product_school.setText(school);
        }
        if(!TextUtils.isEmpty(hours)){
            tv_product_times.setVisibility(View.VISIBLE);
            tv_product_times.setText(hours+"课时");
        }

        // The discount line appears only when the caller passed isusebonus true, and it shows the
        // bonus amount from use_bonus.
        if(isUseBonus){
            tv_discount.setVisibility(View.VISIBLE);
            tv_discount.setText("礼券抵扣"+usePrice+"元");
        }else{
            tv_discount.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(imageUrl)){
            GlideUtils.showImgSimple(this, imageUrl, iv_product);
        }

        // For an existing order the receiver is fixed. The arrow and add-address tip are hidden
        // and the row is made non-clickable, so the picker cannot be opened from it.
        if (from_order != null && from_order.equals("1")) {
            if (orderReceive != null) {
                iv_youdianji.setVisibility(View.GONE);
                tv_tip_add_address.setVisibility(View.GONE);
                linear_user_info.setVisibility(View.VISIBLE);
                linear_user_info.setClickable(false);
                linear_user_info.setFocusable(false);
                userName = orderReceive.getConsignee();
                phone = orderReceive.getMobile();
                if (orderReceive.getAddress() != null) {
                    // Slashes in the stored address become spaces for display. For example,
                    // "A/B/C" is shown as "A B C".
                    address = orderReceive.getAddress().replaceAll("/", " ");
                }
                tv_user_name.setText(userName);
                tv_user_tell.setText(phone);
                tv_user_address.setText(address);
            }
        } else {
            // A new purchase needs a login. With no cached token doTokenInvalid runs, and
            // otherwise the default address is fetched to fill the receiver block.
            if (StringUtils.isEmpty(token)) {
                doTokenInvalid();
            } else {
               getDefaultAddress();
            }
        }

        // Runs after the extras are read, so the tick icons match a payId that the caller preset
        // to 8.
        initPayment();
        // Scrolls back to the top after the views have been filled.
        scrollview.smoothScrollTo(0,0);
    }
    /**
     * Shows the tick on WeChat when payId is 7 and on Alipay for any other value.
     */
    private void initPayment() {
        if (payId == 7) {//微信
            iv_weixin.setImageResource(R.mipmap.icon_select);
            iv_alipay.setImageResource(R.mipmap.icon_select_not);
        } else {//支付宝
            iv_weixin.setImageResource(R.mipmap.icon_select_not);
            iv_alipay.setImageResource(R.mipmap.icon_select);
        }
    }

    /**
     * 获取默认地址信息
     */
    private void getDefaultAddress() {
        // The progress dialog opened here is dismissed in both onSuccess and onFaile, so every
        // reply path closes it.
        showProgressDialog();
        // Falls back to UserCache when onCreate left the token or user id empty.
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        ApiClient.postDefaultAddress(this, user_id, token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response getDefaultAddress====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    // Only code "1200" with a parsable data object fills the receiver views. Codes
                    // 1701, 1702 and 1703 call doTokenInvalid, and any other code leaves the
                    // add-address tip as it was.
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // If JsonUtil returns null, the fields and views stay unchanged and
                            // the user must pick an address by hand.
                            addressDefault = JsonUtil.getObject(data.toString(), AddressDefault.class);
                            if (addressDefault != null) {
                                tv_tip_add_address.setVisibility(View.GONE);
                                linear_user_info.setVisibility(View.VISIBLE);
                                userName = addressDefault.getUsername();
                                phone = addressDefault.getPhone();
                                if (addressDefault.getAddressName() != null) {
                                    // The same slash-to-space conversion as init. postConfirmOrder
                                    // turns spaces back into slashes before sending.
                                    address = addressDefault.getAddressName().replaceAll("/", " ");
                                }
                                tv_user_name.setText(userName);
                                tv_user_tell.setText(phone);
                                tv_user_address.setText(address);
                            }
                        }
                    } else if (code != null && code.equals("1504")) {

                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // A network failure only logs and closes the progress dialog. The add-address tip
                // stays, so the user can still pick an address.
                dismissProgressDialog();
                Log.i("log", "error getDefaultAddress====================" + error);
            }
        });
    }

    /**
     * 确认订单2
     */
    private void postConfirmOrder() {
        // Reads the credentials again so a token refreshed elsewhere is used. An empty token sends
        // the user to doTokenInvalid before anything is checked.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            // A cached remaining count of exactly 0 stops the submission with the over-limit
            // dialog. The server can still refuse with 1905, which shows the same text.
            remainBuyNum = UserCache.getInstance(this).getRemainBuyNum();
            Log.i("log", "remainBuyNum====================================================================================" + remainBuyNum);
            if (remainBuyNum == 0) {
                showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
            } else {
                // Name, phone and address must all be non-empty. Otherwise the else branch shakes
                // the address area and asks for an address.
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(address)) {
                    showProgressDialog();
                    if (address != null) {
                        // Turns the display spaces back into slashes in the field itself. For
                        // example, "A B C" is sent as "A/B/C".
                        address = address.replaceAll(" ", "/");
                    }

                    // The arguments are positional, so their order must stay in step with
                    // ApiClient.postConfirnOrder2. Both the cash total and the credit price go to
                    // the server.
                    ApiClient.postConfirnOrder2(this, ""+payId, goodsType, isTeam, shop, user_id, goodsId, goodsName, goodsNum, marketPrice
                            , currentPrice, totalPrice,currentPriceXf, userName, phone, address, token,usePrice,order_note,new MyJsonHttpResponseHandler(this) {

                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            dismissProgressDialog();
                            Log.i("log", "response confirmorder2====================" + response.toString());
                            // optString returns "" for a missing key, so code is never null. The
                            // null checks pass, and an absent code falls through to the generic
                            // failure toast.
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    // The parsed reply holds the order number and the payment
                                    // fields that payWeixin and payAlipay read later.
                                    payProductData = JsonUtil.getObject(data.toString(), PayProductData.class);
                                    if (payProductData != null) {
                                        // 保存appId
                                        UserCache.getInstance(PayProductActivity2.this).putAppId(payProductData.getAppid());
                                    }
                                    // When a bonus was used, a plain "type_bonus_change" string
                                    // event lets subscribers reload the bonus balance.
                                    if(isUseBonus){
                                        EventBus.getDefault().post("type_bonus_change");
                                    }
                                    // 修改剩余购买次数
                                    if (!TextUtils.isEmpty(goodsNum)) {
                                        // The purchase count is lowered locally after a new order.
                                        // For example, a cached 3 and goodsNum "2" store 1.
                                        remainBuyNum = remainBuyNum - Integer.parseInt(goodsNum);
                                        UserCache.getInstance(PayProductActivity2.this).putRemainBuyNum(remainBuyNum);
                                    }

                                    // The launch dialog decides the next step. "打开" starts the SDK
                                    // payment. Cancel closes this screen and both confirm screens,
                                    // because the order has already been created.
                                    if (payId == 7) {   // 微信
                                        Tools.showToast("提交订单成功！");
                                        showTipDialogNotitle("“学加加”想要打开\n“WeChat”", "打开", -1, "取消", -1, false, new ITipDialogListener() {
                                            @Override
                                            public void okDialog() {
                                                payWeixin();
                                            }

                                            @Override
                                            public void cancelDialog() {
                                                finish();
                                                //关闭确认订单
                                                AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
                                                AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
                                            }
                                        });

                                    } else if (payId == 8) {    // 支付宝
                                        Tools.showToast("提交订单成功！");
                                        // Same flow as the WeChat branch, but payAlipay sends its
                                        // result to the Handler above instead of a listener.
                                        showTipDialogNotitle("“学加加”想要打开\n“支付宝”","打开", -1, "取消", -1, new ITipDialogListener() {
                                            @Override
                                            public void okDialog() {
                                                payAlipay();
                                            }

                                            @Override
                                            public void cancelDialog() {
                                                finish();
                                                //关闭确认订单
                                                AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
                                                AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
                                            }
                                        });
                                    }
                                }
                            } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                                // Codes 1701, 1702 and 1703 are handled the same way here as in
                                // the address and pay requests.
                                doTokenInvalid();
                            } else if (code != null && code.equals("1902")) {
                                // Each refusal code shows one dialog, and the text states the
                                // reason the server gave for failing the order.
                                showTipDialogOneBtn("库存不足，提交订单失败！", "知道了", -1, true);
                            } else if (code != null && code.equals("1905")) {
                                showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
                            } else if (code != null && code.equals("1901")) {
                                showTipDialogOneBtn("该商品已下架，提交订单失败！", "知道了", -1, true);
                            }else if (code != null && code.equals("1908")) {
                                showTipDialogOneBtn("学分不足，提交订单失败！", "知道了", -1, true);
                            }else if (code != null && code.equals("1909")) {
                                showTipDialogOneBtn("加币不足，提交订单失败！", "知道了", -1, true);
                            }else if (code != null && code.equals("1903")) {
                                // 1903 offers the order list. Choosing it opens that list on top
                                // without closing this screen.
                                showTipDialogNotitle("您还有该商品的未支付订单，请先支付，前往支付？", "确定", -1, "取消", -1, new ITipDialogListener() {
                                    @Override
                                    public void okDialog() {
                                        Intent intent = new Intent(PayProductActivity2.this, OrderListActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void cancelDialog() {

                                    }
                                });
                            }else if (code != null && code.equals("1524")) {
                                showTipDialogOneBtn("礼券余额不足，提交订单失败！", "知道了", -1, true);
                            }else {
                                // Any other code, including one missing from the reply, ends with
                                // this generic failure toast.
                                Tools.showToast("提交订单失败！");
                            }
                        }
                        @Override
                        public void onFaile(String error) {
                            super.onFaile(error);
                            // A network failure leaves the address field in its slash form.
                            // Another tap converts it again, which has no effect on text that has
                            // no spaces.
                            dismissProgressDialog();
                            Tools.showToast("提交订单失败！");
                            Log.i("log", "error confirmorder2====================" + error);
                        }
                    });
                } else {
                    AnimShakeUtil.shake(tv_tip_add_address);
                    AnimShakeUtil.shake(linear_user_info);
                    Tools.showToast("请选择收货地址！");
                }
            }
        }
    }

    /**
     * 二次支付
     */
    private void postOnlyPay() {
        // Pays an existing order identified by orderSn. Unlike postConfirmOrder it skips the
        // address and purchase-count checks and leaves the cached count alone.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            showProgressDialog();
            // Sends orderSn instead of the goods and receiver fields. The arguments are
            // positional, so keep their order in step with ApiClient.postOnlyPay2.
            ApiClient.postOnlyPay2(this,""+payId, goodsType, isTeam, shop, user_id, orderSn,currentPrice,currentPriceXf, token,usePrice,
                    order_note, new MyJsonHttpResponseHandler(this) {

                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            dismissProgressDialog();
                            Log.i("log", "response postOnlyPay====================" + response.toString());
                            String code = response.optString("code");
                            if (code != null && code.equals("1200")) {
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    payProductData = JsonUtil.getObject(data.toString(), PayProductData.class);
                                    if (payProductData != null) {
                                        // 保存appId
                                        UserCache.getInstance(PayProductActivity2.this).putAppId(payProductData.getAppid());
                                    }
                                    if (payId == 7) {   // 微信
                                        // Here the cancel buttons do nothing, so this screen stays
                                        // open and the user can press pay again.
                                        showTipDialogNotitle("“学加加”想要打开\n“WeChat”", "打开", -1, "取消",-1,new ITipDialogListener() {
                                            @Override
                                            public void okDialog() {
                                                payWeixin();
                                            }
                                            @Override
                                            public void cancelDialog() {

                                            }
                                        });
                                    } else if (payId == 8) {    // 支付宝
                                        showTipDialogNotitle("“学加加”想要打开\n“支付宝”","打开", -1, "取消", -1, false,new ITipDialogListener() {
                                            @Override
                                            public void okDialog() {
                                                payAlipay();
                                            }

                                            @Override
                                            public void cancelDialog() {

                                            }
                                        });
                                    }
                                }
                            } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                                doTokenInvalid();
                            } else if (code != null && code.equals("1902")) {
                                showTipDialogOneBtn("库存不足，提交订单失败！", "知道了", -1, true);
                            }else if (code != null && code.equals("1901")) {
                                showTipDialogOneBtn("该商品已下架，提交订单失败！", "知道了", -1, true);
                            }else if (code != null && code.equals("1908")) {
                                showTipDialogOneBtn("学分不足，提交订单失败！", "知道了", -1, true);
                            }else if (code != null && code.equals("1909")) {
                                showTipDialogOneBtn("加币不足，提交订单失败！", "知道了", -1, true);
                            }else if (code != null && code.equals("1903")) {
                                showTipDialogNotitle("您还有该商品的未支付订单，请先支付，前往支付？", "确定", -1, "取消", -1, new ITipDialogListener() {
                                    @Override
                                    public void okDialog() {
                                        Intent intent = new Intent(PayProductActivity2.this, OrderListActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void cancelDialog() {

                                    }
                                });
                            } else {
                                // Codes 1905 and 1524 have no branch in this method and end up
                                // here with the generic failure toast.
                                Tools.showToast("提交订单失败！");
                            }
                        }
                        @Override
                        public void onFaile(String error) {
                            super.onFaile(error);
                            dismissProgressDialog();
                            // Shows the same failure toast as a refused order, after closing the
                            // progress dialog.
                            Tools.showToast("提交订单失败！");
                            Log.i("log", "error postOnlyPay====================" + error);
                        }
                    });
        }
    }

    /**
     * 微信支付
     */
    private void payWeixin() {
        // Copies the payment fields from the stored server reply into the request model that
        // WXPayUtil sends.
        WXPayModel wxModel = new WXPayModel();
        wxModel.setAppId(payProductData.getAppid());
        wxModel.setMchid(payProductData.getPartnerId());
        wxModel.setNonceStr(payProductData.getNonceStr());
        wxModel.setPackageStr(payProductData.getPackage());
        wxModel.setPaySign(payProductData.getSign());
        wxModel.setPrepayid(payProductData.getPrepayId());
        // Prefixing with "" turns the timestamp into a string, whatever type the getter returns.
        wxModel.setTimestamp("" + payProductData.getTimeStamp());
        // 注册支付通知
        WXPayEntryActivity.setOnPayResultListener(payResult);
        WXPayUtil.getInstance(this).sendPay(wxModel);
    }

    /**
     * Receives the WeChat result and follows the same three outcomes as the Alipay Handler:
     * success, failure or cancel.
     */
    private WXPayEntryActivity.IWXPayResult payResult = new WXPayEntryActivity.IWXPayResult() {

        /**
         * 支付成功
         */
        @Override
        public void paySuccess() {
            // The same steps as the Handler's 1001 case. CODE_GOOD_IMAGE equals "product_image",
            // so the success screen reads the image under the same key.
            Tools.showToastLong("支付成功");
            Intent intent = new Intent(PayProductActivity2.this, PaySuccessActivity.class);
            intent.putExtra("good_name", goodsName);
            intent.putExtra("order_sn", payProductData.getOrderSn());
            intent.putExtra("good_type", goodsType);
            intent.putExtra("shop", shop);
            intent.putExtra(CODE_GOOD_IMAGE, imageUrl);
            intent.putExtra("num", "" + goodsNum);
            intent.putExtra("product_price", "" + currentPrice);
            intent.putExtra("product_school", school);
            intent.putExtra("product_times", hours);
            intent.putExtra("isusebonus", isUseBonus);
            intent.putExtra("use_bonus", ""+usePrice);
            startActivity(intent);
            EventBusOrder eventBusOrder=new EventBusOrder();
            List<String> status=new ArrayList<>();
            status.add("all");
            status.add("1");
            status.add("2");
            eventBusOrder.setStatus(status);
            eventBusOrder.setType("order");
            //通知更新我的订单或者未支付的订单
            EventBus.getDefault().post(eventBusOrder);
            finish();
            //关闭确认订单
            AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
            AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
        }

        @Override
        public void payFail() {
            Log.i("log", "支付失败2===========================");
            // Failure uses the same single-button dialog as Alipay, which closes the whole order
            // flow.
            showTipDialog( "支付失败");
        }

        @Override
        public void payCancle() {
            Log.i("log", "支付取消2===========================");
            // Cancel points the user to the unpaid-order list, where cancelling the order returns
            // the credits.
            showTipDialog2("订单支付已取消，可在“我的待付款订单”取消订单，即可返还学分");
        }
    };

    /**
     * 支付宝
     */
    private void payAlipay() {
        // The result comes back as a Message to the handler field, which handles success, failure,
        // pending and cancel.
        String subject = "学加加商品支付宝支付";
        String body = goodsName;
        String orderId = payProductData.getOrderSn();
        // The amount charged comes from the server reply, not from currentPrice, so the server
        // sets the final fee.
        String payFee = payProductData.getTotalPrice();
        AlipayUtil.getInstance(this, handler).payOrder(subject, body, payFee, orderId, ""+payId,"");
    }

    /**
     * 加币支付成功后操作 跳转到支付成功界面
     */
    private void payJbSuccess() {
        // Same success steps as the WeChat and Alipay paths, except that it also passes pay_id to
        // the success screen.
        Tools.showToastLong("支付成功");
        Intent intent = new Intent(PayProductActivity2.this, PaySuccessActivity.class);
        intent.putExtra("good_name", goodsName);
        intent.putExtra("order_sn", payProductData.getOrderSn());
        intent.putExtra("good_type", goodsType);
        intent.putExtra("shop", shop);
        intent.putExtra(CODE_GOOD_IMAGE, imageUrl);
        intent.putExtra("num", "" + goodsNum);
        intent.putExtra("product_price", "" + currentPrice);
        intent.putExtra("product_school", school);
        intent.putExtra("product_times", hours);
        intent.putExtra("isusebonus", isUseBonus);
        intent.putExtra("use_bonus", ""+usePrice);
        // The only success path that sends the payment method id along.
        intent.putExtra("pay_id", ""+payId);
        startActivity(intent);
        EventBusOrder eventBusOrder=new EventBusOrder();
        List<String> status=new ArrayList<>();
        status.add("all");
        status.add("1");
        status.add("2");
        eventBusOrder.setStatus(status);
        eventBusOrder.setType("order");
        //通知更新我的订单或者未支付的订单
        EventBus.getDefault().post(eventBusOrder);
        finish();
        //关闭确认订单
        AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
        AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
    }

    /**
     * 失败提示
     * @param content
     */
    private void showTipDialog(String content){
        // One-button dialog. Its OK closes this screen and both confirm screens, and its cancel
        // callback does nothing.
        DialogUtils.showTipDialogOneBtn(this, content, "知道了", -1, false,false, new ITipDialogListener() {
            @Override
            public void okDialog() {
                finish();
                //关闭确认订单
                AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
                AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
            }

            @Override
            public void cancelDialog() {

            }
        });
    }

    private void showTipDialog2(String content){
        // Two-button dialog. Both choices close this screen and both confirm screens, and "前往"
        // opens the order list first.
        DialogUtils.showTipDialogTitle(this, content, "前往", -1, "取消", -1, false, false, new ITipDialogListener() {
            @Override
            public void okDialog() {
                Intent intent = new Intent(PayProductActivity2.this, OrderListActivity.class);
                startActivity(intent);
                finish();
                //关闭确认订单
                AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
                AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
            }

            @Override
            public void cancelDialog() {
                finish();
                //关闭确认订单
                AppManager.getInstance().finishActivity(SubmitOrderActivity.instance);
                AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
            }
        });
    }

    /**
     * One handler for every clickable view. xUtils wires it to the listed ids during
     * ViewUtils.inject.
     */
    @OnClick({R.id.relative_pay_weixin, R.id.relative_pay_alipay, R.id.tv_to_pay, R.id.tv_tip_add_address, R.id.linear_user_info
            ,R.id.relative_pay_jiabi, R.id.title_bar_left_iv})
    private void onclick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.linear_user_info:
                intent.setClass(PayProductActivity2.this, AddressChooseActivity.class);
                intent.putExtra("title", AddressChooseActivity.TITLE_CHOOSE);
                // The chosen address returns through onActivityResult with CODE_ADDRESS_CHOOSE.
                startActivityForResult(intent, CODE_ADDRESS_CHOOSE);
                break;
            case R.id.title_bar_left_iv:
                // The back button closes only this screen. The confirm screens stay open, unlike
                // after a payment result.
                finish();
                break;
            case R.id.relative_pay_weixin:
                payId = 7;
                iv_weixin.setImageResource(R.mipmap.icon_select);
                iv_alipay.setImageResource(R.mipmap.icon_select_not);
                // The label text is the same for both methods. Only payId and the tick icons
                // change.
                tv_price.setText("确认支付 ¥" + currentPrice+"+"+currentPriceXf+"学分");
                break;
            case R.id.relative_pay_alipay:
                payId = 8;
                iv_alipay.setImageResource(R.mipmap.icon_select);
                iv_weixin.setImageResource(R.mipmap.icon_select_not);
                tv_price.setText("确认支付 ¥" + currentPrice+"+"+currentPriceXf+"学分");
                break;
            case R.id.tv_to_pay:
                // Presses that ClickUtils.isFastClick reports as too fast are ignored, so one tap
                // cannot send two order requests.
                if(!ClickUtils.isFastClick()){
                    if(payId!=7&&payId!=8){
                        Tools.showToast("请先选择支付方式");
                        return;
                    }
                    String content="";
                    if(payId==7){
                        content="您将使用学分和微信购买该商品？";
                    }else if(payId==8){
                        content="您将使用学分和支付宝购买该商品？";
                    }
                    // The request is sent only after the user confirms in this dialog.
                    showTipDialogTitle(content,"确定", -1, "取消", -1, true, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            // 是否来自我的订单(0商品，1待支付订单)
                            if (from_order != null && from_order.equals("1")) {
                                // An existing order is paid again by its number. Any other
                                // from_order value, including null, creates a new order.
                                postOnlyPay();
                            } else {
                                postConfirmOrder();
                            }
                        }
                        @Override
                        public void cancelDialog() {

                        }
                    });
                }
                break;
            case R.id.tv_tip_add_address:
                // Opens the same picker as tapping the receiver row, for when no address is shown
                // yet.
                intent.setClass(PayProductActivity2.this, AddressChooseActivity.class);
                intent.putExtra("title", AddressChooseActivity.TITLE_CHOOSE);
                startActivityForResult(intent, CODE_ADDRESS_CHOOSE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous receiver details and views unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_ADDRESS_CHOOSE:
                    if (data != null) {
                        // The picker returns the address under "address_info", and a null value
                        // leaves everything as it was.
                        addressInfo = (AddressModel.AddressData.Address) data.getSerializableExtra("address_info");
                        if (addressInfo != null) {
                            tv_tip_add_address.setVisibility(View.GONE);
                            linear_user_info.setVisibility(View.VISIBLE);
                            userName = addressInfo.getUsername();
                            phone = addressInfo.getPhone();
                            // Joins province, city, district and street with spaces. For example,
                            // "A", "B", "C" and "D" give "A B C D", which postConfirmOrder later
                            // sends as "A/B/C/D".
                            address = addressInfo.getAddressName().getProvince().getProvinceName() + " " + addressInfo.getAddressName().getCity().getCityName() +
                                    " " + addressInfo.getAddressName().getDistrict().getDistrictName() + " " + addressInfo.getAddressName().getStreet().getStreetName();
                            tv_user_name.setText(userName);
                            tv_user_tell.setText(phone);
                            tv_user_address.setText(address);
                        }
                    }
                    break;
            }
        }
    }
}
