/*
 * Shows the result screen after a purchase or an exchange: order and product details from the
 * launching Intent fill a header view on top of a ListView, and the rows below list suggested
 * goods fetched page by page through ApiClient.getBuyLike. The scroll listener and the response
 * handler share likeDatas, mCurrPosition, totleSize, isRefresh and isBeingLoadMore, which decide
 * whether a response is appended or replaces the list and which page to ask for next. The header's
 * button opens an order detail screen, and a row tap opens a detail screen chosen by goodType;
 * both close this screen. When payId is "6", the title, header and rows switch to exchange wording
 * and integral prices.
 */
package com.syderel.educate.qusaye.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import com.syderel.educate.firstpage.activity.SchoolDetailActivity;
import com.syderel.educate.firstpage.model.BuyLikesData;
import com.syderel.educate.firstpage.model.SchoolDetailModel;
import com.syderel.educate.mine.activity.OrderDetailActivity;
import com.syderel.educate.mine.activity.OrderDetailCourseActivity;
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

/**
 * 支付成功
 */
public class PaySuccessActivity extends TitleBarBaseActivity {

    @Override
    public int setContentContainer() {
        return R.layout.activity_detail_school;
    }

    /**
     * payId is assigned only here, so the header and the adapter, which both test it against "6",
     * depend on this method having run before initHead.
     */
    @Override
    public boolean initTitleBar() {

        payId = getIntent().getStringExtra(CODE_PAY_ID);
        // Constant-first equals keeps a missing extra (null) from throwing; null falls into the
        // purchase title.
        if("6".equals(payId)) {
            setTitleText("兑换成功");
        } else {
            setTitleText("购买成功");
        }

        return true;
    }

    /**
     * Extra keys shared with the order detail screens, which receive CODE_ORDER_SN,
     * CODE_GOOD_TYPE, CODE_PAY_ID and CODE_SHOP back from the header button.
     */
    public static final String CODE_PAY_ID = "pay_id";
    public static final String CODE_ORDER_SN = "order_sn";
    public static final String CODE_GOOD_NAME = "good_name";
    public static final String CODE_GOOD_TYPE = "good_type";
    public static final String CODE_GOOD_GOODSTYPE = "good_goodstype";
    public static final String CODE_SHOP = "shop";
    public static final String CODE_GOOD_IMAGE = "product_image";
    public static final String CODE_NUM = "num";
    public static final String CODE_GOOD_PRICE = "product_price";
    public static final String CODE_GOOD_SCHOOL = "product_school";
    public static final String CODE_GOOD_TIMES = "product_times";
    public static final String CODE_ISUSEBONUS = "isusebonus";
    public static final String CODE_USE_BONUS = "use_bonus";

    @ViewInject(R.id.list_detail_course)
    private ListView listview;
    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Adapter over likeDatas; the list it feeds also holds the header view at position 0.
     */
    private LikeAdapter likeAdapter;
    private SchoolDetailModel.Data schoolData;
    /**
     * Suggested goods accumulated across pages; replaced on refresh, appended to on load-more.
     */
    private List<BuyLikesData.Good> likeDatas = new ArrayList<>();
    /**
     * Page number sent to the server, starting at 1; incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int mCurrPosition = 1;
    private int pageSize = 10;
    /**
     * Total count reported by the server, compared with likeDatas.size() to decide whether another
     * page exists.
     */
    private int totleSize = 0;
    /**
     * Set while a load-more request is in flight so repeated idle scroll events at the bottom do
     * not send duplicate requests.
     */
    private boolean isBeingLoadMore = false;
    /**
     * When true the next successful response clears likeDatas before adding the new goods instead
     * of appending them.
     */
    private boolean isRefresh = false;

    private String payId = "";
    private String orderSn="";
    private String goodName = "";
    private String goodType = "";
    /**
     * The default is replaced in onCreate by the CODE_GOOD_GOODSTYPE extra, so it becomes null
     * when the launcher omits that extra.
     */
    private String integralGoodsType = "23";
    private String user_id = "";
    private String shop = "";
    private String imageUrl="";//图片
    private String goodsNum="";//商品数量
    private String currentPrice="";//商品价格
    private String school="";//学校
    private String hours="";//时长
    private boolean isUseBonus=false;//是否使用了优惠券
    private String usePrice="";//优惠券抵扣的价格

