/*
 * Checkout screen for a group-buy item: it shows the product, team size and price passed in as
 * Intent extras, lets the user pick WeChat Pay or Alipay and a delivery address, and then submits
 * to the server through ApiClient. Two entry paths share the same UI. When the extra from_order is
 * "1" the order already exists and only payment is requested through postOnlyPay; otherwise
 * postConfirmOrder creates the order with the address and lowers a purchase quota kept in
 * UserCache. Both requests store the returned PayProductData in a field and, after a confirmation
 * dialog, pass it to the WeChat or Alipay helper. The payment result comes back through the
 * WXPayEntryActivity listener or through the Handler given to AlipayUtil, and on success both open
 * GroupWaitingActivity, post an EventBusOrder and close this screen.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.alipay.AlipayUtil;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.model.EventBusOrder;
import com.syderel.educate.firstpage.model.PayProductData;
import com.syderel.educate.mine.activity.AddressChooseActivity;
import com.syderel.educate.mine.activity.GroupWaitingActivity;
import com.syderel.educate.mine.model.AddressModel;
import com.syderel.educate.mine.model.Images;
import com.syderel.educate.mine.model.Mytuan;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.ClickUtils;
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
 * Views are bound by xUtils annotations, so ViewUtils.inject must run in onCreate before any view
 * field is read. The plain String fields hold the order state that is sent to ApiClient; they
 * start as empty strings but can become null once init copies in Intent extras that are missing.
 */
public class PayGroupActivity extends BaseActivity {
    /**
     * Payment parameters from the last successful order or pay response. payWeixin reads it
     * without a null check, so it must be set before the WeChat dialog's OK button is pressed; the
     * success paths read it with null checks.
     */
    private PayProductData payProductData;
    /**
     * Filled from the Intent in init, but postConfirmOrder overwrites it from UserCache before it
     * checks it, so the cached value is the one that decides whether an order may be placed.
     */
    private int remainBuyNum;
    /**
     * Delivery record of an existing order, present only on the from_order path; init copies its
     * name, mobile and address into the userName, phone and address fields.
     */
    private Mytuan.Receive orderReceive;

    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;

    @ViewInject(R.id.filter_edit)
    private TextView title;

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

    @ViewInject(R.id.tv_tuan_detail)
    private TextView tv_tuan_detail;

    @ViewInject(R.id.tv_product_count)
    private TextView tv_product_count;

    @ViewInject(R.id.tv_product_price)
    private TextView tv_product_price;

    @ViewInject(R.id.tv_tip_add_address)
    private TextView tv_tip_add_address;

    @ViewInject(R.id.linear_user_info)
    private LinearLayout linear_user_info;

    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;

    @ViewInject(R.id.tv_user_tell)
    private TextView tv_user_tell;

    @ViewInject(R.id.tv_user_address)
    private TextView tv_user_address;

    /**
     * "1" means the screen was opened for an order that already exists, so tv_to_pay only pays for
     * it; any other value, including null, creates a new order first.
     */
    private String from_order = "";
    private String orderSn = "";
    private String teamSign = "";
    private String teamNum = "";
    private String shop = "";
    private String user_id = "";
    private String token = "";
    private String userName = "";
    private String phone = "";
    private String address = "";
    /**
     * leaveMsg and shippingId are not sent by either request shown here.
     */
    private String leaveMsg = "1";
    private String shippingId = "27";
    private int payId = 4;  //4,微信    5,支付宝   1,加币
    private String goodsId = "";
    private String goodsName = "";
    /**
     * Quantity per order, fixed at "1"; after a successful confirm it is subtracted from the
     * cached quota.
     */
    private String goodsNum = "1";
    private String goodsNote = "";
    private String marketPrice = "";
    private String currentPrice = "";
    /**
     * Amount shown on the pay button and sent to both requests as the total; init only displays it
     * when it is non-empty.
     */
    private String totalPrice = "";
    private String imageUrl = "";

    /**
     * Intent extra keys that callers use to pass product, team and order data in; init reads each
     * key once.
     */
    public static final String CODE_GOOD_ID = "product_id";
    public static final String CODE_GOOD_IMAGE = "product_image";
    public static final String CODE_GOOD_PRICE = "product_price";
    public static final String CODE_GOOD_OLDPRICE = "product_oldprice";
    public static final String CODE_GOOD_NAME = "product_name";
    public static final String CODE_NOTE = "note";
    public static final String CODE_PAYPRICE = "pay_price";
    public static final String CODE_ISFROM_ORDER = "from_order";
    public static final String CODE_ORDER_SN = "order_sn";
    public static final String CODE_SHOP = "shop";
    public static final String CODE_NUM = "num";
    public static final String CODE_TEAM_SIGN = "team_sign";
    public static final String CODE_TEAM_NUM = "team_num";
    public static final String CODE_REMAIN_BUYNUM = "remian_buy_num";
    public static final String CODE_ORDER_RECEIVE = "order_receive";

