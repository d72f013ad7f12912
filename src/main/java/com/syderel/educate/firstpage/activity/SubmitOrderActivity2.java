/*
 * Shows an order confirmation screen for a product priced in credits (学分) and hands the final
 * order on to PayIntegralActivity. onCreate injects views, registers for EventBus and calls init,
 * which copies the launching Intent's extras into fields, then initData fills the views from them.
 * The quantity buttons and the bonus toggle all go through countPrice, which recomputes the totals
 * and the bonus deduction kept in fields. Submitting re-checks login and the purchase limit, then
 * forwards those fields as extras. A "type_submit_bonus_change" EventBus event reloads the credit
 * balance and reruns initData.
 */
package com.syderel.educate.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.mine.activity.ChangePhoneActivity;
import com.syderel.educate.mine.model.OrderListModel;
import com.syderel.educate.utils.ClickUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.Tools;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SubmitOrderActivity2 extends BaseActivity{

    public static final int CODE_ADDRESS_CHOOSE = 1001;
    /**
     * Request code for ChangePhoneActivity; onActivityResult matches on it to update the shown
     * phone.
     */
    public static final int CODE_CHANGE_PHONE = 1002;
    /**
     * CODE_FREIGHT and CODE_HAS_FREIGHT are extra keys that init reads from the launching Intent.
     */
    public static final String CODE_FREIGHT = "freight";
    public static final String CODE_GOOD_ID = "good_id";
    public static final String CODE_HAS_FREIGHT = "hasfreight";
    private boolean hasFreight = false;
    @ViewInject(R.id.scrollview)private ScrollView scrollview;
    private int remainBuyNum;
    @ViewInject(R.id.tv_tell)private TextView tv_tell;
    @ViewInject(R.id.tv_price)private TextView tv_price1;
    @ViewInject(R.id.tv_pay_price)private TextView tv_pay_price;
    @ViewInject(R.id.tv_count)private TextView tv_count;
    @ViewInject(R.id.iv_product)private ImageView iv_product;
    @ViewInject(R.id.tv_product_name)private TextView tv_product_name;
    @ViewInject(R.id.tv_product_price)private TextView tv_product_price;
    @ViewInject(R.id.tv_product_school)private TextView tv_product_school;
    @ViewInject(R.id.tv_product_times)private TextView tv_product_times;
    @ViewInject(R.id.tv_old_price)private TextView tv_old_price;
    /**
     * Quantity ordered. It starts at 1; tv_minus keeps it at least 1 and tv_add keeps it at most
     * the cached remaining purchase count.
     */
    private int num = 1;
    private String phone = "";
    @ViewInject(R.id.tv_freight)private TextView tv_freight;
    @ViewInject(R.id.relative_freight)private RelativeLayout relative_freight;
    @ViewInject(R.id.filter_edit)private TextView title;
    /**
     * Stays 0 when no freight extra is given, so countPrice then adds nothing for shipping.
     */
    private double freightPrice = 0;
    private OrderListModel.OrderListData.Order.Receive orderReceive;
    private String isOrder="";
    private String orderSn="";
    private String shop="";
    /**
     * Set in onCreate and cleared in onDestroy while it still refers to that instance.
     */
    public static SubmitOrderActivity2 instance;
    private String goodsId="";
    private String goodsName="";
    private String goodsType="";
    private String integralGoodsType="";
    private String goodsNum="";
    /**
     * price is the per-unit credit price, totalPrice is price times num, and payPrice is
     * totalPrice plus freightPrice, each rounded to two decimals.
     */
    private double price,totalPrice,payPrice;
    private String marketPrice="";
    private String freight="";
    private String imageUrl="";
    private String isRefundable="";
    private DecimalFormat decimalFormat;
    @ViewInject(R.id.tv_not_refundable)private TextView tv_not_refundable;
    private String school="";
    private String hours="";
    @ViewInject(R.id.view02)private View view02;
    private String isBonus="";
    /**
     * Toggled by iv_isuse_bonus; countPrice computes a deduction only while this is true.
     */
    private boolean isUseBonus = false;
    private String remainBonus="";
    private String useBonus="";
    private String integralPrice="";
    private String totalIntegral="";
    private double useBonuspPayPrice,usePrice;//使用奖学金之后的金额、抵扣掉的金额
    @ViewInject(R.id.iv_isuse_bonus)private ImageView iv_isuse_bonus;
    @ViewInject(R.id.tv_bonus_money)private TextView tv_bonus_money;
    @ViewInject(R.id.linear_bonus)private LinearLayout linear_bonus;
    @ViewInject(R.id.tv_total_jb_jf)private TextView tv_total_jb_jf;
    @ViewInject(R.id.tv_add)private TextView tv_add;
    @ViewInject(R.id.tv_minus)private TextView tv_minus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        ViewUtils.inject(this);
        // Registration is needed for onEventMainThread to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setStatusBars();
        instance = this;
        // A fixed US locale keeps '.' as the decimal separator, so Double.parseDouble can read
        // back what this format writes in any device locale.
        decimalFormat=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        init();
    }

    //初始化界面
    private void init(){
        title.setText("提交订单");
        Intent intent=getIntent();
        // Missing extras come back as null or false here; initData guards most of these strings
        // with TextUtils.isEmpty before using them.
        hasFreight=intent.getBooleanExtra(CODE_HAS_FREIGHT,false);
        integralPrice = intent.getStringExtra("integral_price");//价格
        totalIntegral = intent.getStringExtra("myintegral");
        freight=intent.getStringExtra(CODE_FREIGHT);
        orderReceive = (OrderListModel.OrderListData.Order.Receive)intent.getSerializableExtra("order_receive");
        isOrder=intent.getStringExtra("from_order");
        orderSn=intent.getStringExtra("order_sn");
        shop=intent.getStringExtra("shop");
        imageUrl=intent.getStringExtra("product_image");
        goodsName=intent.getStringExtra("product_name");
        goodsId=intent.getStringExtra("product_id");
        goodsType=getIntent().getStringExtra("good_type");
        integralGoodsType=getIntent().getStringExtra("good_goodstype");
        marketPrice=intent.getStringExtra("product_oldprice");
        isRefundable=intent.getStringExtra("isrefundable");
        school=intent.getStringExtra("product_school");
        hours=intent.getStringExtra("product_times");
        isBonus = intent.getStringExtra("isbonus");
        remainBonus = intent.getStringExtra("bonus_money");
        useBonus = intent.getStringExtra("use_bonus");//可使用的奖学金
        initData();
    }

    /** 接收EventBus使用 */
    public void onEventMainThread(String type) {
        Log.i("log", "接收到EventBus          submitorderactivity");
        // Only this event string triggers a refresh; any other string is ignored. The refresh
        // takes the balance from UserCache rather than from the Intent.
        switch (type) {
            case "type_submit_bonus_change": // 奖学金变动
                Log.i("log", "收到EventBus 重新设置页面数据");
                totalIntegral = UserCache.getInstance(this).getTotalIntegral();
                initData();
                break;
        }
    }

    /**
     * Renders all fields onto the views. Prices are recomputed only when an integral_price extra
     * is present.
     */
    private void initData(){

        if (!TextUtils.isEmpty(totalIntegral)){
            tv_total_jb_jf.setVisibility(View.VISIBLE);
            tv_total_jb_jf.setText("我的当前学分：" + totalIntegral);
        }

        if ("1".equals(isRefundable)) {
            tv_not_refundable.setVisibility(View.GONE);
        }else{
            tv_not_refundable.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(integralPrice)){
            price=Double.parseDouble(integralPrice);
            // Rounding via format and parse: price 12.5 with num 3 formats as "37.50" and parses
            // back to 37.5. The view then shows "37.5学分", because a double is concatenated, not
            // the formatted string.
            totalPrice=Double.parseDouble(decimalFormat.format(price * num));
            if (!TextUtils.isEmpty(freight)) {
                double doubleFreight = Double.parseDouble(freight);
                freightPrice=Double.parseDouble(decimalFormat.format(doubleFreight));
                tv_freight.setText(freightPrice + "学分");
                // With freight "5", payPrice becomes 37.5 + 5.0 = 42.5.
                payPrice=Double.parseDouble(decimalFormat.format(totalPrice+freightPrice));
            }else {
                payPrice = totalPrice;
            }
            tv_product_price.setText(integralPrice + "学分");
            tv_price1.setText(totalPrice + "学分");
            tv_pay_price.setText(payPrice + "学分");

        }

        if (goodsName!=null) {
            tv_product_name.setText(goodsName);
        }
        tv_count.setText(num+"");
        if (!TextUtils.isEmpty(school)) {
            tv_product_school.setVisibility(View.VISIBLE);
            tv_product_school.setText(school);
        }
        if (!TextUtils.isEmpty(hours)) {
            tv_product_times.setVisibility(View.VISIBLE);
            tv_product_times.setText(hours+"课时");
        }
        GlideUtils.showImgSimple(this, imageUrl, iv_product);
        // The freight row is shown only when the hasfreight extra was true, even if a freight
        // amount was supplied.
        if (hasFreight) {
            relative_freight.setVisibility(View.VISIBLE);
        }else{
            relative_freight.setVisibility(View.GONE);
        }


        // Resets the scroll position to the top each time the data is rendered again.
        scrollview.smoothScrollTo(0,0);
    }

    /**
     * xUtils binds these view ids to this method during ViewUtils.inject in onCreate.
     */
    @OnClick({R.id.relative_tell,R.id.title_bar_left_iv,R.id.tv_minus,R.id.tv_add,R.id.tv_submit_order,R.id.iv_isuse_bonus})
    private void onclick(View v){

        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                finish();

                break;
            case R.id.relative_tell:
                intent.setClass(this, ChangePhoneActivity.class);
                intent.putExtra("phone",tv_tell.getText().toString());
                startActivityForResult(intent,CODE_CHANGE_PHONE);
                break;

            case R.id.iv_isuse_bonus:

                // The toggle does nothing unless the remaining bonus parses to a value above zero.
                if (Double.parseDouble(remainBonus) > 0){
                    // countPrice reads isUseBonus and recomputes the bonus deduction and the
                    // price after it.
                    if (isUseBonus){
                        isUseBonus = false;
                        iv_isuse_bonus.setImageResource(R.mipmap.icon_bonus_select_not);
                        countPrice();
                    }else {
                        isUseBonus = true;
                        iv_isuse_bonus.setImageResource(R.mipmap.icon_bonus_select);
                        countPrice();
                    }
                }
                break;
            case R.id.tv_minus:
                if (num > 1) {
                    num--;
                    countPrice();
                }else{
                    Tools.showToast("最低是一件哦");
                }
                break;
            case R.id.tv_add:
                remainBuyNum = UserCache.getInstance(this).getRemainBuyNum();
                // Adding is allowed only while num is below the limit. With a limit of 3, num 2
                // can step to 3, but num 3 shows the limit dialog.
                if (remainBuyNum <= num){
                    showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
                }else {
                    num++;
                    countPrice();
                }
                break;

            case R.id.tv_submit_order: //提交页面

                // Drops rapid repeated taps so the payment screen is not opened twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                /*未登录显示提示给登录界面*/
                String token = UserCache.getInstance(this).getToken();
                // An empty cached token means the user is not logged in; doTokenInvalid handles
                // that and no order is sent.
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                    return;
                }
                // The limit is read from UserCache again at submit time, so a change since the
                // quantity was chosen is still enforced.
                remainBuyNum = UserCache.getInstance(this).getRemainBuyNum();
                if (remainBuyNum < num){
                    showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);

                }else {
                    // pay_price carries the total including freight before any bonus.
                    // use_bonus_payprice and use_bonus are both 0 unless the bonus toggle is on.
                    intent.setClass(this, PayIntegralActivity.class);
                    intent.putExtra("order_receive",orderReceive);
                    intent.putExtra("from_order",isOrder);
                    intent.putExtra("order_sn",orderSn);
                    intent.putExtra("shop",shop);
                    intent.putExtra("product_image", imageUrl);
                    intent.putExtra("num", num + "");
                    intent.putExtra("product_name", goodsName);
                    intent.putExtra("product_id", goodsId);
                    intent.putExtra("good_type", goodsType);
                    intent.putExtra("good_goodstype", integralGoodsType);
                    intent.putExtra("product_price", integralPrice);
                    intent.putExtra("product_oldprice", marketPrice);
                    intent.putExtra("pay_price", payPrice + "");
                    intent.putExtra("product_school", school);
                    intent.putExtra("product_times", hours);
                    intent.putExtra("isbonus", isBonus);//是否可使用奖学金
                    intent.putExtra("isusebonus",isUseBonus);//是否使用奖学金
                    intent.putExtra("use_bonus_payprice", useBonuspPayPrice + "");//使用奖学金之后的价格
                    intent.putExtra("use_bonus", usePrice + "");//可用奖学金金额
                    startActivity(intent);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Recomputes the totals from price, num and freightPrice, updates the count and price views,
     * and derives the bonus deduction from the final payPrice.
     */
    private void countPrice(){
        totalPrice = Double.parseDouble(decimalFormat.format(price * num));
        payPrice = Double.parseDouble(decimalFormat.format(totalPrice + freightPrice));
        tv_count.setText(num + "");

        tv_price1.setText(totalPrice + "学分");
        tv_pay_price.setText(payPrice + "学分");
        if (isUseBonus) {
            // The deduction cannot exceed the amount due. With payPrice 42.5 and a usable bonus of
            // 6, usePrice is 6 and useBonuspPayPrice is 36.5; with a usable bonus of 50, usePrice
            // is 42.5 and the remainder is 0.
            usePrice = Math.min(bonusCanReduceMoney(), payPrice);
            useBonuspPayPrice = Double.parseDouble(decimalFormat.format(payPrice - usePrice));
        } else {
            usePrice = 0;
            useBonuspPayPrice = 0;
        }
    }

    /**
     *  奖学金可抵扣金额
     * @return
     */
    private double bonusCanReduceMoney(){
        // Returns the smaller of the remaining bonus and the per-product cap, where a cap of 0
        // means no cap.
        double canReduceMoney;//可抵扣金额
        double dbRemainBonus = 0; //剩余奖学金
        // An empty remainBonus counts as 0.
        if (!TextUtils.isEmpty(remainBonus)){
            dbRemainBonus = Double.parseDouble(remainBonus);

        }
        double dbUseBonus = Double.parseDouble(useBonus);
        // Examples: remaining 10 with cap 0 gives 10; remaining 10 with cap 6 gives 6; remaining 4
        // with cap 6 gives 4.
        if (dbUseBonus == 0){
            canReduceMoney = dbRemainBonus;
        }else {
            if (dbRemainBonus >= dbUseBonus){
                canReduceMoney = dbUseBonus;
            }else {
                canReduceMoney = dbRemainBonus;
            }
        }
        return canReduceMoney;
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent data) {
        super.onActivityResult(arg0, arg1, data);
        // Only the request code is checked. For CODE_CHANGE_PHONE, any non-null data Intent
        // replaces the stored and shown phone with its "phone" extra.
        switch (arg0) {
            case CODE_CHANGE_PHONE:
                if (data!=null) {
                    phone=data.getStringExtra("phone");
                    tv_tell.setText(phone);

                }
                break;
            default:
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still showing so it does not outlive the activity.
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        // Clears the static reference only if it still points to this activity, so a newer
        // instance set in its own onCreate is kept.
        if (instance == this) {
            instance = null;
        }
    }


}
