/*
 * Shows the confirmation screen for exchanging a product for study credits, lets the user pick a
 * delivery address, and submits the exchange order to the server. onCreate reads the cached token
 * and user id, then init fills the views from the launching Intent's extras. The address row and
 * the add-address tip both open AddressChooseActivity for a result, and onActivityResult stores
 * the chosen name, phone and space-joined address in fields. The pay button passes a fast-click
 * check and a token check, then asks for confirmation before integralOrder posts those fields. A
 * 1200 reply leads to payIntegralSuccess, which opens PaySuccessActivity and closes this screen.
 */
package com.syderel.educate.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.syderel.educate.base.AppManager;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.model.PayProductData;
import com.syderel.educate.mine.activity.AddressChooseActivity;
import com.syderel.educate.mine.activity.OrderIntegralActivity;
import com.syderel.educate.mine.model.AddressDefault;
import com.syderel.educate.mine.model.AddressModel;
import com.syderel.educate.mine.model.OrderListModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.PaySuccessActivity;
import com.syderel.educate.utils.ClickUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class PayIntegralActivity extends BaseActivity{

    @ViewInject(R.id.tv_to_pay)
    private TextView tv_price;
    @ViewInject(R.id.filter_edit)
    private TextView title;
    @ViewInject(R.id.iv_product)
    private ImageView iv_product;
    @ViewInject(R.id.iv_pay_integral)
    private ImageView iv_integral;
    @ViewInject(R.id.tv_product_price)
    private TextView tv_product_price;
    @ViewInject(R.id.tv_product_name)
    private TextView tv_product_name;
    @ViewInject(R.id.tv_product_school)
    private TextView tv_product_school;
    @ViewInject(R.id.tv_product_times)
    private TextView tv_product_times;
    @ViewInject(R.id.tv_old_price)
    private TextView tv_old_price;
    @ViewInject(R.id.tv_discount)
    private TextView tv_discount;
    @ViewInject(R.id.tv_product_count)
    private TextView tv_product_count;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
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


    private String orderSn = "";
    private String isTeam = "0";

    private String shop = "";
    private String user_id = "";
    private String token = "";
    /**
     * userName, phone and address stay empty until onActivityResult fills them from a chosen
     * address, and integralOrder sends whatever they hold at that moment.
     */
    private String userName = "";
    private String phone = "";
    private String address = "";
    private String goodsId = "";
    private String goodsName = "";
    private String goodsNum = "";
    private String goodsType = "";
    private String integralGoodsType = "";
    private String marketPrice = "";
    private String currentPrice = "";
    private String totalPrice = "";
    private String imageUrl = "";

    /**
     * Nothing in this class changes this value, so the pay button always takes the case-6 credit
     * exchange branch; any other value would only show the choose-payment-method toast.
     */
    private int payId = 6;//6：学分兑换

    private String school = "";
    private String hours = "";

    private String isBonus = "";//是否可以用礼券购买

    /**
     * isUseBonus and usePrice come from extras in init: they decide whether tv_discount shows a
     * coupon deduction and are forwarded unchanged to PaySuccessActivity.
     */
    private boolean isUseBonus = false;
    private String useBonuspPayPrice = "";
    private String useBonuspPayPriceJB = "";
    private String usePrice = "";

    private int remainBuyNum;

    /**
     * Request code used by both address entry points when starting AddressChooseActivity, and
     * checked again in onActivityResult.
     */
    public static final int CODE_ADDRESS_CHOOSE = 1001;
    /**
     * Extra keys a caller must use for init to find its values; "good_type" and "good_goodstype"
     * are read with literal keys instead.
     */
    public static final String CODE_SHOP = "shop";
    public static final String CODE_NUM = "num";
    public static final String CODE_GOOD_ID = "product_id";
    public static final String CODE_GOOD_NAME = "product_name";
    public static final String CODE_GOOD_OLDPRICE = "product_oldprice";
    public static final String CODE_GOOD_PRICE = "product_price";
    public static final String CODE_GOOD_IMAGE = "product_image";
    public static final String CODE_GOOD_SCHOOL = "product_school";
    public static final String CODE_GOOD_TIMES = "product_times";
    public static final String CODE_ISFROM_ORDER = "from_order";
    public static final String CODE_ISDISCOUNT_BY_JB = "isdiscount_by_jb";
    public static final String CODE_PAY_PRODUCT = "product_info";
    public static final String CODE_USE_BONUS = "use_bonus";//使用礼券抵现金
    public static final String CODE_USE_BONUS_JB="use_bonus_jb";//使用礼券金币
    public static final String CODE_USEBONUS_PAYPRICE="use_bonus_payprice";//使用礼券抵扣后所要支现金
    public static final String CODE_USEBONUS_PAYPRICE_JB="use_bonus_payprice_jb";//使用礼券抵扣后所要支金币
    public static final String CODE_BONUS_MONEY="bonus_money";
    public static final String CODE_PAYPRICE_JB="pay_price_jb";
    public static final String CODE_PAYPRICE="pay_price";
    public static final String CODE_ISXFGOOD="isxfgood";
    public static final String CODE_JB_PRICE="jb_price";
    public static final String CODE_INTEGRAL_PRICE="integral_price";
    public static final String CODE_ISREFUNDABLE = "isrefundable";
    public static final String CODE_ISBONUS = "isbonus";
    public static final String CODE_ISUSEBONUS = "isusebonus";
    public static final String CODE_REMAIN_BUYNUM = "remian_buy_num";
    public static final String CODE_ORDER_RECEIVE = "order_receive";
    public static final String CODE_ORDER_SN="order_sn";

    private OrderListModel.OrderListData.Order.Receive orderReceive;

    /**
     * Assigned only when a 1200 reply carries a data object, and read by payIntegralSuccess for
     * the order number.
     */
    private PayProductData payProductData;//支付时返回信息

    private AddressModel.AddressData.Address addressInfo;
    private AddressDefault addressDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_integral);
        // Must run after setContentView so the @ViewInject fields resolve and the @OnClick handler
        // is bound; init writes to those views straight away.
        ViewUtils.inject(this);
        setStatusBars();
        // Token and user id are read before init, because init calls doTokenInvalid when the token
        // is empty.
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        init();
    }

    private void init(){
        title.setText("支付订单");
        Intent intent=getIntent();
        // A missing extra comes back as null, and TextUtils.isEmpty treats null as empty, so each
        // view below is only set when its value was actually passed.
        orderReceive = (OrderListModel.OrderListData.Order.Receive) intent.getSerializableExtra(PayIntegralActivity.CODE_ORDER_RECEIVE);
        orderSn = intent.getStringExtra(PayIntegralActivity.CODE_ORDER_SN);
        shop = intent.getStringExtra(PayIntegralActivity.CODE_SHOP);
        imageUrl=intent.getStringExtra(PayIntegralActivity.CODE_GOOD_IMAGE);
        goodsName=intent.getStringExtra(PayIntegralActivity.CODE_GOOD_NAME);
        goodsId=intent.getStringExtra(PayIntegralActivity.CODE_GOOD_ID);
        goodsType=intent.getStringExtra("good_type");
        integralGoodsType = getIntent().getStringExtra("good_goodstype");
        Log.i("log", "goodsType===============" + goodsType);
        marketPrice=intent.getStringExtra(PayIntegralActivity.CODE_GOOD_OLDPRICE);
        currentPrice=intent.getStringExtra(PayIntegralActivity.CODE_GOOD_PRICE);
        goodsNum=intent.getStringExtra(PayIntegralActivity.CODE_NUM);
        totalPrice=intent.getStringExtra(PayIntegralActivity.CODE_PAYPRICE);

        school=intent.getStringExtra(PayIntegralActivity.CODE_GOOD_SCHOOL);
        hours=intent.getStringExtra(PayIntegralActivity.CODE_GOOD_TIMES);
        isBonus = intent.getStringExtra(PayIntegralActivity.CODE_ISBONUS);

        usePrice=intent.getStringExtra(PayIntegralActivity.CODE_USE_BONUS);
        isUseBonus=intent.getBooleanExtra(PayIntegralActivity.CODE_ISUSEBONUS, false);

        if(!TextUtils.isEmpty(totalPrice)) {
            // For example, totalPrice "200" gives a button text of "确认支付 200".
            tv_price.setText("确认支付 " + totalPrice);
        }
        if(!TextUtils.isEmpty(goodsNum)){
            tv_product_count.setText("x"+goodsNum);
        }
        if(!TextUtils.isEmpty(goodsName)){
            tv_product_name.setText(goodsName);
        }
        if(!TextUtils.isEmpty(currentPrice)){
            tv_product_price.setText(""+currentPrice);
        }
        if(!TextUtils.isEmpty(school)){
            tv_product_school.setVisibility(View.VISIBLE);
            tv_product_school.setText(school);
        }
        if(!TextUtils.isEmpty(hours)){
            tv_product_times.setVisibility(View.VISIBLE);
            // For example, hours "12" is shown as "12课时".
            tv_product_times.setText(hours+"课时");
        }

        if(isUseBonus){
            tv_discount.setVisibility(View.VISIBLE);
            // For example, usePrice "5" is shown as "礼券抵扣5元"; without the flag the view is hidden
            // entirely.
            tv_discount.setText("礼券抵扣"+ usePrice+"元");
        }else{
            tv_discount.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(imageUrl)){
            GlideUtils.showImgSimple(this, imageUrl, iv_product);
        }
        if(StringUtils.isEmpty(token)){
            doTokenInvalid();
        }
        //滚动到最上面，防止出现默认滑动到下面的情况
        scrollview.smoothScrollTo(0, 0);
    }

    /**
     * 兑换商品
     */
    private void integralOrder(){
        // The progress dialog opened here is dismissed first thing in both the success and the
        // failure callback.
        showProgressDialog();
        // Refills the token and user id from UserCache if either is empty, so the request carries
        // the current session.
        if (TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        // The address is stored space-joined, so "A B C D" is sent as "A/B/C/D"; replaceAll also
        // converts any space inside a single name.
        if(address != null){
            address = address.replaceAll(" ", "/");
        }
        // Arguments are positional: user, token, goods id, count, shop, goods type, total price,
        // then the receiver's name, phone and address.
        ApiClient.orderIntegralGood(this, user_id, token, goodsId, goodsNum, shop,goodsType,totalPrice ,userName, phone, address, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response orderIntegralGood===================="+response.toString());
                // optString returns an empty string for a missing key, which falls to the final
                // toast. Code 1200 is success; 1701 to 1703 hand off to doTokenInvalid. 1902,
                // 1908, 1905, 1901 and 1524 each show a one-button tip, with the last argument
                // true for stock, off-shelf and coupon balance and false for credits and purchase
                // limit. 1903 offers a jump to the order list.
                String code=response.optString("code");
                if(code!=null&&code.equals("1200")){
                    // A 1200 reply without a data object only dismisses the dialog and leaves the
                    // screen as it is.
                    JSONObject data=response.optJSONObject("data");
                    if(data!=null){
                        payProductData = JsonUtil.getObject(data.toString(),PayProductData.class);
                        // Broadcasts the plain string "type_bonus_change" on the default EventBus
                        // before navigating, so String-event subscribers elsewhere can react to
                        // the changed balance.
                        EventBus.getDefault().post("type_bonus_change");
                        payIntegralSuccess();
                    }
                }else if(code!=null&&(code.equals("1701") || code.equals("1703") || code.equals("1702") )){
                    doTokenInvalid();//token失效
                }else if(code!=null&&code.equals("1902")){
                    //库存不足!
                    showTipDialogOneBtn("库存不足，兑换失败！","知道了",-1,true);
                }else if(code!=null&&code.equals("1908")){
                    //学分不足
                    showTipDialogOneBtn("学分不足！兑换失败！","知道了",-1,false);
                }else if(code!=null&&code.equals("1905")){
                    //购买超过限制数量
                    showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy),"知道了",-1,false);
                }else if(code!=null&&code.equals("1901")){
                    //商品已下架
                    showTipDialogOneBtn("该商品已下架，兑换失败！","知道了",-1,true);
                }else if(code!=null&&code.equals("1524")){
                    //礼券余额不足！
                    showTipDialogOneBtn("礼券余额不足，兑换失败！","知道了",-1,true);
                }else if(code!=null&&code.equals("1903")){
                    //还有该商品的未支付订单
                    showTipDialogNotitle("您还有该商品的未支付订单，请先支付，前往支付？","确定",-1,"取消",-1,new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            // Passes the same goods-type extra this screen received on to
                            // OrderIntegralActivity, so it can open the unpaid order.
                            Intent intent = new Intent(PayIntegralActivity.this, OrderIntegralActivity.class);
                            intent.putExtra("good_goodstype", integralGoodsType);
                            startActivity(intent);
                        }
                        @Override
                        public void cancelDialog() {
                        }
                    });
                }else{
                    // Any code not matched above, including an empty one, ends with this generic
                    // failure toast.
                    Tools.showToast("兑换失败！");
                }

            }
            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // A failed request, as opposed to an error code, only dismisses the dialog and
                // shows a submit-failed toast.
                dismissProgressDialog();
                Tools.showToast("提交订单失败！");
                Log.i("log", "error orderIntegralGood===================="+error);
            }
        });
    }

    /**
     *  学分兑换成功
     */
    private void payIntegralSuccess() {
        Tools.showToastLong("兑换成功");
        Intent intent = new Intent(PayIntegralActivity.this,PaySuccessActivity.class);
        intent.putExtra("good_name", goodsName);
        // Safe to dereference here because the only caller checks that data was present before
        // building payProductData.
        intent.putExtra("order_sn", payProductData.getOrderSn());
        intent.putExtra("good_type", goodsType);
        intent.putExtra("good_goodstype", integralGoodsType);

        // These extras repeat the display values init received so the success screen can show the
        // same product summary.
        intent.putExtra("shop", shop);
        intent.putExtra("product_image",imageUrl);
        intent.putExtra("num",""+goodsNum);
        intent.putExtra("product_price",""+currentPrice);
        intent.putExtra("product_school",school);
        intent.putExtra("product_times",hours);
        intent.putExtra("isusebonus",isUseBonus);
        intent.putExtra("use_bonus",""+usePrice);
        // Sent as the string "6" although payId is an int field.
        intent.putExtra("pay_id","6");

        startActivity(intent);
        // Finishes this screen, then asks AppManager to finish the static SubmitOrderActivity2
        // instance as well.
        finish();
        AppManager.getInstance().finishActivity(SubmitOrderActivity2.instance);
    }

    /**
     * Bound through xUtils when ViewUtils.inject runs in onCreate; one handler serves every listed
     * view and dispatches on its id.
     */
    @OnClick({R.id.title_bar_left_iv, R.id.tv_tip_add_address, R.id.relative_pay_integral, R.id.tv_to_pay, R.id.linear_user_info, R.id.linear_product})
    private void onclick(View view){
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.title_bar_left_iv:
                finish();
                break;
            // Opens the address picker; its reply arrives in onActivityResult under
            // CODE_ADDRESS_CHOOSE.
            case R.id.linear_user_info://选择地址
                intent.setClass(PayIntegralActivity.this, AddressChooseActivity.class);
                intent.putExtra("title",AddressChooseActivity.TITLE_CHOOSE);
                startActivityForResult(intent,CODE_ADDRESS_CHOOSE);
                break;
            case R.id.tv_to_pay:
                // When isFastClick reports a repeat tap, the empty branch ignores it, so one burst
                // of taps cannot open several confirmation dialogs.
                if (ClickUtils.isFastClick()) {
                } else {
                    switch (payId) {
                        case 6:
                            // 学分兑换
                            token = UserCache.getInstance(this).getToken();
                            if (StringUtils.isEmpty(token)) {
                                doTokenInvalid();
                                // This break leaves only the inner payId switch; the outer break
                                // then ends the click.
                                break;
                            } else {
                                // integralOrder runs only when the user confirms; cancel does
                                // nothing.
                                showTipDialogNotitle("是否使用学分兑换？", "确定", -1, "取消", -1,new ITipDialogListener() {
                                    @Override
                                    public void okDialog() {
                                        integralOrder();
                                    }
                                    @Override
                                    public void cancelDialog() {
                                    }
                                });
                            }
                            break;
                        default:
                            Tools.showToast("请先选择支付方式");
                            break;
                    }
                }
                break;
                // Same picker launch as the user-info row, used while no address has been chosen
                // yet.
                case R.id.tv_tip_add_address://添加地址
                    intent.setClass(PayIntegralActivity.this, AddressChooseActivity.class);
                    intent.putExtra("title",AddressChooseActivity.TITLE_CHOOSE);
                    startActivityForResult(intent,CODE_ADDRESS_CHOOSE);
                    break;
        }


    }

    /**
     * 选择收货地址的结果：显示并随订单提交
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so a cancelled picker or a different request code keeps
        // any address already shown.
        if (resultCode == RESULT_OK && requestCode == CODE_ADDRESS_CHOOSE && data != null) {
            // The key "address_info" must match what the address picker puts in its result.
            addressInfo = (AddressModel.AddressData.Address) data.getSerializableExtra("address_info");
            if (addressInfo != null) {
                // Hides the add-address tip and shows the filled address block in its place.
                tv_tip_add_address.setVisibility(View.GONE);
                linear_user_info.setVisibility(View.VISIBLE);
                userName = addressInfo.getUsername();
                phone = addressInfo.getPhone();
                // The four levels are joined with single spaces, for example "P C D S", which
                // integralOrder later turns into "P/C/D/S".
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
