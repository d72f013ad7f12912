/*
 * Shows a confirmation screen for a competition sign-up and takes payment for it. Applicant
 * details and competition data arrive as Intent extras and are shown on screen. The user picks
 * coins (payId 1), WeChat Pay (4) or Alipay (5) and confirms, which sends the application to the
 * server. A 1200 reply fills payProductData, and payId then chooses the payment step: coins finish
 * at once, WeChat reports through the payResult listener, and Alipay reports through handler
 * messages. Every success path opens CompetSuccessActivity with the same extras and closes this
 * screen.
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
import android.widget.RelativeLayout;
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
import com.syderel.educate.firstpage.model.PayProductData;
import com.syderel.educate.mine.activity.RechargeActivity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.model.ActDetailModel;
import com.syderel.educate.utils.ClickUtils;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.wxapi.WXPayEntryActivity;
import com.syderel.educate.wxapi.WXPayModel;
import com.syderel.educate.wxapi.WXPayUtil;

import org.json.JSONObject;

public class PayCompetActivity extends BaseActivity {

    @ViewInject(R.id.filter_edit)
    private TextView title;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    //------------用户信息--------------
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_user_age)
    private TextView tv_user_age;
    @ViewInject(R.id.tv_user_phone)
    private TextView tv_user_tell;
    @ViewInject(R.id.tv_user_address)
    private TextView tv_user_address;
    //------------用户选择信息--------------
    @ViewInject(R.id.tv_product_name)
    private TextView tv_product_name;
    @ViewInject(R.id.tv_product_price)
    private TextView tv_product_price;
    @ViewInject(R.id.tv_product_type)
    private TextView tv_product_type;
    @ViewInject(R.id.iv_product)
    private ImageView iv_product;
    @ViewInject(R.id.tv_product_school)
    private TextView tv_product_school;

    //支付方式图标
    @ViewInject(R.id.iv_pay_jiabi)
    private ImageView iv_jiabi;
    @ViewInject(R.id.iv_pay_weixin)
    private ImageView iv_weixin;
    @ViewInject(R.id.iv_pay_alipay)
    private ImageView iv_alipay;

    //底部价格信息
    @ViewInject(R.id.tv_to_pay)
    private TextView tv_price;

    @ViewInject(R.id.tv_old_price)
    private TextView tv_old_price;

    @ViewInject(R.id.relative_pay_jiabi)
    private RelativeLayout relative_pay_jiabi;

    /**
     * Set only from the CODE_COMPET_INFO extra; it stays null when that extra is absent, so every
     * later read checks it for null.
     */
    private ActDetailModel.ActDetailData competDetailData; //用户报名信息（比赛数据）
    /**
     * Each string field starts as "" but can become null when init copies a missing extra or a
     * null getter result into it.
     */
    private String shop = "";
    private String user_id = "";
    private String token = "";

    private String applyName = "";
    private String applyAge = "";
    private String applyPhone = "";
    private String applyAddress = "";

    private String goodsId = "";
    private String goodsName = "";
    private String competCat = "";
    private String type = "";

    private String marketPrice = "";
    private String currentPrice = "";
    /**
     * Amount charged for WeChat or Alipay; it holds the same value as currentPrice.
     */
    private String totalPrice = "";
    /**
     * Amount charged and shown when coins are selected (payId 1).
     */
    private String totalPriceJB = "";
    private String imageUrl = "";

    /**
     * Payment method sent to the server and used to pick the payment step: 1 coins, 4 WeChat, 5
     * Alipay. It starts at 4, so WeChat is used unless the user taps another option.
     */
    private int payId = 4;
    private String school = "";

    /**
     * Filled from the "data" object of a 1200 reply. payWeixin, payAlipay and the three success
     * paths all read it, so none of them may run before that reply arrives.
     */
    private PayProductData payProductData; //支付数据
    private int remainBuyNum; //剩余可购买数量

    /**
     * Intent extra keys. init reads only CODE_APPLY_NAME, CODE_APPLY_AGE, CODE_APPLY_PHONE,
     * CODE_APPLY_ADDRESS and CODE_COMPET_INFO, and the success paths pass the four CODE_APPLY_
     * keys on.
     */
    public static final String CODE_GOOD_ID = "product_id";
    public static final String CODE_GOOD_NAME = "product_name";
    public static final String CODE_GOOD_PRICE = "product_price";
    public static final String CODE_GOOD_OLDPRICE = "product_oldprice";
    public static final String CODE_GOOD_IMAGE = "product_image";
    public static final String CODE_GOOD_SCHOOL = "product_school";
    public static final String CODE_REMAIN_BUYNUM = "remian_buy_num"; //剩余可购买数量
    public static final String CODE_ISDISCOUNT_BY_JB = "isdiscount_by_jb"; //是否可以使用加币抵价
    public static final String CODE_PAYPRICE_JB = "pay_price_jb"; //支付金额 (加币)
    public static final String CODE_PAYPRICE = "pay_price"; //支付金额
    public static final String CODE_ISREFUNDABLE = "isrefundable"; //是否可以退款
    public static final String CODE_ORDER_RECEIVE = "order_receive"; //收货地址
    public static final String CODE_APPLY_NAME = "apply_name"; //报名的申请人姓名
    public static final String CODE_APPLY_AGE = "apply_age"; //报名的申请人年龄
    public static final String CODE_APPLY_PHONE = "apply_phone"; //报名的申请人手机
    public static final String CODE_APPLY_ADDRESS = "apply_address"; //报名的申请人地址
    public static final String CODE_JB_PRICE = "jb_price"; //加币价格

    public static final String CODE_PAY_PRODUCT = "product_info"; // 支付订单信息
    public static final String CODE_MY_JIABI = "myjiabi";  //账户加币余额
    public static final String CODE_COMPET_INFO = "compet_info";//比赛详情信息
    public static final String CODE_SHOP = "shop";
    public static final int CODE_ADDRESS_CHOOSE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_compet);
        // Must run before init, because init writes to the injected views.
        ViewUtils.inject(this);
        setStatusBars();

        // Cached credentials are read here and read again in payCompet just before the request
        // goes out.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        init();
    }

    /**
     * Copies the launch extras into fields and fills the screen. The applicant labels join text to
     * the raw values, so a missing extra is shown as whatever null turns into when joined to a
     * string.
     */
    private void init() {
        title.setText("确认报名");
        Intent intent = getIntent();
        applyName = intent.getStringExtra(CODE_APPLY_NAME);
        applyAge = intent.getStringExtra(CODE_APPLY_AGE);
        applyPhone = intent.getStringExtra(CODE_APPLY_PHONE);
        applyAddress = intent.getStringExtra(CODE_APPLY_ADDRESS);
        competDetailData = (ActDetailModel.ActDetailData) intent.getSerializableExtra(CODE_COMPET_INFO);
        if (null != competDetailData) {
            shop = competDetailData.getShop();
            type = competDetailData.getType();
            goodsName = competDetailData.getGoodsName();
            goodsId = competDetailData.getGoodsId();
            currentPrice = competDetailData.getCurrentPrice();
            // Both prices come from getCurrentPrice. For example, a current price of "50" and a
            // coin price of "45" give a button label of "确认支付 ¥50" until the coin option is
            // tapped, and then "¥45".
            totalPrice = competDetailData.getCurrentPrice();
            totalPriceJB = competDetailData.getJiabiPrice();
            competCat = competDetailData.getCategory();
            // School and images are nested objects, so each is checked for null before its name or
            // URL is read; otherwise the field keeps "".
            if (null != competDetailData.getSchool())
                school = competDetailData.getSchool().getSchoolName();
            if (null != competDetailData.getImages())
                imageUrl = competDetailData.getImages().getImgUrl();
        }
        // The label uses totalPrice because payId starts at 4.
        tv_price.setText("确认支付 ¥" + totalPrice);
        tv_product_name.setText(goodsName);
        tv_product_price.setText("¥" + currentPrice);
        tv_product_type.setText(competCat);
        // The school line is made visible only when a name exists; otherwise the view keeps the
        // visibility set by the layout.
        if (!TextUtils.isEmpty(school)) {
            tv_product_school.setVisibility(View.VISIBLE);
            tv_product_school.setText(school);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtils.showImgSimple(this, imageUrl, iv_product);
        }
        tv_user_name.setText("姓名：" + applyName);
        tv_user_age.setText("年龄：" + applyAge + "岁");
        tv_user_tell.setText("手机号：" + applyPhone);
        tv_user_address.setText("联系地址：" + applyAddress);
        // Scrolls back to the top once the content has been filled in.
        scrollview.smoothScrollTo(0, 0);
    }

    /**
     * 购买比赛
     */
    private void payCompet() {
        // The token and user id are read again at submit time, so the request uses whatever is
        // cached at that moment.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        // With no token, doTokenInvalid runs and no request or progress dialog is started.
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            showProgressDialog();
            //判断如果使用加币支付则支付金额totalPriceJB
            String price = totalPrice;
            if (payId == 1) {
                price = totalPriceJB;
            }
            // The applicant fields go back to the server exactly as received. payId is sent as a
            // string, for example "4".
            ApiClient.competitionApply(this, user_id, token, goodsId, shop, type, applyName, applyAge, applyPhone, applyAddress, price, "" + payId, new MyJsonHttpResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // The progress dialog is closed before any branch runs, so no outcome leaves
                    // it on screen.
                    dismissProgressDialog();
                    Log.i("log", "response competitionApply====================" + response.optString("code"));
                    String code = response.optString("code");
                    // Success requires code "1200". If the reply has no data object, nothing
                    // happens beyond closing the dialog.
                    if (null != code && code.equals("1200")) { //提交订单成功
                        JSONObject data = response.optJSONObject("data");
                        if (null != data) {
                            // The reply is parsed with JsonUtil; a failed parse leaves
                            // payProductData null and skips the appId step below.
                            payProductData = JsonUtil.getObject(data.toString(), PayProductData.class);
                            //获取到支付参数，直接进行第三方支付
                            if (null != payProductData) {
                                //保存appId信息，为支付成功做准备
                                UserCache.getInstance(PayCompetActivity.this).putAppId(payProductData.getAppid());
                            }
                            //加币支付
                            if (payId == 1) {
                                // No third-party step is taken for coins: the 1200 reply alone
                                // counts as a finished payment.
                                payJbSuccess();
                            } else if (payId == 4) { //微信支付
                                payWeixin();
                            } else if (payId == 5) { //支付宝
                                payAlipay();
                            }
                        }
                    } else if (null != code && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) { // token过期
                        doTokenInvalid();
                    } else if (null != code && code.equals("1531")) {
                        DialogUtils.showTipDialogOneBtn(PayCompetActivity.this, "您已报名该比赛！", "知道了", -1, false);
                    } else if (null != code && code.equals("1403")) {
                        DialogUtils.showTipDialogOneBtn(PayCompetActivity.this, "报名年龄不满足该比赛的年龄要求！", "知道了", -1, false);
                    } else if (null != code && code.equals("1504")) {
                        DialogUtils.showTipDialogOneBtn(PayCompetActivity.this, "报名已结束！", "知道了", -1, false);
                    } else if (null != code && code.equals("1909")) { //加币余额不足
                        showTipDialogNotitle("加币不足，提交订单失败！是否前往充值？", "确定", -1, "取消", -1, new ITipDialogListener() {
                            @Override
                            public void okDialog() {
                                Intent intent = new Intent(PayCompetActivity.this, RechargeActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void cancelDialog() {

                            }
                        });
                    } else {
                        // Every other code, including an empty one from optString, ends here with
                        // a generic failure toast.
                        Tools.showToast("报名失败！");
                    }
                }

                @Override
                public void onFaile(String error) {
                    super.onFaile(error);
                    dismissProgressDialog();
                    Tools.showToast("报名失败！");
                    Log.i("log", "error competitionApply====================" + error);
                }
            });
        }
    }

    /**
     * 微信支付
     */
    private void payWeixin() {
        // Copies the server's prepay fields into the WeChat model, turning the timestamp into a
        // string by concatenation.
        WXPayModel wxModel = new WXPayModel();
        wxModel.setAppId(payProductData.getAppid());
        wxModel.setMchid(payProductData.getPartnerId());
        wxModel.setNonceStr(payProductData.getNonceStr());
        wxModel.setPackageStr(payProductData.getPackage());
        wxModel.setPaySign(payProductData.getSign());
        wxModel.setPrepayid(payProductData.getPrepayId());
        wxModel.setTimestamp("" + payProductData.getTimeStamp());
        // The result listener is registered on WXPayEntryActivity before the payment is sent, so
        // the outcome reaches payResult.
        WXPayEntryActivity.setOnPayResultListener(payResult);
        WXPayUtil.getInstance(this).sendPay(wxModel);
    }

    /**
     * 微信支付回调
     */
    private WXPayEntryActivity.IWXPayResult payResult = new WXPayEntryActivity.IWXPayResult() {
        @Override
        public void paySuccess() {
            Tools.showToastLong("支付成功");
            Intent intent = new Intent(PayCompetActivity.this, CompetSuccessActivity.class);
            // Reads payProductData, so it relies on the earlier 1200 reply having been parsed.
            intent.putExtra("applicationId", payProductData.getApplicationId());
            intent.putExtra("good_type", type);
            intent.putExtra("shop", shop);
            if (null != competDetailData) {
                intent.putExtra("compet_data", competDetailData);
            }
            intent.putExtra(CODE_APPLY_NAME, applyName);
            intent.putExtra(CODE_APPLY_AGE, applyAge);
            intent.putExtra(CODE_APPLY_PHONE, applyPhone);
            intent.putExtra(CODE_APPLY_ADDRESS, applyAddress);
            startActivity(intent);
            // Closing here keeps the user from going back to a screen for an order that is already
            // paid.
            finish();
        }

        @Override
        public void payFail() {
            Log.i("log", "支付失败2===========================");
            DialogUtils.showTipDialogOneBtn(PayCompetActivity.this, "支付失败", "知道了", -1, false);
        }

        @Override
        public void payCancle() {
            // A cancel only logs, which leaves the screen open so the user can tap pay again.
            Log.i("log", "支付取消2===========================");
        }

    };

    /**
     * 支付宝支付
     */
    private void payAlipay() {
        // The order number and the amount come from the server reply, not from the locally stored
        // prices.
        String subject = "学加加商品支付宝支付";
        String body = goodsName;
        String orderId = payProductData.getOrderSn();
        String payFee = payProductData.getTotalPrice();
        // handler is passed in so the Alipay result comes back as a message on this activity's
        // Handler.
        AlipayUtil.getInstance(this, handler).payOrder(subject, body, payFee, orderId, "" + payId, "");
    }

    /**
     * Maps the Alipay result codes to outcomes: 1001 success, 1002 failure, 1003 still being
     * confirmed. Any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1001:
                    // 支付成功
                    Tools.showToastLong("支付成功");
                    Intent intent = new Intent(PayCompetActivity.this, CompetSuccessActivity.class);
                    intent.putExtra("applicationId", payProductData.getApplicationId());
                    intent.putExtra("good_type", type);
                    intent.putExtra("shop", shop);
                    if (null != competDetailData) {
                        intent.putExtra("compet_data", competDetailData);
                    }
                    intent.putExtra(CODE_APPLY_NAME, applyName);
                    intent.putExtra(CODE_APPLY_AGE, applyAge);
                    intent.putExtra(CODE_APPLY_PHONE, applyPhone);
                    intent.putExtra(CODE_APPLY_ADDRESS, applyAddress);
                    startActivity(intent);
                    finish();
                    break;
                case 1002:
                    // 支付失败
                    DialogUtils.showTipDialogOneBtn(PayCompetActivity.this, "支付失败", "知道了", -1, false);
                    break;
                case 1003:
                    // A pending result only shows a toast; the screen stays open and no success
                    // screen is opened.
                    Tools.showToastLong("支付结果确认中");
                    break;
            }
        }
    };

    /**
     * 加币支付成功跳转
     */
    private void payJbSuccess() {
        Tools.showToastLong("支付成功");
        Intent intent = new Intent(PayCompetActivity.this, CompetSuccessActivity.class);
        intent.putExtra("applicationId", payProductData.getApplicationId());
        intent.putExtra("good_type", type);
        intent.putExtra("shop", shop);
        if (null != competDetailData) {
            intent.putExtra("compet_data", competDetailData);
        }
        intent.putExtra(CODE_APPLY_NAME, applyName);
        intent.putExtra(CODE_APPLY_AGE, applyAge);
        intent.putExtra(CODE_APPLY_PHONE, applyPhone);
        intent.putExtra(CODE_APPLY_ADDRESS, applyAddress);
        startActivity(intent);
        finish();
    }

    /**
     * xUtils routes clicks on the listed ids to this method; an id with no case here falls through
     * to default and does nothing.
     */
    @OnClick({R.id.relative_pay_jiabi, R.id.relative_pay_weixin, R.id.relative_pay_alipay,
            R.id.tv_to_pay, R.id.relative_order_address, R.id.title_bar_left_iv})
    private void onclick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.relative_pay_jiabi: //选择加币
                // Each payment option sets payId, marks its own icon as selected and clears the
                // other two, so only one option is shown as selected at a time.
                payId = 1;
                iv_jiabi.setImageResource(R.mipmap.icon_select);
                iv_alipay.setImageResource(R.mipmap.icon_select_not);
                iv_weixin.setImageResource(R.mipmap.icon_select_not);
                // The label changes only when the coin price is not empty; otherwise it keeps the
                // amount shown before.
                if (!TextUtils.isEmpty(totalPriceJB)) {
                    tv_price.setText("确认支付 ¥" + totalPriceJB);
                }
                break;
            case R.id.relative_pay_weixin: //选择微信
                payId = 4;
                iv_weixin.setImageResource(R.mipmap.icon_select);
                iv_alipay.setImageResource(R.mipmap.icon_select_not);
                iv_jiabi.setImageResource(R.mipmap.icon_select_not);
                if (!TextUtils.isEmpty(totalPrice)) {
                    tv_price.setText("确认支付 ¥" + totalPrice);
                }
                break;
            case R.id.relative_pay_alipay: // 选择支付宝
                payId = 5;
                iv_alipay.setImageResource(R.mipmap.icon_select);
                iv_weixin.setImageResource(R.mipmap.icon_select_not);
                iv_jiabi.setImageResource(R.mipmap.icon_select_not);
                if (!TextUtils.isEmpty(totalPrice)) {
                    tv_price.setText("确认支付 ¥" + totalPrice);
                }
                break;
            case R.id.tv_to_pay:
                // isFastClick drops rapid repeat taps so that a double tap does not send two
                // applications.
                if (!ClickUtils.isFastClick()) {
                    if (payId == 1 || payId == 4 || payId == 5) {
                        if (payId == 1) {
                            // A coin payment needs an extra confirmation before payCompet runs;
                            // WeChat and Alipay submit at once.
                            showTipDialogNotitle("您将使用充值的加币购买该商品？", "确定", -1, "取消", -1, new ITipDialogListener() {
                                @Override
                                public void okDialog() {
                                    payCompet();
                                }

                                @Override
                                public void cancelDialog() {

                                }
                            });
                        } else {
                            payCompet();
                        }
                    } else {
                        Tools.showToast("请先选择支付方式");
                    }
                }
                break;
            case R.id.title_bar_left_iv:
                // The back arrow closes the screen without sending anything.
                finish();
                break;
            default:
                break;
        }
    }

}
