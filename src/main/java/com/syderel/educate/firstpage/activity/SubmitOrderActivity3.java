/*
 * Shows an order-confirmation screen for one product and hands the chosen purchase to
 * PayProductActivity2. init copies Intent extras into string fields, initData parses them into
 * cash and JB unit prices, freight and voucher visibility, and countPrice recomputes both price
 * lines whenever quantity or voucher choice changes. These steps share state through fields: price
 * and priceJB are unit prices, num is the quantity, freightPrice is added to both lines, and
 * usePrice, useBonuspPayPrice and their JB pair hold voucher results that the submit click
 * forwards. A static instance points at the live screen, and an EventBus string
 * "type_submit_bonus_change" turns the voucher off, reloads its balance and redraws.
 */
package com.syderel.educate.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class SubmitOrderActivity3 extends BaseActivity {

    /**
     * Set from the CODE_HAS_FREIGHT extra and only decides whether relative_freight is shown;
     * freightPrice is still added to the pay totals whenever the freight extra is non-empty.
     */
    private boolean hasFreight=false; //是否显示运费
    /**
     * Purchase quantity, starting at 1; tv_minus keeps it at 1 or more and tv_add keeps it below
     * the remainBuyNum read from UserCache.
     */
    private int num = 1;
    private String phone = "";
    /**
     * Stays 0.0 when the freight extra is empty, so adding it in countPrice and initData then
     * changes nothing.
     */
    private double freightPrice=0.0;

    public static final String CODE_GOOD_ID = "good_id";
    public static final String CODE_FREIGHT = "freight";
    /**
     * Key of the boolean extra read in init; the other extras use literal keys.
     */
    public static final String CODE_HAS_FREIGHT = "hasfreight";

    public static final int CODE_ADDRESS_CHOOSE = 0x3e9;
    /**
     * Request code for ChangePhoneActivity, matched in onActivityResult.
     */
    public static final int CODE_CHANGE_PHONE = 0x3ea;

    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;
    @ViewInject(R.id.iv_product)
	private ImageView iv_product;
    @ViewInject(R.id.filter_edit) private TextView title;
    @ViewInject(R.id.edit_desc) private EditText edit_desc;
    @ViewInject(R.id.tv_product_name) private TextView tv_product_name;
    @ViewInject(R.id.iv_order_tag01) private TextView iv_order_tag01;
    @ViewInject(R.id.tv_product_times) private TextView tv_product_times;
    @ViewInject(R.id.tv_product_school) private TextView tv_product_school;
    @ViewInject(R.id.tv_product_price) private TextView tv_product_price;
    @ViewInject(R.id.tv_old_price) private TextView tv_old_price;
    @ViewInject(R.id.tv_pay_price) private TextView tv_pay_price;
    @ViewInject(R.id.tv_count) private TextView tv_count;
    @ViewInject(R.id.tv_freight) private TextView tv_freight;
    @ViewInject(R.id.tv_minus) private TextView tv_minus;
    @ViewInject(R.id.tv_add) private TextView tv_add;
    @ViewInject(R.id.tv_tell) private TextView tv_tell;
    @ViewInject(R.id.tv_price) private TextView tv_price1;
    @ViewInject(R.id.tv_not_refundable) private TextView tv_not_refundable;
    @ViewInject(R.id.relative_freight) private RelativeLayout relative_freight;
    @ViewInject(R.id.tv_total_jb_jf) private TextView tv_total_jb_jf;

    /** 课程礼券是否可以使用  以及余额 总额 使用金额  使用金额后的实际支付金额 是否选中使用课程礼券进行支付 */
    @ViewInject(R.id.linear_bonus) private LinearLayout linear_bonus;
    @ViewInject(R.id.tv_bonus_money) private TextView tv_bonus_money;  // 显示使用课程礼券抵扣部分金额的文本
    @ViewInject(R.id.iv_isuse_bonus) private ImageView iv_isuse_bonus; // 使用  不使用
    @ViewInject(R.id.view02) private View view02;

    @ViewInject(R.id.linear_price_jb) private LinearLayout linear_price_jb;
    @ViewInject(R.id.tv_price_jb) private TextView tv_price_jb;
    @ViewInject(R.id.tv_pay_price_jb) private TextView tv_pay_price_jb;
    @ViewInject(R.id.tv_price_jb_detail) private TextView tv_price_jb_detail;
    @ViewInject(R.id.tv_pay_price_jb_detail) private TextView tv_pay_price_jb_detail;

    /**
     * Created in onCreate and used to round every price to two decimals before parsing it back
     * into a double.
     */
    private DecimalFormat decimalFormat;

    /**
     * Unit price times num, rounded; when a voucher is applied countPrice lowers it in place to
     * the amount left after the deduction.
     */
    private double totalPrice;   //总金额
    private int remainBuyNum;
    private double price;  //当前课程的单价
    /**
     * Undiscounted total plus freight; countPrice sets it before any voucher deduction, so it
     * never includes the voucher.
     */
    private double payPrice;
    private double totalPriceJB;
    private double priceJB;
    private double payPriceJB;

    /**
     * Set only in countPrice while isUseBonus is true, but the submit click forwards all four
     * voucher fields either way.
     */
    private double usePrice; // 使用课程礼券的金额
    private double useBonuspPayPrice; // 使用课程礼券时的实付
    private double usePriceJB; // 使用课程礼券的加币金额
    private double useBonuspPayPriceJB; // 使用课程礼券时的加币实付

    /**
     * Static pointer to the current screen, set in onCreate and cleared in onDestroy only if it
     * still refers to this object, so destroying an older screen does not clear a newer one.
     */
    public static SubmitOrderActivity3 instance;

    //上一个页面过来的参数
    private String isOrder="";
    private String orderSn="";
    private String shop="";

    private String goodsId="";
    private String goodsName="";
    private String goodsType="";
    private String goodsNum="";
    private String marketPrice="";
    private String currentPrice="";
    private String currentPriceXf="";
    private String freight="";
    private String imageUrl="";
    private String isRefundable="";
    private String school="";
    private String hours="";
    private String isBonus=""; // 判断 课程礼券是否可以使用
    private String remainBonus=""; // 课程礼券 的 总额
    private String useBonus=""; // 使用课程礼券中可以选择的面额

    /**
     * Only the value "1" changes the JB detail labels in initData; any other value leaves the
     * layout text.
     */
    private String isDiscountByJB=""; //0代表不使用加币结算  1代表使用加币结算
    private String jiabiPrice=""; //加币价格
    private String totalJiabi=""; //当前用户的加币数量
    private String totalIntegral=""; //当前用户的积分数量
    /**
     * Flipped by the iv_isuse_bonus click and forced back to false by the bonus-change event.
     */
    private boolean isUseBonus = false; // 是否使用 课程礼券 默认不使用

    /**
     * Read from the Intent and forwarded unchanged to the pay screen.
     */
    private OrderListModel.OrderListData.Order.Receive orderReceive;

    public SubmitOrderActivity3() {  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit2);
        // Must run after setContentView so the @ViewInject fields find their views; every method
        // below reads those fields.
        ViewUtils.inject(this);
        // Pairs with the unregister in onDestroy; while registered, onEventMainThread receives
        // String events.
        EventBus.getDefault().register(this);
        setStatusBars();
        instance = this;
        // The "#.00" pattern gives two fixed decimals, and Locale.US symbols keep '.' as the
        // separator so Double.parseDouble can read the text back; for example 19.999 formats as
        // "20.00" and parses to 20.0. It is created before init because initData formats with it.
        decimalFormat=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        init();
    }

    private void init() {
        title.setText("提交订单");
        Intent intent = getIntent();
        // getStringExtra returns null for a missing key, and the TextUtils.isEmpty checks in
        // initData treat null the same as an empty string.
        hasFreight=intent.getBooleanExtra(CODE_HAS_FREIGHT, false);
        isDiscountByJB=intent.getStringExtra("isdiscount_by_jb");
        jiabiPrice=intent.getStringExtra("jb_price");
        totalJiabi = intent.getStringExtra("myjiabi");
        totalIntegral=intent.getStringExtra("myintegral");
        freight=intent.getStringExtra("freight");
        orderReceive= (OrderListModel.OrderListData.Order.Receive) intent.getSerializableExtra("order_receive");

        //从待付款订单列表进来需要对应的参数
        isOrder=intent.getStringExtra("from_order");
        orderSn=intent.getStringExtra("order_sn");
        shop=intent.getStringExtra("shop");

        imageUrl=intent.getStringExtra("product_image");
        goodsName=intent.getStringExtra("product_name");
        goodsId=intent.getStringExtra("product_id");
        // Reads the same Intent as the local variable.
        goodsType=getIntent().getStringExtra("good_type");
        marketPrice=intent.getStringExtra("product_oldprice");
        currentPrice=intent.getStringExtra("product_price");
        currentPriceXf=intent.getStringExtra("product_price_xf");
        isRefundable=intent.getStringExtra("isrefundable");
        school = intent.getStringExtra("product_school");
        hours = intent.getStringExtra("product_times");
        isBonus = intent.getStringExtra("isbonus");
        remainBonus = intent.getStringExtra("bonus_money");
        useBonus = intent.getStringExtra("use_bonus");
        initData();
    }

    /**
     * Draws single-unit prices, because num is not applied here. For example, currentPrice "12.5"
     * and freight "3" give totalPrice 12.5, freightPrice 3.0 and payPrice 15.5. The bonus event
     * runs countPrice afterwards so the quantity is applied.
     */
    private void initData() {
        if(!TextUtils.isEmpty(totalIntegral)){
            tv_total_jb_jf.setVisibility(View.VISIBLE);
            tv_total_jb_jf.setText("我的当前学分："+totalIntegral);
        }

        if("1".equals(isRefundable)){
            tv_not_refundable.setVisibility(View.GONE);
        }else{
            tv_not_refundable.setVisibility(View.VISIBLE);
        }
        // With no current price, price stays at its old value (0 on first run), and countPrice
        // then multiplies that by num.
        if(!TextUtils.isEmpty(currentPrice)){
            price = Double.parseDouble(currentPrice);
            totalPrice=Double.parseDouble(decimalFormat.format(price));
            if(!TextUtils.isEmpty(freight)){
                double doubleFreight=Double.parseDouble(freight);
                freightPrice=Double.parseDouble(decimalFormat.format(doubleFreight));
                tv_freight.setText("¥" + freightPrice);
                // Sums after rounding each part, then rounds again so the shown pay price has at
                // most two decimals.
                payPrice=Double.parseDouble(decimalFormat.format(totalPrice+freightPrice));
            }else{
                payPrice=totalPrice;
            }

            // Built with string concatenation, so a double such as 20.0 appears as "20.0", not
            // "20.00".
            tv_product_price.setText("¥"+currentPrice+"+"+currentPriceXf+"学分");
            tv_price1.setText("¥"+totalPrice+"+"+currentPriceXf+"学分");
            tv_pay_price.setText("¥"+payPrice+"+"+currentPriceXf+"学分");

        }
        if(!TextUtils.isEmpty(jiabiPrice)){
            priceJB=Double.parseDouble(jiabiPrice);
            totalPriceJB=Double.parseDouble(decimalFormat.format(priceJB));
            // The JB pay line uses the same freightPrice as the cash line, so freight is added in
            // cash terms to the JB total.
            payPriceJB=Double.parseDouble(decimalFormat.format(totalPriceJB+freightPrice));

            if("1".equals(isDiscountByJB)){
                tv_price_jb_detail.setText("使用加币支付只需");
                tv_pay_price_jb_detail.setText("使用加币支付只需");
            }
            tv_price_jb.setText(""+totalPriceJB);
            tv_pay_price_jb.setText(""+payPriceJB);

        }
        if(goodsName!=null){
            tv_product_name.setText(goodsName);
        }
        // Shows the current num; it is 1 on the first call but keeps the chosen quantity when
        // initData runs again from the bonus event.
        tv_count.setText("" + num);

        if(!TextUtils.isEmpty(school)){
            tv_product_school.setVisibility(View.VISIBLE);
            tv_product_school.setText(school);
        }
        if(!TextUtils.isEmpty(hours)){
            tv_product_times.setVisibility(View.VISIBLE);
            tv_product_times.setText(hours + "课时");
        }
        // 首先判断 isbonus 是否为空 是否为 0
        // remainBonus 是否为空 是否为 0
        if(!TextUtils.isEmpty(isBonus) && !isBonus.equals("0")){
            if(!TextUtils.isEmpty(remainBonus) && !(Double.parseDouble(remainBonus) <= 0)){
                linear_bonus.setVisibility(View.VISIBLE);
                view02.setVisibility(View.VISIBLE);
                // The offered amount comes from bonusCanReduceMoney and is not capped at the order
                // total, while countPrice caps the real deduction.
                tv_bonus_money.setText("课程礼券可抵扣" + bonusCanReduceMoney() +  "元");
            }else{
                linear_bonus.setVisibility(View.GONE);
                view02.setVisibility(View.GONE);
            }
        }else{ // 课程礼券不可用
            linear_bonus.setVisibility(View.GONE);
            view02.setVisibility(View.GONE);
        }

        GlideUtils.showImgSimple(this,imageUrl,iv_product);
        if(hasFreight){
            relative_freight.setVisibility(View.VISIBLE);
        }else{
            relative_freight.setVisibility(View.GONE);
        }
        // Scrolls back to the top each time the data is redrawn.
        scrollview.smoothScrollTo(0,0);
    }

    /**
     * xUtils binds these six view ids to this method when ViewUtils.inject runs.
     */
    @OnClick({R.id.title_bar_left_iv,R.id.tv_submit_order,R.id.tv_minus,R.id.tv_add,R.id.iv_isuse_bonus,R.id.relative_tell})
    private void onclick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.relative_tell: // 修改手机号
                intent.setClass(SubmitOrderActivity3.this, ChangePhoneActivity.class);
                intent.putExtra("phone", tv_tell.getText().toString());
                startActivityForResult(intent,CODE_CHANGE_PHONE);
                break;

            case R.id.iv_isuse_bonus : // 使用  不使用 课程礼券
                // The toggle only acts while the balance is positive; each state change recomputes
                // prices through countPrice.
                if(Double.parseDouble(remainBonus) > 0){
                    if(isUseBonus){ // 取消使用礼券

                        isUseBonus = false;
                        iv_isuse_bonus.setImageResource(R.mipmap.icon_bonus_select_not);
                        countPrice();

                    }else{ // 使用礼券

                        isUseBonus = true;
                        iv_isuse_bonus.setImageResource(R.mipmap.icon_bonus_select);
                        countPrice();

                    }
                }
                break;

            case R.id.tv_minus: // 减一
                // Decrements only above 1; at 1 a toast is shown and the prices stay as they are.
                if (num > 1) {
                    num--;
                    countPrice();
                }else{
                    Tools.showToast("最低是一件哦");
                }
                break;
            case R.id.tv_add: //加一
                // The limit is read fresh from UserCache on each tap. Adding is refused once num
                // reaches it: with remainBuyNum 3, num 2 becomes 3, and a further tap shows the
                // dialog.
                remainBuyNum= UserCache.getInstance(this).getRemainBuyNum();
                if(remainBuyNum<=num){
                    showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
                }else{
                    num++;
                    countPrice();
                }
                break;
            case R.id.tv_submit_order: //立即付款
                // Returns early on a repeated tap so the pay screen is not started twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                String token = UserCache.getInstance(this).getToken();
                // An empty token counts as logged out and goes to doTokenInvalid, so no pay screen
                // is opened.
                if (TextUtils.isEmpty(token)) {//如果token为空 说明未登录 重新登录
                    doTokenInvalid();
                } else {
                    remainBuyNum= UserCache.getInstance(this).getRemainBuyNum();
                    // Uses a strict comparison unlike the add button, since buying exactly the
                    // remaining number is allowed.
                    if(remainBuyNum<num){
                        showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
                    }else{
                        //跳转支付页面
                        intent.setClass(this,PayProductActivity2.class);

                        intent.putExtra("order_receive",orderReceive);
                        intent.putExtra("from_order",isOrder);
                        intent.putExtra("order_sn",orderSn);
                        intent.putExtra("shop",shop);

                        intent.putExtra("product_image",imageUrl); //图片
                        intent.putExtra("num",""+num); //购买数量
                        intent.putExtra("product_name",goodsName); //名称
                        intent.putExtra("product_id",goodsId); //商品ID
                        intent.putExtra("good_type",goodsType); //商品类型
                        intent.putExtra("product_price",currentPrice); //现价
                        intent.putExtra("product_oldprice",marketPrice); //原价
                        // Both the plain and the voucher prices are sent as strings built from
                        // doubles; the isusebonus flag tells the pay screen which pair applies.
                        intent.putExtra("pay_price",""+payPrice); //实付价格
                        intent.putExtra("product_price_xf",currentPriceXf);//消费的学分
                        intent.putExtra("pay_price_jb",""+payPriceJB); //实付加币

                        intent.putExtra("product_school",school); //大学名称
                        intent.putExtra("product_times",hours); //课时

                        intent.putExtra("isbonus", isBonus);
                        intent.putExtra("isusebonus", isUseBonus);
                        intent.putExtra("use_bonus_payprice",""+useBonuspPayPrice);
                        intent.putExtra("use_bonus_payprice_jb",""+useBonuspPayPriceJB);
                        intent.putExtra("use_bonus",""+usePrice);
                        intent.putExtra("use_bonus_jb",""+usePriceJB);

                        // The buyer's note is trimmed before it is sent.
                        intent.putExtra("order_note",""+edit_desc.getText().toString().trim());

                        startActivity(intent);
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

    // 根据数量计算价格
    private void countPrice(){
        // Always starts again from the unit price, so repeated calls do not stack discounts. For
        // example, price 10, num 3 and freight 2 give totalPrice 30 and payPrice 32 before any
        // voucher.
        totalPrice=Double.parseDouble(decimalFormat.format(price*num));
        payPrice=Double.parseDouble(decimalFormat.format(totalPrice + freightPrice));

        tv_count.setText("" + num);

        // 设置使用课程礼券  价格 的 变化
        if(isUseBonus){
            double dbRemainBonus = Double.parseDouble(remainBonus); // 礼券的余额
            double dbUseBonus = Double.parseDouble(useBonus); // 礼券 使用面额
            // A face value of 0 means the whole balance can be used. With total 30, a balance of
            // 50 gives usePrice 30 and totalPrice 0.01; a balance of 20 gives usePrice 20 and
            // totalPrice 10.
            if(dbUseBonus == 0){ // 不可选面额 按礼券余额抵扣
                if(dbRemainBonus >= totalPrice){
                    usePrice = totalPrice;
                    // A fully covered order is left at 0.01, while usePrice records the whole
                    // pre-deduction total.
                    totalPrice = 0.01;
                }else{
                    usePrice = dbRemainBonus;
                    totalPrice = Double.parseDouble(decimalFormat.format(totalPrice - dbRemainBonus));
                }
            }else{
                // With a set face value, the deduction is the face if the balance covers it, else
                // the balance, and either way at most the total. For example, face 15, balance 40
                // and total 30 give usePrice 15 and total 15; face 15, balance 10 and total 30
                // give usePrice 10 and total 20.
                if(dbRemainBonus >= dbUseBonus){
                    if(dbUseBonus <= totalPrice){ // 礼券余额足够  使用面额 抵扣部分金额
                        usePrice = dbUseBonus;
                        totalPrice = Double.parseDouble(decimalFormat.format(totalPrice - dbUseBonus));
                    }else{
                        usePrice = totalPrice;
                        totalPrice = 0.01;
                    }
                }else{ // 礼券余额不足  使用余额 抵扣部分金额
                    /** 价格判断 */
                    if(dbRemainBonus <= totalPrice){
                        usePrice = dbRemainBonus;
                        totalPrice = Double.parseDouble(decimalFormat.format(totalPrice - dbRemainBonus));
                    }else{
                        usePrice = totalPrice;
                        totalPrice = 0.01;
                    }
                }
            }

            // Adds freight after the deduction; payPrice keeps the undiscounted sum, and this
            // field holds the voucher sum.
            useBonuspPayPrice = Double.parseDouble(decimalFormat.format(totalPrice + freightPrice));

            // The voucher branch drops the "学分" suffix that the other branch shows.
            tv_price1.setText("¥"+totalPrice);
            tv_pay_price.setText("¥"+useBonuspPayPrice);

        }else{
            tv_price1.setText("¥"+totalPrice+"+"+currentPriceXf+"学分");
            tv_pay_price.setText("¥"+payPrice+"+"+currentPriceXf+"学分");
        }


        // 加币
        //单价乘上购买数量
        totalPriceJB=Double.parseDouble(decimalFormat.format(priceJB*num));
        //支付的价格 总价 + 运费
        payPriceJB=Double.parseDouble(decimalFormat.format(totalPriceJB+freightPrice));

        if(isUseBonus){ // 使用优惠券时 加币价格 计算 加币部分由礼券抵扣
            double dbRemainBonus = Double.parseDouble(remainBonus); // 礼券的余额
            double dbUseBonus = Double.parseDouble(useBonus); // 礼券 使用面额
            if(dbUseBonus == 0){ // 不可选面额 按礼券余额抵扣
                if(dbRemainBonus >= totalPriceJB){
                    usePriceJB = totalPriceJB;
                    totalPriceJB = 0.01;
                }else{
                    usePriceJB = dbRemainBonus;
                    totalPriceJB = Double.parseDouble(decimalFormat.format(totalPriceJB - dbRemainBonus));
                }
            }else{
                if(dbRemainBonus >= dbUseBonus){
                    if(dbUseBonus <= totalPriceJB){ // 礼券余额足够  使用面额 抵扣部分金额
                        usePriceJB = dbUseBonus;
                        totalPriceJB = Double.parseDouble(decimalFormat.format(totalPriceJB - dbUseBonus));
                    }else{
                        usePriceJB = totalPriceJB;
                        totalPriceJB = 0.01;
                    }
                }else{ // 礼券余额不足  使用余额 抵扣部分金额
                    if(dbRemainBonus <= totalPriceJB){
                        usePriceJB = dbRemainBonus;
                        totalPriceJB = Double.parseDouble(decimalFormat.format(totalPriceJB - dbRemainBonus));
                    }else{
                        usePriceJB = totalPriceJB;
                        totalPriceJB = 0.01;
                    }
                }
            }

            // As on the cash line, freight is added only after the voucher deduction.
            useBonuspPayPriceJB = Double.parseDouble(decimalFormat.format(totalPriceJB + freightPrice));

            tv_price_jb.setText(""+totalPriceJB);
            tv_pay_price_jb.setText(""+useBonuspPayPriceJB);

        }else{  // 不使用优惠券时
            tv_price_jb.setText(""+totalPriceJB);
            tv_pay_price_jb.setText(""+payPriceJB);
        }
    }

    /** 当前订单可使用课程礼券 的 可抵扣面额 余额足够时为使用面额 否则为礼券余额 */
    private double bonusCanReduceMoney(){
        double dbMoney = 0.0; // 返回 课程礼券 可抵扣的面值

        double dbRemainBonus = 0.0; // 礼券的余额
        if(!TextUtils.isEmpty(remainBonus)){
            dbRemainBonus = Double.parseDouble(remainBonus);
        }
        double dbUseBonus = Double.parseDouble(useBonus); // 礼券 使用面额
        if(dbUseBonus == 0){ // 单张礼券 不可自行选择金额 抵扣面额为礼券的余额
            dbMoney = dbRemainBonus;
        }else{
            if(dbRemainBonus >= dbUseBonus){
                dbMoney = dbUseBonus;
            }else{
                dbMoney = dbRemainBonus;
            }
        }
        return dbMoney;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_CHANGE_PHONE:
                if(data!=null){
                    phone = data.getStringExtra("phone");
                    tv_tell.setText(phone);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 接收EventBus 礼券信息变化时重新设置页面数据
     * @param type
     */
    public void onEventMainThread(String type) {
        Log.i("log","接收到EventBus          submitorderactivity");
        switch (type) {
            case "type_submit_bonus_change": // 礼券的信息 发生变化
                Log.i("log","收到EventBus 重新设置页面数据");
                // The new cached balance decides, in initData, whether the voucher row is shown
                // and what it offers, and it is also what later toggles check.
                remainBonus = UserCache.getInstance(this).getRemainBonus(); // 重新读取变化后的课程礼券余额
                // After a bonus change the bonus is switched off and usePrice is cleared. initData()
                // draws the single-unit prices, so countPrice() then applies num.
                isUseBonus = false; // 不再选择 使用课程礼券进行 支付
                iv_isuse_bonus.setImageResource(R.mipmap.icon_bonus_select_not);  // 重新设置 使用课程礼券  按钮 item 的图片
                usePrice = 0.00;
                useBonuspPayPrice = 0.00;
                totalJiabi = UserCache.getInstance(this).getTotalJiabi();
                initData();
                countPrice();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
    }
}