    /**
     * Request code for the address picker, checked in onActivityResult. The Handler also has a
     * message code 1001, but that is a separate channel and the two never meet.
     */
    public static final int CODE_ADDRESS_CHOOSE = 1001;

    /**
     * setContentView and injection must come before init, because init writes into the injected
     * TextViews and ImageViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_group);
        ViewUtils.inject(this);
        setStatusBars();
        // Token and user id are read here for the login check in init and are read again before
        // each request, so a login made later is picked up.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        init();
    }

    /**
     * Copies every extra into fields and fills in only the views whose value is non-empty, so a
     * missing extra keeps the layout's default text instead of showing "null".
     */
    private void init() {
        title.setText("参与拼团");
        Intent intent = getIntent();
        // A Mytuan.Receive is expected only from the order screen; for a new order it is null and
        // the address has to come from the picker.
        orderReceive = (Mytuan.Receive) intent.getSerializableExtra(CODE_ORDER_RECEIVE);
        remainBuyNum = intent.getIntExtra(CODE_REMAIN_BUYNUM,0);
        from_order = intent.getStringExtra(CODE_ISFROM_ORDER);
        orderSn = intent.getStringExtra(CODE_ORDER_SN);
        shop = intent.getStringExtra(CODE_SHOP);
        teamSign = intent.getStringExtra(CODE_TEAM_SIGN);
        teamNum = intent.getStringExtra(CODE_TEAM_NUM);

        imageUrl = intent.getStringExtra(CODE_GOOD_IMAGE);
        goodsName = intent.getStringExtra(CODE_GOOD_NAME);
        goodsId = intent.getStringExtra(CODE_GOOD_ID);
        marketPrice = intent.getStringExtra(CODE_GOOD_OLDPRICE);
        currentPrice = intent.getStringExtra(CODE_GOOD_PRICE);
        goodsNote = intent.getStringExtra(CODE_NOTE);
        totalPrice = intent.getStringExtra(CODE_PAYPRICE);

        if (!TextUtils.isEmpty(totalPrice)) {
            tv_price.setText("确认支付 ¥" + totalPrice);
            tv_product_price.setText("¥" + totalPrice);
        }
        if (!TextUtils.isEmpty(teamNum)) {
            tv_product_count.setText(teamNum + "人团");
        }
        if (!TextUtils.isEmpty(goodsNote)) {
            tv_tuan_detail.setText(goodsNote);
        }
        if (!TextUtils.isEmpty(goodsName)) {
            tv_product_name.setText(goodsName);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtils.showImgSimple(this, imageUrl, iv_product);
        }

        // On the existing-order path the stored address uses "/" between its parts and is turned
        // into spaces for display, for example "P/C/D/S" becomes "P C D S"; postConfirmOrder
        // changes it back before sending.
        if (from_order != null && from_order.equals("1")) { //订单界面过来的
            if (orderReceive != null) {
                userName = orderReceive.getConsignee();
                phone = orderReceive.getMobile();
                if (orderReceive.getAddress() != null) {
                    address = orderReceive.getAddress().replaceAll("/", " ");
                }
            }
        } else {
            // A new order needs a logged-in user, so a missing token sends the user to the
            // token-invalid handling right away; the existing-order path checks this only when
            // paying.
            if (StringUtils.isEmpty(token)) {
                doTokenInvalid();
            }
        }
        // Scrolls back to the top after the content has been filled in.
        scrollview.smoothScrollTo(0, 0);
    }