    private TextView tv_product_count,tv_good_name,tv_order_sn,
            tv_product_price,tv_product_times,tv_product_school,tv_discount;
    private ImageView iv_product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initHead, which adds the header to the injected listview and
        // touches mPtrFrame.
        ViewUtils.inject(this);
        Intent intent = getIntent();

        // getStringExtra yields null for absent keys; the header code guards most of these with
        // TextUtils.isEmpty, which treats null as empty.
        shop = intent.getStringExtra(CODE_SHOP);
        orderSn=intent.getStringExtra(CODE_ORDER_SN);
        goodName=intent.getStringExtra(CODE_GOOD_NAME);
        goodType=intent.getStringExtra(CODE_GOOD_TYPE);
        integralGoodsType=getIntent().getStringExtra(CODE_GOOD_GOODSTYPE);
        imageUrl=intent.getStringExtra(CODE_GOOD_IMAGE);
        goodsNum=intent.getStringExtra(CODE_NUM);
        currentPrice=intent.getStringExtra(CODE_GOOD_PRICE);
        school=intent.getStringExtra(CODE_GOOD_SCHOOL);
        hours=intent.getStringExtra(CODE_GOOD_TIMES);
        isUseBonus=intent.getBooleanExtra(CODE_ISUSEBONUS,false);
        usePrice=intent.getStringExtra(CODE_USE_BONUS);
        Log.i("log","goodType==========================="+goodType);

