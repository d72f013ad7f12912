/*
 * Shows an order confirmation screen for one product, filled from Intent extras, and hands the
 * confirmed order to PayProductActivity. onCreate injects views and calls init, which reads the
 * extras and then initData, which fills the price, bonus, coin and ticket sections. Count and
 * bonus clicks re-run countPrice, which rebuilds the cash and coin totals from the unit prices,
 * the count, freight and the bonus cap. When an ActDetailData item is passed, a fixed list of
 * chosen attributes replaces the count controls, and countAttrPrice sums their prices. An EventBus
 * string event reloads the bonus and coin balances from UserCache and runs initData again.
 */
package com.syderel.educate.firstpage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.syderel.educate.qusaye.activity.ActTicketAdapter;
import com.syderel.educate.qusaye.model.ActDetailModel;
import com.syderel.educate.qusaye.model.AttrDetail;
import com.syderel.educate.utils.ClickUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.ToastUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.byteam.superadapter.SuperViewHolder;

public class SubmitOrderActivity extends BaseActivity {

    /**
     * Intent extra key constants; the "freight" key read in init matches CODE_FREIGHT.
     */
    public static final String CODE_GOOD_ID = "good_id";

    public static final String CODE_HAS_FREIGHT = "hasfreight";
    public static final String CODE_FREIGHT = "freight";

    /**
     * Points at the live screen while it exists; set in onCreate and cleared in onDestroy only if
     * it still refers to the same instance.
     */
    public static  SubmitOrderActivity instance = null;