    /**
     * 确认订单并且获取支付信息
     */
    private void postConfirmOrder() {
        // Creates the group order on the server and gets the payment parameters back in the same
        // response. The token is read again so a login done after init is used; an empty token
        // stops here before any network call.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            // The quota comes from UserCache, not from the Intent value. At 0 the user only sees
            // the purchase-limit dialog and nothing is sent; any other value, including a negative
            // one, lets the request go out.
            remainBuyNum = UserCache.getInstance(this).getRemainBuyNum();
            if (remainBuyNum == 0) {
                showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
            } else {
                showProgressDialog();
                // The server takes the address with "/" between its parts, so the spaces added for
                // display are replaced in the field itself. For example "P C D S" becomes
                // "P/C/D/S". A retry changes nothing more because no spaces are left.
                if (address != null) {
                    address = address.replaceAll(" ", "/");
                }
                //确认订单
                ApiClient.postGroupOrder(this, payId + "", teamSign, teamNum, shop, user_id, goodsId, goodsName,
                        goodsNum, marketPrice, currentPrice, totalPrice, userName, phone, address, token,
                        new MyJsonHttpResponseHandler(this) {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // The progress dialog is closed first on both the success and the
                                // failure callback, so every server code below runs with it
                                // already gone.
                                super.onSuccess(response);
                                dismissProgressDialog();
                                Log.i("log", "response confirmorder group====================" + response.toString());
                                // "1200" is the only success code. 1701, 1702 and 1703 all lead to
                                // token-invalid handling, and 1902, 1905, 1901 and 1909 each show
                                // their own dialog (stock, purchase limit, off shelf, coin
                                // balance); any other code shows a generic failure toast.
                                String code = response.optString("code");
                                if (code != null && code.equals("1200")) {
                                    JSONObject data = response.optJSONObject("data");
                                    if (data != null) {
                                        // The data object is parsed into PayProductData. If
                                        // parsing returns null, the success toast, the quota
                                        // update and the pay dialog still run, but payWeixin would
                                        // then have no data to read.
                                        payProductData = JsonUtil.getObject(data.toString(), PayProductData.class);
                                        if (payProductData != null) {
                                            // The app id is cached in UserCache as well as kept in
                                            // the field, so code outside this activity can read
                                            // the one used for this payment.
                                            UserCache.getInstance(PayGroupActivity.this).putAppId(payProductData.getAppid());
                                        }
                                        Tools.showToast("提交订单成功！");
                                        //记录购买额
                                        if (!TextUtils.isEmpty(goodsNum)) {
                                            // The quota is lowered as soon as the order is
                                            // accepted, before payment happens. For example, a
                                            // cached quota of 3 with goodsNum "1" stores 2. A
                                            // non-numeric goodsNum would make Integer.parseInt
                                            // throw here.
                                            remainBuyNum = remainBuyNum - Integer.parseInt(goodsNum);
                                            UserCache.getInstance(PayGroupActivity.this).putRemainBuyNum(remainBuyNum);
                                        }

                                        // Payment starts only after the user confirms the dialog;
                                        // if they cancel, the order stays created but unpaid and
                                        // nothing else runs.
                                        if (payId == 4) { //微信支付
                                            showTipDialogNotitle("“学加加”想要打开\n“WeChat”", "打开", -1, "取消", -1, new ITipDialogListener() {
                                                @Override
                                                public void okDialog() {
                                                    payWeixin();
                                                }

                                                @Override
                                                public void cancelDialog() {

                                                }
                                            });
                                        } else if (payId == 5) {  //支付宝支付
                                            showTipDialogNotitle("“学加加”想要打开\n“支付宝”", "打开", -1, "取消", -1, new ITipDialogListener() {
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
                                    // Any of the three token error codes is handled the same way
                                    // as a missing local token.
                                    doTokenInvalid();
                                } else if (code != null && code.equals("1902")) {
                                    showTipDialogOneBtn("库存不足，提交订单失败！", "知道了", -1, true);
                                } else if (code != null && code.equals("1905")) {
                                    // Shows the same purchase-limit dialog that the local quota
                                    // check shows, for when the server refuses first.
                                    showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
                                } else if (code != null && code.equals("1901")) {
                                    showTipDialogOneBtn("该商品已下架，提交订单失败！", "知道了", -1, true);
                                } else if (code != null && code.equals("1909")) {
                                    showTipDialogOneBtn("加币不足，提交订单失败！", "知道了", -1, true);
                                } else {
                                    Tools.showToast("提交订单失败！");
                                }
                            }

                            @Override
                            public void onFaile(String error) {
                                super.onFaile(error);
                                dismissProgressDialog();
                                Tools.showToast("提交订单失败！");
                                Log.i("log", "error confirmorder group====================" + error);
                            }
                        });
            }
        }
    }

    /**
     * 只支付
     */
    private void postOnlyPay() {
        // Pays for an order that already exists, identified by orderSn. No address, goods fields
        // or quota check are sent, and the cached quota is not changed on success.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            // Logs the identifiers sent to the pay request, to help when matching it with the
            // server side.
            Log.i("log", "shop============" + shop);
            Log.i("log", "user_id============" + user_id);
            Log.i("log", "orderSn============" + orderSn);
            Log.i("log", "teamSign============" + teamSign);
            showProgressDialog();
            // Same response contract as postGroupOrder except code 1905, which is not handled here
            // and so falls through to the generic failure toast.
            ApiClient.postGroupOnlyPay(this, payId + "", teamSign, shop, user_id, orderSn, totalPrice, token, new MyJsonHttpResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dismissProgressDialog();
                    Log.i("log", "response postGroupOnlyPay====================" + response.toString());
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // Replaces any earlier PayProductData, so the payment always uses the
                            // parameters from this latest response.
                            payProductData = JsonUtil.getObject(data.toString(), PayProductData.class);
                            if (payProductData != null) {
                                UserCache.getInstance(PayGroupActivity.this).putAppId(payProductData.getAppid());
                            }

                            // Same confirmation flow as in postConfirmOrder: the pay helper runs
                            // only when the user taps OK in the dialog.
                            if (payId == 4) { //微信支付
                                showTipDialogNotitle("“学加加”想要打开\n“WeChat”", "打开", -1, "取消", -1, new ITipDialogListener() {
                                    @Override
                                    public void okDialog() {
                                        payWeixin();
                                    }

                                    @Override
                                    public void cancelDialog() {

                                    }
                                });
                            } else if (payId == 5) {  //支付宝支付
                                showTipDialogNotitle("“学加加”想要打开\n“支付宝”", "打开", -1, "取消", -1, new ITipDialogListener() {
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
                        // Token error codes are handled the same way as a missing local token.
                        doTokenInvalid();
                    } else if (code != null && code.equals("1902")) {
                        showTipDialogOneBtn("库存不足，提交订单失败！", "知道了", -1, true);
                    } else if (code != null && code.equals("1901")) {
                        showTipDialogOneBtn("该商品已下架，提交订单失败！", "知道了", -1, true);
                    } else if (code != null && code.equals("1909")) {
                        showTipDialogOneBtn("加币不足，提交订单失败！", "知道了", -1, true);
                    } else {
                        Tools.showToast("提交订单失败！");
                    }
                }

                @Override
                public void onFaile(String error) {
                    super.onFaile(error);
                    dismissProgressDialog();
                    Tools.showToast("提交订单失败！");
                    Log.i("log", "error postGroupOnlyPay====================" + error);
                }
            });
        }
    }

    /**
     * 微信支付
     */
    private void payWeixin() {
        // Copies the server's prepay fields one to one into the model the WeChat helper sends. The
        // sign comes from the server and is not computed here.
        WXPayModel wxModel = new WXPayModel();
        wxModel.setAppId(payProductData.getAppid());
        wxModel.setMchid(payProductData.getPartnerId());
        wxModel.setNonceStr(payProductData.getNonceStr());
        wxModel.setPackageStr(payProductData.getPackage());
        wxModel.setPaySign(payProductData.getSign());
        wxModel.setPrepayid(payProductData.getPrepayId());
        // The timestamp is turned into a string by concatenating it with an empty string.
        wxModel.setTimestamp(payProductData.getTimeStamp() + "");

        Log.i("log", "payProductData.getAppid()============" + payProductData.getAppid());
        Log.i("log", "payProductData.getPartnerId()============" + payProductData.getPartnerId());
        Log.i("log", "payProductData.getNonceStr()============" + payProductData.getNonceStr());
        Log.i("log", "payProductData.getPackage()============" + payProductData.getPackage());
        Log.i("log", "payProductData.getSign()============" + payProductData.getSign());
        Log.i("log", "payProductData.getPrepayId()============" + payProductData.getPrepayId());
        Log.i("log", "payProductData.getTimeStamp()============" + payProductData.getTimeStamp());
        // The listener has to be set before sendPay, so that the result coming back through
        // WXPayEntryActivity reaches payResult in this activity.
        WXPayEntryActivity.setOnPayResultListener(payResult);
        WXPayUtil.getInstance(this).sendPay(wxModel);
    }

    /**
     * 支付宝支付
     */
    private void payAlipay() {
        // The Alipay result comes back as a Message to handler, with what set to 1001 to 1004,
        // rather than through a callback object.
        AlipayUtil util = AlipayUtil.getInstance(this, handler);
        util.payOrder("购买活动（订单标题）", "活动内容（订单内容）", "0.01", "4523365544", payId+"", "");
    }

    /**
     * Gets the Alipay outcome posted to the thread this Handler was created on. Only code 1001
     * leaves the screen; codes 1002 to 1004 only show a toast, and any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success: builds the group summary that GroupWaitingActivity shows, using the
                // fields of this checkout and the order number from the last response when there
                // is one.
                case 1001:
                    Tools.showToastLong("支付成功");
                    //跳转至支付成功
                    Mytuan orderData = new Mytuan();
                    if (payProductData != null) {
                        orderData.setOrderSn(payProductData.getOrderSn());
                    }
                    orderData.setShop(shop);
                    orderData.setGoodsName(goodsName);
                    orderData.setGoodsId(goodsId);
                    orderData.setTeamNum(teamNum);
                    orderData.setTeamPrice(totalPrice);
                    // The payer fills one place in the team, so the number still missing is the
                    // team size minus one; for example teamNum "3" gives 2. A non-numeric teamNum
                    // would make parseInt throw here.
                    if (!TextUtils.isEmpty(teamNum)) {
                        orderData.setTeamLackNum(Integer.parseInt(teamNum) - 1);
                    }
                    Images images = new Images();
                    images.setImgUrl(imageUrl);
                    orderData.setImages(images);

                    // order_sn is added only when PayProductData exists, while goodsId and the
                    // summary object are always added.
                    Intent intent = new Intent(PayGroupActivity.this, GroupWaitingActivity.class);
                    if (payProductData != null) {
                        intent.putExtra("order_sn", payProductData.getOrderSn());
                    }
                    intent.putExtra("goodsId", goodsId);
                    intent.putExtra("orders", orderData);
                    startActivity(intent);

                    // Posts on the default EventBus an event of type group_order that lists the
                    // statuses "all", "0" and "1", for subscribers that show group orders with
                    // those statuses.
                    EventBusOrder eventBusOrder = new EventBusOrder();
                    List<String> status = new ArrayList<String>();
                    status.add("all");
                    status.add("0");
                    status.add("1");
                    eventBusOrder.setStatus(status);
                    eventBusOrder.setType("group_order");
                    EventBus.getDefault().post(eventBusOrder);
                    // The activity finishes after starting the next screen, so going back from
                    // GroupWaitingActivity skips this checkout.
                    finish();
                    break;
                // Failure, pending and cancel only show a toast; the user stays here and can tap
                // the pay button again.
                case 1002:
                    Tools.showToastLong("支付失败");
                    break;
                case 1003:
                    Tools.showToastLong("支付结果确认中");
                    break;
                case 1004:
                    Tools.showToastLong("支付取消");
                    break;
            }
        }
    };

    /**
     * WeChat Pay callback, registered in payWeixin. paySuccess does the same steps as the
     * Handler's 1001 case, so a change to the success flow has to be made in both places.
     */
    private WXPayEntryActivity.IWXPayResult payResult = new WXPayEntryActivity.IWXPayResult() {
        @Override
        public void paySuccess() {
            Tools.showToastLong("支付成功");
            //跳转至支付成功
            Mytuan orderData = new Mytuan();
            if (payProductData != null) {
                orderData.setOrderSn(payProductData.getOrderSn());
            }

            orderData.setShop(shop);
            orderData.setGoodsName(goodsName);
            orderData.setGoodsId(goodsId);
            orderData.setTeamNum(teamNum);
            orderData.setTeamPrice(totalPrice);
            // The payer fills one place, so missing = teamNum - 1; for example "5" gives 4.
            if (!TextUtils.isEmpty(teamNum)) {
                orderData.setTeamLackNum(Integer.parseInt(teamNum) - 1);
            }
            Images images = new Images();
            images.setImgUrl(imageUrl);
            orderData.setImages(images);

            Intent intent = new Intent(PayGroupActivity.this, GroupWaitingActivity.class);
            if (payProductData != null) {
                intent.putExtra("order_sn", payProductData.getOrderSn());
            }
            intent.putExtra("goodsId", goodsId);
            intent.putExtra("orders", orderData);
            startActivity(intent);

            EventBusOrder eventBusOrder = new EventBusOrder();
            List<String> status = new ArrayList<String>();
            status.add("all");
            status.add("0");
            status.add("1");
            eventBusOrder.setStatus(status);
            eventBusOrder.setType("group_order");
            EventBus.getDefault().post(eventBusOrder);
            finish();
        }

        @Override
        public void payFail() {
            Tools.showToastLong("支付失败");
        }

        @Override
        public void payCancle() {
            Tools.showToastLong("支付取消");
        }
    };

    /**
     * One click handler for every bound view, registered through the xUtils OnClick annotation.
     */
    @OnClick({R.id.title_bar_left_iv, R.id.tv_tip_add_address, R.id.relative_pay_weixin, R.id.relative_pay_alipay, R.id.tv_to_pay, R.id.linear_user_info, R.id.linear_product})
    private void onclick(View view) {
        // A shared Intent is built here, but only the two address-picker cases use it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.title_bar_left_iv:
                finish();
                break;
            case R.id.relative_pay_weixin:
                // Choosing a method sets payId and swaps the two check icons so exactly one is
                // shown as selected.
                payId = 4;
                iv_weixin.setImageResource(R.mipmap.icon_select);
                iv_alipay.setImageResource(R.mipmap.icon_select_not);
                break;
            case R.id.relative_pay_alipay:
                payId = 5;
                iv_alipay.setImageResource(R.mipmap.icon_select);
                iv_weixin.setImageResource(R.mipmap.icon_select_not);
                break;
            // The address row and the "add address" hint both open the same picker for a result;
            // onActivityResult then handles it.
            case R.id.linear_user_info:
                intent.setClass(this, AddressChooseActivity.class);
                intent.putExtra("title", AddressChooseActivity.TITLE_CHOOSE);
                startActivityForResult(intent, CODE_ADDRESS_CHOOSE);
                break;
            case R.id.tv_tip_add_address:
                intent.setClass(this, AddressChooseActivity.class);
                intent.putExtra("title", AddressChooseActivity.TITLE_CHOOSE);
                startActivityForResult(intent, CODE_ADDRESS_CHOOSE);
                break;
            case R.id.tv_to_pay:
                // The pay action runs only when ClickUtils.isFastClick() returns false.
                if (!ClickUtils.isFastClick()) {
                    // Only ids 1, 4 and 5 are accepted. Id 1 asks for confirmation first; 4 and 5
                    // go straight to the request, and their own dialog comes after the server
                    // replies.
                    if (payId != 1 && payId != 4 && payId != 5) {
                        Tools.showToast("请先选择支付方式");
                    } else {
                        if (payId == 1) {  //加币支付
                            showTipDialogNotitle("是否使用加币支付？", "确定", -1, "取消", -1, new ITipDialogListener() {
                                @Override
                                public void okDialog() {
                                    // The from_order value decides between paying for the existing
                                    // order and creating a new one, the same check used in init.
                                    if (from_order != null && from_order.equals("1")) { //订单过来的
                                        postOnlyPay();
                                    } else {
                                        postConfirmOrder();
                                    }
                                }

                                @Override
                                public void cancelDialog() {

                                }
                            });
                        } else {
                            // Same choice as in the coin branch: "1" pays the existing order, and
                            // any other value creates a new one.
                            if (from_order != null && from_order.equals("1")) { //订单过来的
                                postOnlyPay();
                            } else {
                                postConfirmOrder();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 选择收货地址的结果：显示并随订单提交
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for CODE_ADDRESS_CHOOSE that carries data is used; if the picker is
        // cancelled, the previous address stays.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CODE_ADDRESS_CHOOSE && data != null) {
            AddressModel.AddressData.Address addressInfo = (AddressModel.AddressData.Address) data
                    .getSerializableExtra("address_info");
            if (addressInfo != null) {
                // Hides the hint and shows the address row, so from now on the row is what opens
                // the picker again.
                tv_tip_add_address.setVisibility(View.GONE);
                linear_user_info.setVisibility(View.VISIBLE);
                userName = addressInfo.getUsername();
                phone = addressInfo.getPhone();
                // Joins province, city, district and street with spaces for display;
                // postConfirmOrder later replaces the spaces with "/". A null part anywhere in the
                // chain would throw here.
                address = addressInfo.getAddressName().getProvince().getProvinceName()
                        + " " + addressInfo.getAddressName().getCity().getCityName()
                        + " " + addressInfo.getAddressName().getDistrict().getDistrictName()
                        + " " + addressInfo.getAddressName().getStreet().getStreetName();
                tv_user_name.setText(userName);
                tv_user_tell.setText(phone);
                tv_user_address.setText(address);
            }
        }
    }
}