        // Sent nowhere in the shown code; kept alongside the other request parameters read at
        // startup.
        user_id = UserCache.getInstance(this).getUserId();
        initHead();
    }

    /**
     * Builds the header from the Intent values, wires its buttons, attaches it to the list, then
     * sets up the adapter, the pull frame and the first data request in that order.
     */
    private void initHead() {
        // Inflated with a null parent because it is handed to ListView.addHeaderView rather than
        // attached directly.
        View viewHead = getLayoutInflater().inflate(R.layout.head_pay_success,null);

        tv_good_name = (TextView) viewHead.findViewById(R.id.tv_name);
        tv_order_sn = (TextView) viewHead.findViewById(R.id.tv_order_sn);
        iv_product = (ImageView) viewHead.findViewById(R.id.iv_product);
        tv_product_count = (TextView) viewHead.findViewById(R.id.tv_product_count);
        tv_product_price = (TextView) viewHead.findViewById(R.id.tv_product_price);
        tv_product_times = (TextView) viewHead.findViewById(R.id.tv_product_times);
        tv_product_school = (TextView) viewHead.findViewById(R.id.tv_product_school);
        tv_discount = (TextView) viewHead.findViewById(R.id.tv_discount);
        TextView tv_success_detail = (TextView) viewHead.findViewById(R.id.tv_success_detail);

        // Each optional field is set only when present, so an absent value leaves the layout's
        // default text; for example goodsNum "2" shows "x2" and hours "3" shows "3课时".
        if(!TextUtils.isEmpty(goodsNum)){
            tv_product_count.setText("x"+goodsNum);
        }
        if(!TextUtils.isEmpty(goodName)){
            tv_good_name.setText(goodName);
        }
        if(!TextUtils.isEmpty(currentPrice)){
            // Exchange mode shows the price without the currency sign and reveals the integral
            // detail line; otherwise the price is prefixed with "¥".
            if("6".equals(payId)) {
                tv_success_detail.setText("兑换成功！");
                viewHead.findViewById(R.id.tv_integral_detail).setVisibility(View.VISIBLE);
                tv_product_price.setText(""+currentPrice);
            } else {
                tv_product_price.setText("¥"+currentPrice);
            }

        }
        if(!TextUtils.isEmpty(school)){
            tv_product_school.setVisibility(View.VISIBLE);
            tv_product_school.setText(school);
        }
        if(!TextUtils.isEmpty(hours)){
            tv_product_times.setVisibility(View.VISIBLE);
            tv_product_times.setText(hours+"课时");
        }
        // The discount line is shown only when a coupon was used, e.g. usePrice "5" gives
        // "礼券抵扣5元"; otherwise it is removed from the layout with GONE.
        if(isUseBonus){
            tv_discount.setVisibility(View.VISIBLE);
            tv_discount.setText("礼券抵扣"+usePrice+"元");
        }else{
            tv_discount.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(imageUrl)){
            GlideUtils.showImgSimple(this,imageUrl,iv_product);
        }
        // Set unconditionally, unlike the other fields.
        tv_order_sn.setText(orderSn);

        viewHead.findViewById(R.id.tv_see_order_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Course orders ("2") open the course-specific order screen; every other goodType,
                // including null, opens the general one.
                if("2".equals(goodType)) {
                    intent.setClass(PaySuccessActivity.this, OrderDetailCourseActivity.class);
                } else {
                    intent.setClass(PaySuccessActivity.this, OrderDetailActivity.class);
                }
                intent.putExtra(CODE_ORDER_SN,orderSn);
                intent.putExtra(CODE_GOOD_TYPE,goodType);
                intent.putExtra("order_name",goodName);
                // The detail screen is always told the order status is "2".
                intent.putExtra("order_status","2");
                intent.putExtra(CODE_PAY_ID,payId);
                intent.putExtra(CODE_SHOP,shop);
                startActivity(intent);
                // Closing this screen means Back from the order detail does not return to the
                // success page.
                finish();
            }
        });

        viewHead.findViewById(R.id.tv_buy_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Adding the header shifts every data row down by one list position, which the item click
        // handler compensates for with position - 1.
        listview.addHeaderView(viewHead);

        // The adapter is set after addHeaderView so the header is part of the list from the first
        // layout.
        initListView();
        initPtrFrame();
        getLikeData();
    }

    /**
     * Connects the adapter, the load-more scroll listener and the row click routing.
     */
    private void initListView() {
        likeAdapter = new LikeAdapter();
        listview.setAdapter(likeAdapter);
        listview.setOnScrollListener(mLoadmoreListener);
        // NoDoubleItemClickListener delivers taps through onNoDoubleItemClick instead of
        // onItemClick.
        listview.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the header; tapping it only makes the list non-clickable and
                // non-focusable instead of opening anything.
                if (position == 0){
                    listview.setClickable(false);
                    listview.setFocusable(false);
                }else {
                    Intent intent = new Intent();
                    // The destination depends on the purchased item's goodType, not on a field of
                    // the tapped suggestion; values other than "1" to "5" do nothing.
                    switch(goodType){
                        case "1"://学校

                            intent.setClass(PaySuccessActivity.this, SchoolDetailActivity.class);
                            if (likeDatas != null) {
                                // The size check guards the header offset: with position 3 the row
                                // is likeDatas.get(2), which needs at least 3 items.
                                if(likeDatas.size() > position-1){
                                    intent.putExtra("school_id", likeDatas.get(position - 1).getGoodsId());
                                    intent.putExtra("type", goodType);
                                    intent.putExtra("shop", likeDatas.get(position - 1).getShop());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            break;
                        case "2"://课程
                            intent.setClass(PaySuccessActivity.this, CourseDetailActivity.class);
                            if (likeDatas != null){
                                if(likeDatas.size() > position-1){
                                    intent.putExtra("course_id", likeDatas.get(position - 1).getGoodsId());
                                    intent.putExtra("type", goodType);
                                    intent.putExtra("shop", likeDatas.get(position - 1).getShop());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            break;
                        // Activities split on the tapped good's isTicket flag: "0" opens the
                        // activity detail, "1" the ticket detail, and any other value, including
                        // null, opens nothing.
                        case "3"://活动、票务
                            if (likeDatas != null){
                                if(likeDatas.size() > position-1){
                                    String isTicket = likeDatas.get(position - 1).getIsTicket();
                                    if (isTicket != null && isTicket.equals("0")) {
                                        intent.setClass(PaySuccessActivity.this, ActDetailActivity.class);

                                        intent.putExtra("act_id", likeDatas.get(position - 1).getGoodsId());
                                        intent.putExtra("type", goodType);
                                        intent.putExtra("shop", likeDatas.get(position - 1).getShop());
                                        startActivity(intent);
                                        finish();

                                    } else if (isTicket != null && isTicket.equals("1")) {
                                        intent.setClass(PaySuccessActivity.this, TicketDetailActivity.class);

                                        intent.putExtra("act_id", likeDatas.get(position - 1).getGoodsId());
                                        intent.putExtra("type", goodType);
                                        intent.putExtra("shop", likeDatas.get(position - 1).getShop());
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }
                            break;
                        case "4"://拼团

                            intent.setClass(PaySuccessActivity.this, GroupDetailActivity.class);
                            if (likeDatas != null) {
                                if(likeDatas.size() > position-1){
                                    intent.putExtra("group_id", likeDatas.get(position - 1).getGoodsId());
                                    intent.putExtra("type", goodType);
                                    intent.putExtra("shop", likeDatas.get(position - 1).getShop());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            break;
                        // Each branch passes the good's id under a key specific to its destination
                        // ("good_id" here), plus the shared "type" and "shop" extras.
                        case "5": // 周边购
                            intent.setClass(PaySuccessActivity.this, GoodsDetailActivity.class);
                            if (likeDatas != null) {
                                if (likeDatas.size() > position - 1) {
                                    intent.putExtra("good_id", likeDatas.get(position - 1).getGoodsId());
                                    intent.putExtra("type", goodType);
                                    intent.putExtra("shop", likeDatas.get(position - 1).getShop());
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Links the frame's last-update time to this activity and installs the refresh handler.
     */
    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            // Returning false tells the frame a pull gesture may not start a refresh.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
                getLikeData();
            }
        });
    }

    /**
     * 猜你喜欢
     */
    private void getLikeData() {
        // Fetches the page mCurrPosition of pageSize suggestions for the current payId, goods type
        // and shop, then merges the result into likeDatas according to isRefresh.
        showProgressDialog();
        // Page and size are sent as strings, e.g. page 2 of size 10 becomes "2" and "10".
        ApiClient.getBuyLike(this, payId,integralGoodsType, shop, goodType, "" + mCurrPosition,
                "" + pageSize, new MyJsonHttpResponseHandler(this) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        dismissProgressDialog();
                        mPtrFrame.refreshComplete();
                        Log.i("log","response getLikeData===================="+response);
                        // The dialog and the frame's refresh state are cleared before parsing so
                        // they close whatever the response holds.
                        if (response != null) {
                            String code = response.optString("code");
                            // Only code "1200" carries data; "1504" shows the no-data message and
                            // any other code the generic failure toast.
                            if (code != null && code.equals("1200")) {
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    BuyLikesData buyLikesData = JsonUtil.getObject(data.toString(), BuyLikesData.class);
                                    if (buyLikesData != null) {
                                        Log.i("log","buyLikesData===================="+buyLikesData.getGoods());
                                        // An empty totalNum keeps the previous totleSize; a
                                        // non-empty value is parsed as a decimal integer.
                                        if(!TextUtils.isEmpty(buyLikesData.getTotalNum())) {
                                            totleSize = Integer.parseInt(buyLikesData.getTotalNum());
                                        }

                                        // A load-more result is appended after the existing goods;
                                        // a refresh result clears the list first, and a null goods
                                        // array leaves it empty in that case.
                                        if (!isRefresh) {
                                            if(buyLikesData.getGoods() != null) {
                                                likeDatas.addAll(buyLikesData.getGoods());
                                            }
                                        } else {
                                            likeDatas.clear();
                                            if (buyLikesData.getGoods() != null) {
                                                likeDatas.addAll(buyLikesData.getGoods());
                                            }
                                        }
                                        likeAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else  if (code != null && code.equals("1504")) {
                                Tools.showToast(getResources().getString(R.string.no_data2));
                            } else {
                                Tools.showToast("获取数据失败");
                            }
                        } else {
                            Tools.showToast("获取数据失败");
                        }
                        // Cleared on every success path, including error codes, so the next scroll
                        // to the bottom can request again.
                        isBeingLoadMore = false;
                    }

                    @Override
                    public void onFaile(String error) {
                        super.onFaile(error);
                        dismissProgressDialog();
                        mPtrFrame.refreshComplete();
                        // Undoes the page increment made by the scroll listener, so page 2 failing
                        // leaves mCurrPosition at 1 and the next attempt asks for page 2 again.
                        if (isBeingLoadMore) {
                            mCurrPosition--;
                        }
                        isBeingLoadMore = false;
                        Tools.showToast("获取数据失败");
                        Log.i("log","error getLikeData===================="+error);
                    }
                });
    }

    /**
     * Triggers load-more when scrolling stops with the last list item visible; getCount includes
     * the header, so with 10 goods the last position is 10.
     */
    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {

        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // 当不滚动时
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // 判断是否滚动到底部
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // Fewer goods than one page (e.g. 7 of pageSize 10) means the first page was
                    // already the whole list, so no further page is requested.
                    if (likeDatas.size() < pageSize) {
                        mPtrFrame.refreshComplete();
                    } else {
                        // Clearing isRefresh here makes the following response append rather than
                        // replace.
                        isRefresh = false;
                        if(!isBeingLoadMore){
                            //加载更多功能的代码
                            isBeingLoadMore = true;
                            // A further page is requested only while fewer goods are held than the
                            // server total, e.g. 10 held of 25 moves to page 2; otherwise the
                            // no-more-data message is shown.
                            if(likeDatas.size() < totleSize){
                                mCurrPosition++;
                                getLikeData();
                            }else{
                                Tools.showToast(getResources().getString(R.string.no_more_data));
                            }
                        }
                    }
                }
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Dismisses the progress dialog shown by getLikeData in case a request is still pending when
     * the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    /**
     * Renders one row per entry in likeDatas; the list adds the header separately, so adapter
     * positions here start at the first good.
     */
    class LikeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return likeDatas.size();
        }

        /**
         * The click handler reads likeDatas directly, so neither the item nor its id is taken from
         * the adapter in the shown code.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Views are inflated and looked up once per recycled row; the holder stored in the tag
            // is reused when convertView comes back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_product, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_image);
                holder.mName = (TextView) convertView.findViewById(R.id.item_tv_name);
                holder.mType = (TextView) convertView.findViewById(R.id.item_tv_type);
                holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_price);
                holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_tv_old_price);
                // OR-ing the strike-through flag keeps the paint's other flags and has no effect
                // when it is already set.
                holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mSells = (TextView) convertView.findViewById(R.id.item_tv_sells);

                // view01 is made visible once per inflated row and stays so on reuse.
                convertView.findViewById(R.id.view01).setVisibility(View.VISIBLE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // position is the adapter's own index, already without the header offset.
            BuyLikesData.Good data = likeDatas.get(position);
            holder.mName.setText(data.getGoodsName());
            // In exchange mode the integral price is the main price and the current price appears
            // struck through in the old-price slot; otherwise current and old prices are shown
            // with "¥".
            if("6".equals(payId)) {
                convertView.findViewById(R.id.item_tv_integral_detail).setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(data.getCurrentPrice())) {
                    holder.mOldPrice.setText("¥"+data.getCurrentPrice());
                } else {
                    holder.mOldPrice.setText("");
                }
                if (!TextUtils.isEmpty(data.getIntegralPrice())) {
                    holder.mPrice.setText(""+data.getIntegralPrice());
                } else {
                    holder.mPrice.setText("");
                }
            } else {
                if (!TextUtils.isEmpty(data.getCurrentPrice())) {
                    holder.mPrice.setText("¥" + data.getCurrentPrice());
                } else {
                    holder.mPrice.setText("");
                }
                if (!TextUtils.isEmpty(data.getOldPrice())) {
                    holder.mOldPrice.setText("¥" + data.getOldPrice());
                } else {
                    holder.mOldPrice.setText("");
                }
            }
            // Reapplied on every bind so a recycled row keeps the struck-through old price.
            holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The row image comes from the good's images object.
            GlideUtils.showImgSimple(PaySuccessActivity.this, data.getImages().getImgUrl(), holder.mImg);

            return convertView;
        }

        /**
         * Caches the row's child views; mType and mSells are looked up but not filled in getView.
         */
        class ViewHolder{
            ImageView mImg;
            TextView mName;
            TextView mType;
            TextView mPrice;
            TextView mOldPrice;
            TextView mSells;
        }

    }
}