    @ViewInject(R.id.filter_edit)
    private TextView title;
    @ViewInject(R.id.tv_product_name)
    private TextView tv_product_name;
    @ViewInject(R.id.tv_total_jb_jf)
    private TextView tv_total_jb_jf;
    @ViewInject(R.id.tv_product_price)
    private TextView tv_product_price;
    @ViewInject(R.id.tv_old_price)
    private TextView tv_old_price;
    @ViewInject(R.id.tv_freight)
    private TextView tv_freight;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_price_jb)
    private TextView tv_price_jb;
    @ViewInject(R.id.tv_price_jb_detail)
    private TextView tv_price_jb_detail;
    @ViewInject(R.id.tv_pay_price)
    private TextView tv_pay_price;
    @ViewInject(R.id.tv_pay_price_jb)
    private TextView tv_pay_price_jb;
    @ViewInject(R.id.tv_pay_price_jb_detail)
    private TextView tv_pay_price_jb_detail;
    @ViewInject(R.id.tv_tell)
    private TextView tv_tell;
    @ViewInject(R.id.tv_bonus_money)
    private TextView tv_bonus_money;
    @ViewInject(R.id.iv_product)
    private ImageView iv_product;
    @ViewInject(R.id.iv_order_tag01)
    private TextView iv_order_tag01;
    @ViewInject(R.id.tv_not_refundable)
    private TextView tv_not_refundable;
    @ViewInject(R.id.tv_product_school)
    private TextView tv_product_school;
    @ViewInject(R.id.tv_product_times)
    private TextView tv_product_times;
    @ViewInject(R.id.iv_isuse_bonus)
    private ImageView iv_isuse_bonus;
    @ViewInject(R.id.edit_desc)
    private EditText edit_desc;
    @ViewInject(R.id.view02)
    private View view02;

    /**
     * Read from the CODE_HAS_FREIGHT extra; only decides whether the freight row is visible, while
     * freightPrice is still added whenever a freight string was passed.
     */
    private boolean hasFreight = false;
    @ViewInject(R.id.relative_freight)
    private RelativeLayout relative_freight;
    @ViewInject(R.id.linear_bonus)
    private LinearLayout linear_bonus;
    @ViewInject(R.id.linear_pay_price_jb)
    private LinearLayout linear_pay_price_jb;
    @ViewInject(R.id.linear_price_jb)
    private LinearLayout linear_price_jb;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;

    /**
     * Item count for the single-product mode, starting at 1; kept between 1 and the cached
     * remaining buy limit by the minus and add buttons.
     */
    private int num = 1;

    private int remainBuyNum;
    private String phone = "";

    /**
     * Cash and coin figures: unit price, subtotal (reduced by any bonus in countPrice), subtotal
     * plus freight, bonus amount deducted, and payable amount after the bonus.
     */
    private double price;
    private double priceJB;
    private double freightPrice = 0;
    private double totalPrice;
    private double totalPriceJB;
    private double payPrice;
    private double payPriceJB;
    private double usePrice;
    private double usePriceJB;
    private double useBonuspPayPrice;
    private double useBonuspPayPriceJB;

    private DecimalFormat decimalFormat;
    private String isOrder = "";
    private String orderSn = "";
    private String shop = "";
    private String goodsId = "";
    private String goodsName = "";
    private String goodsType = "";
    private String goodsNum = "";
    private String marketPrice = "";
    private String currentPrice = "";
    private String freight = "";
    private String imageUrl = "";
    private String isRefundable = "";
    private String school = "";
    private String hours = "";
    /**
     * String flags from the extras; "0"/"1" values are compared as text, and remainBonus and
     * useBonus must be numeric whenever the bonus is toggled or displayed.
     */
    private String isBonus = "";
    private String remainBonus = "";
    private String useBonus = "";
    private String isDiscountByJB = "";
    private String jiabiPrice = "";
    private String totalJiabi = "";
    private boolean isUseBonus = false;
    private OrderListModel.OrderListData.Order.Receive orderReceive;

    @ViewInject(R.id.list_detail_ticket)
    private NoScrollListView list_detail_ticket;
    /**
     * Optional attribute selection; when present, the screen lists the chosen attributes instead
     * of using num.
     */
    private ActDetailModel.ActDetailData item;

    public final static int CODE_ADDRESS_CHOOSE = 1001;
    public final static int CODE_CHANGE_PHONE = 1002;

    private ActTicketAdapter ticketAdapter;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.tv_minus)
    private TextView tv_minus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        // Must run after setContentView and before init, because init and initData write to the
        // injected views.
        ViewUtils.inject(this);
        // Registration lets onEventMainThread receive events; it is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);
        setStatusBars();
        instance  = this;
        // Locale.US forces a dot separator so the formatted text can be read back by
        // Double.parseDouble; "#.00" rounds to two places, e.g. 12.5 × 3 gives "37.50", parsed as
        // 37.5.
        decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        init();
    }

    private void init() {
        title.setText("提交订单");
        Intent intent = getIntent();
        // Only collects the extras into fields; all display work happens in initData, which can
        // also be re-run later.
        hasFreight = intent.getBooleanExtra(CODE_HAS_FREIGHT, false);

        isDiscountByJB = intent.getStringExtra("isdiscount_by_jb");
        jiabiPrice = intent.getStringExtra("jb_price");
        totalJiabi = intent.getStringExtra("myjiabi");

        freight = intent.getStringExtra("freight");

        orderReceive = (OrderListModel.OrderListData.Order.Receive) intent
                .getSerializableExtra("order_receive");
        isOrder = intent.getStringExtra("from_order");
        orderSn = intent.getStringExtra("order_sn");
        shop = intent.getStringExtra("shop");
        imageUrl = intent.getStringExtra("product_image");
        goodsName = intent.getStringExtra("product_name");
        goodsId = intent.getStringExtra("product_id");
        goodsType = getIntent().getStringExtra("good_type");
        marketPrice = intent.getStringExtra("product_oldprice");
        currentPrice = intent.getStringExtra("product_price");
        isRefundable = intent.getStringExtra("isrefundable");
        school = intent.getStringExtra("product_school");
        hours = intent.getStringExtra("product_times");
        isBonus = intent.getStringExtra("isbonus");
        remainBonus = intent.getStringExtra("bonus_money");
        useBonus = intent.getStringExtra("use_bonus");
        initData();
    }

    /**
     * Rebuilds every visible figure from the current fields and num; it is called once at start
     * and again after a bonus-change event, so it must not depend on being called only once.
     */
    private void initData() {
        // The coin payment row appears only when a coin price was passed.
        if(!TextUtils.isEmpty(jiabiPrice)) {
            linear_pay_price_jb.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(totalJiabi)) {
            tv_total_jb_jf.setVisibility(View.VISIBLE);
            tv_total_jb_jf.setText("我的当前加币："+totalJiabi );
        }

        // Any value other than "1", including a missing extra, shows the not-refundable notice.
        if ("1".equals(isRefundable)) {
            tv_not_refundable.setVisibility(View.GONE);
        } else {
            tv_not_refundable.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(currentPrice)) {
            price = Double.parseDouble(currentPrice);
            // Rounds the unit price times the count to two places for the displayed total.
            totalPrice = Double.parseDouble(decimalFormat.format(price * num));

            // With no freight string, freightPrice keeps its previous value (0 at start), and the
            // payable amount equals the subtotal.
            if (!TextUtils.isEmpty(freight)) {
                double doubleFreight = Double.parseDouble(freight);
                freightPrice = Double.parseDouble(decimalFormat.format(doubleFreight));
                tv_freight.setText("¥" + freightPrice);
                // Example: price 25 × 2 = 50.00 plus freight 8 gives payPrice 58.0.
                payPrice = Double.parseDouble(decimalFormat.format(totalPrice + freightPrice));
            } else {
                payPrice = totalPrice;
            }

            tv_product_price.setText("¥" + currentPrice);
            tv_price.setText("¥" + totalPrice);
            tv_pay_price.setText("¥" + payPrice);
        }
        if(!TextUtils.isEmpty(jiabiPrice)) {
            priceJB = Double.parseDouble(jiabiPrice);
            totalPriceJB = Double.parseDouble(decimalFormat.format(priceJB * num));
                // The coin total also has the cash freight added, e.g. coin price 30 × 1 plus
                // freight 8 gives 38.0.
                payPriceJB =  Double.parseDouble(decimalFormat.format(totalPriceJB+freightPrice));
            // Only the label text changes for the "1" flag; the coin amounts are computed the same
            // way either way.
            if("1".equals(isDiscountByJB)) {
                tv_price_jb_detail.setText("使用加币支付只需");
                tv_pay_price_jb_detail.setText("使用加币支付只需");
            }
            tv_price_jb.setText(totalPriceJB+"");
            tv_pay_price_jb.setText(payPriceJB+"");
        }


        if (goodsName != null) {
            tv_product_name.setText(goodsName);
        }
        tv_count.setText("" + num);
        if (!TextUtils.isEmpty(school)) {
            tv_product_school.setVisibility(View.VISIBLE);
            tv_product_school.setText(school);
        }
        if (!TextUtils.isEmpty(hours)) {
            tv_product_times.setVisibility(View.VISIBLE);
            tv_product_times.setText("" + hours + "课时");
        }
        // The bonus row and its divider show only when isBonus is non-empty and not "0" and
        // remainBonus parses to more than zero; every other case hides both.
        if (!TextUtils.isEmpty(isBonus)) {
            if (isBonus.equals("0")) {
                linear_bonus.setVisibility(View.GONE);
                view02.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(remainBonus)) {
                    if (Double.parseDouble(remainBonus) <= 0) {
                        linear_bonus.setVisibility(View.GONE);
                        view02.setVisibility(View.GONE);
                    } else {
                        linear_bonus.setVisibility(View.VISIBLE);
                        view02.setVisibility(View.VISIBLE);
                        // The displayed amount is the remaining bonus limited by the per-order cap
                        // from bonusCanReduceMoney.
                        tv_bonus_money.setText("课程礼券可抵扣" + bonusCanReduceMoney() + "元");
                    }
                } else {
                    linear_bonus.setVisibility(View.GONE);
                    view02.setVisibility(View.GONE);
                }

            }
        } else {
            linear_bonus.setVisibility(View.GONE);
            view02.setVisibility(View.GONE);
        }
        GlideUtils.showImgSimple(this, imageUrl, iv_product);


        if (hasFreight) {
            relative_freight.setVisibility(View.VISIBLE);
        } else {
            relative_freight.setVisibility(View.GONE);
        }

        // Attribute mode hides the count row and replaces payPrice and payPriceJB with the
        // attribute sums from countAttrPrice.
        item = (ActDetailModel.ActDetailData) getIntent().getSerializableExtra("item");

        if(item != null) {
            findViewById(R.id.rl_num_layout).setVisibility(View.GONE);
            list_detail_ticket.setVisibility(View.VISIBLE);
            // Removes unchosen attributes in place, so the list shown and the item later sent to
            // payment hold only chosen entries; i is stepped back because removal shifts the next
            // element into the same index.
            for(int i=0;i<item.attr.size();i++) {
                if(item.attr.get(i).chooseNum == 0) {
                    item.attr.remove(i);
                    i--;
                }
            }

            // Binds each attribute as a read-only row: the add and minus buttons are hidden and
            // the count is shown as "x" plus the chosen number.
            ticketAdapter = new ActTicketAdapter(SubmitOrderActivity.this,item.attr,R.layout.item_ticket){
                @Override
                public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, AttrDetail item) {
                    if(item.chooseNum == 0) {
                        holder.setVisibility(R.id.ll_ticket,View.GONE);
                    } else {
                        holder.setVisibility(R.id.tv_minus,View.GONE);
                        holder.setVisibility(R.id.tv_add,View.GONE);
                        holder.setBackgroundResource(R.id.tv_count,0);
                        holder.setTextColor(R.id.tv_count,SubmitOrderActivity.this.getResources().getColor(R.color.black));
                        holder.setText(R.id.tv_title, item.attrName);
                        // The price figure is coloured through an HTML font tag rendered by
                        // Html.fromHtml.
                        holder.setText(R.id.tv_price, Html.fromHtml("¥<font color='#FF6633'>"+item.attrPrice+"</font>"));
                        holder.setText(R.id.tv_count,"x"+item.chooseNum);
                    }
                }
            };
            list_detail_ticket.setAdapter(ticketAdapter);
            countAttrPrice();
        }
        // Returns the scroll view to the top after the content has been filled in.
        scrollview.smoothScrollTo(0, 0);
    }

    /**
     * xUtils routes clicks on these view ids here; the Intent is only used by the phone and submit
     * branches.
     */
    @OnClick({R.id.title_bar_left_iv, R.id.relative_tell, R.id.tv_minus, R.id.tv_add, R.id.tv_submit_order,R.id.iv_isuse_bonus})
    private void onclick(View view) {
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.title_bar_left_iv:
                finish();
                break;

            case R.id.relative_tell:
                intent.setClass(this, ChangePhoneActivity.class);
                // The current phone text is passed along, and the new number comes back through
                // onActivityResult with CODE_CHANGE_PHONE.
                intent.putExtra("phone", tv_tell.getText().toString());
                startActivityForResult(intent, CODE_CHANGE_PHONE);
                break;
            case R.id.iv_isuse_bonus:
                // Toggles bonus use only when the remaining bonus is positive; the figures are
                // then recomputed so the subtotal and payable amounts follow the new state.
                double dbRemainBonus = Double.parseDouble(remainBonus);
                if (dbRemainBonus > 0) {
                    if (isUseBonus) {
                        isUseBonus = false;
                        iv_isuse_bonus.setImageResource(R.mipmap.icon_bonus_select_not);
                        countPrice();
                    } else {
                        isUseBonus = true;
                        iv_isuse_bonus.setImageResource(R.mipmap.icon_bonus_select);
                        countPrice();
                    }
                }
                break;
            case R.id.tv_minus:
                // The count cannot drop below 1; at 1 a toast is shown instead.
                if (num > 1) {
                    num--;
                    countPrice();
                } else {
                    Tools.showToast("最低是一件哦");
                }
                break;

            case R.id.tv_add:
                remainBuyNum = UserCache.getInstance(SubmitOrderActivity.this).getRemainBuyNum();
                // Adding is refused once num has reached the cached limit, e.g. limit 3 with num 3
                // shows the dialog, so num stays at most the limit.
                if (remainBuyNum <= num) {
                    showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
                } else {
                    num++;
                    countPrice();
                }
                break;

            case R.id.tv_submit_order://提交订单

                // Repeated taps within the fast-click window are ignored, which keeps the payment
                // screen from opening twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                String token = UserCache.getInstance(SubmitOrderActivity.this).getToken();
                // With no cached login token the submit stops and the base class's token handling
                // takes over.
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                    return;
                }

                remainBuyNum = UserCache.getInstance(SubmitOrderActivity.this).getRemainBuyNum();
                // The limit is read again at submit because the cached value can change after the
                // count was set.
                if (remainBuyNum < num) {
                    showTipDialogOneBtn(getResources().getString(R.string.tip_beyond_buy), "知道了", -1, false);
                    return;
                }
                // In attribute mode payPrice is the attribute sum, so it is zero when nothing was
                // chosen and the toast is shown.
                if(payPrice<=0 ) {
                    ToastUtils.showToastShort("请至少选择一项商品规格，谢谢");
                    return;
                }
                intent.setClass(SubmitOrderActivity.this, PayProductActivity.class);
                intent.putExtra("order_receive", orderReceive);
                intent.putExtra("from_order", isOrder);
                intent.putExtra("order_sn", orderSn);
                intent.putExtra("shop", shop);
                intent.putExtra("product_image", imageUrl);
                intent.putExtra("num", "" + num);
                intent.putExtra("product_name", goodsName);
                intent.putExtra("product_id", goodsId);
                intent.putExtra("good_type", goodsType);
                intent.putExtra("product_price", currentPrice);
                intent.putExtra("product_oldprice", marketPrice);
                // Both the pre-bonus payable amount and the after-bonus amounts are sent, together
                // with the isusebonus flag that tells which one applies.
                intent.putExtra("pay_price", payPrice + "");
                intent.putExtra("pay_price_jb",payPriceJB+"");
                intent.putExtra("product_school", school);
                intent.putExtra("product_times", hours);
                intent.putExtra("isbonus", isBonus);
                intent.putExtra("isusebonus", isUseBonus);
                intent.putExtra("use_bonus_payprice", useBonuspPayPrice + "");
                intent.putExtra("use_bonus_payprice_jb", useBonuspPayPriceJB + "");
                intent.putExtra("use_bonus", usePrice + "");
                intent.putExtra("use_bonus_jb", usePriceJB + "");
                // The trimmed note text from the description field is sent as the order note.
                intent.putExtra("order_note", edit_desc.getText().toString().trim() + "");
                intent.putExtra("item",item);
                startActivity(intent);

                break;
        }
    }

    /**
     * Recomputes everything from price × num on each call, because the bonus branch overwrites
     * totalPrice with the reduced value; payPrice stays the pre-bonus amount.
     */
    private void countPrice() {
        totalPrice = Double.parseDouble(decimalFormat.format(price * num));
        payPrice = Double.parseDouble(decimalFormat.format(totalPrice + freightPrice));
        tv_count.setText("" + num);
        //是否使用积分
        if (isUseBonus) {
            // Requires remainBonus and useBonus to be numeric strings; a useBonus of 0 means no
            // per-order cap.
            double dbRemainBonus = Double.parseDouble(remainBonus);
            double dbUseBonus = Double.parseDouble(useBonus);
            if (dbUseBonus == 0) {
                // With no cap, the whole remaining bonus applies; when it covers the subtotal, the
                // subtotal becomes 0.01 instead of zero, e.g. bonus 120 on 100 gives usePrice 100.
                if (dbRemainBonus >= totalPrice) {
                    usePrice = totalPrice;
                    totalPrice = 0.01;
                } else {
                    usePrice = dbRemainBonus;
                    totalPrice = Double.parseDouble(decimalFormat.format(totalPrice - dbRemainBonus));
                }
            } else {
                //剩余积分大于等于最大可用积分
                if (dbRemainBonus >= dbUseBonus) {
                    if (dbUseBonus <= totalPrice) {
                        usePrice = dbUseBonus;
                        totalPrice = Double.parseDouble(decimalFormat.format(totalPrice - dbUseBonus));
                    } else {
                        usePrice = totalPrice;
                        totalPrice = 0.01;
                    }

                //剩余积分小于最大可用积分
                } else {
                    // Example: subtotal 100, remaining 30, cap 50 gives usePrice 30 and a subtotal
                    // of 70.
                    if (dbRemainBonus <= totalPrice) {
                        usePrice = dbRemainBonus;
                        totalPrice = Double.parseDouble(decimalFormat.format(totalPrice - dbRemainBonus));
                    } else {
                        usePrice = totalPrice;
                        totalPrice = 0.01;
                    }
                }
            }
            // Freight is added back after the deduction, so the bonus never reduces freight.
            useBonuspPayPrice = Double.parseDouble(decimalFormat.format(totalPrice + freightPrice));
            tv_price.setText("¥" + totalPrice);
            tv_pay_price.setText("¥" + useBonuspPayPrice);
        } else {
            tv_price.setText("¥" + totalPrice);
            tv_pay_price.setText("¥" + payPrice);
        }

        //加币支付
        totalPriceJB = Double.parseDouble(decimalFormat.format(priceJB * num));
        payPriceJB = Double.parseDouble(decimalFormat.format(totalPriceJB + freightPrice));
        if (isUseBonus) {
            double dbRemainBonus = Double.parseDouble(remainBonus);
            double dbUseBonus = Double.parseDouble(useBonus);
            if (dbUseBonus == 0) {
                if (dbRemainBonus >= totalPriceJB) {
                    usePriceJB = totalPriceJB;
                    totalPriceJB = 0.01;
                } else {
                    usePriceJB = dbRemainBonus;
                    totalPriceJB = Double.parseDouble(decimalFormat.format(totalPriceJB - dbRemainBonus));
                }
            } else {
                if (dbRemainBonus >= dbUseBonus) {
                    if (dbUseBonus <= totalPriceJB) {
                        usePriceJB = dbUseBonus;
                        totalPriceJB = Double.parseDouble(decimalFormat.format(totalPriceJB - dbUseBonus));
                    } else {
                        usePriceJB = totalPriceJB;
                        totalPriceJB = 0.01;
                    }
                } else {
                    if (dbRemainBonus <= totalPriceJB) {
                        usePriceJB = dbRemainBonus;
                        totalPriceJB = Double.parseDouble(decimalFormat.format(totalPriceJB - dbRemainBonus));
                    } else {
                        usePriceJB = totalPriceJB;
                        totalPriceJB = 0.01;
                    }
                }
            }
            useBonuspPayPriceJB = Double.parseDouble(decimalFormat.format(totalPriceJB + freightPrice));
            tv_price_jb.setText(totalPriceJB+"");
            tv_pay_price_jb.setText(useBonuspPayPriceJB+"");
        } else {
            tv_price_jb.setText(totalPriceJB+"");
            tv_pay_price_jb.setText(payPriceJB+"");
        }
    }

    /**
     * Sums chosen count × unit price for each attribute, e.g. 2 × 15 plus 1 × 20 gives payPrice 50
     * and the coin total in the same way; it ignores num and freight.
     */
    private void countAttrPrice() {
        payPrice = 0;
        payPriceJB = 0;

        for(int i=0;i<item.attr.size();i++) {
            payPrice+=item.attr.get(i).chooseNum*item.attr.get(i).attrPrice;
            payPriceJB+=item.attr.get(i).chooseNum*item.attr.get(i).attrJiabiPrice;
        }
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        String v = df.format(payPrice);
        double v1 = Double.parseDouble(v);
        tv_price.setText("¥" + payPrice);

        tv_pay_price.setText("¥" + payPrice);
        tv_pay_price_jb.setText(""+payPriceJB);
    }


    /**
     * Returns the bonus usable on this order: the remaining balance limited by the cap, or the
     * whole balance when the cap is 0, e.g. remaining 80 with cap 50 gives 50, and with cap 0
     * gives 80.
     */
    private double bonusCanReduceMoney() {
        double dbRemainBonus = 0;
        // A missing remaining balance counts as 0, but useBonus is parsed without such a check.
        if (!TextUtils.isEmpty(remainBonus)) {
            dbRemainBonus = Double.parseDouble(remainBonus);
        }
        double dbUseBonus = Double.parseDouble(useBonus);
        if (dbUseBonus == 0) {
            return dbRemainBonus;
        } else {
            if (dbRemainBonus >= dbUseBonus) {
                return dbUseBonus;
            } else {
                return dbRemainBonus;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the phone-change request is handled; the field updates only when result data came
        // back.
        switch (requestCode) {
            case CODE_CHANGE_PHONE:
                if (data != null) {
                    phone = data.getStringExtra("phone");
                    tv_tell.setText(phone);
                }
                break;
        }
    }


    /**
     * 接收EventBus发送的event
     */
    public void onEventMainThread(String s) {
        Log.i("log","接收到EventBus          submitorderactivity");
        switch (s) {
            // A bonus-change event clears bonus use and its deducted amounts, reloads the bonus
            // and coin balances from UserCache, and rebuilds the display; num is kept.
            case "type_submit_bonus_change":
                Log.i("log","收到EventBus 重新设置页面数据");
                remainBonus = UserCache.getInstance(this).getRemainBonus();
                isUseBonus = false;
                iv_isuse_bonus.setImageResource(R.mipmap.icon_bonus_select_not);
                usePrice = 0;
                useBonuspPayPrice = 0;
                totalJiabi = UserCache.getInstance(this).getTotalJiabi();
                initData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog before the screen goes away.
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        // Clears the static reference only when it still points to this screen, so a newer
        // instance set in onCreate is left in place.
        if (instance == this) {
            instance = null;
        }
    }

}
