/*
 * Shows a group-buy order that failed to form a team, followed by a paged list of recommended
 * group goods for the same shop. onCreate inflates the order header first, then fills it from the
 * Mytuan passed in the intent, then requests the first page. That order holds because the filling
 * needs the header views and the request needs the shop taken from the order. Scrolling to the
 * bottom fetches further pages through getLikeData, which appends to likeDatas, the list the
 * adapter draws. The fields mCurrPosition, isBeingLoadMore and isRefresh coordinate paging between
 * the scroll listener, the refresh handler and the response callbacks. Tapping a recommendation
 * opens its group detail screen.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.firstpage.activity.GroupDetailActivity;
import com.syderel.educate.mine.model.GroupFailModel;
import com.syderel.educate.mine.model.GroupLikeData;
import com.syderel.educate.mine.model.Mytuan;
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
 * 拼团失败（未成团）页面
 */
public class GroupFailActivity extends BaseActivity {

    /**
     * Header views are looked up in initHead rather than injected, because they live in the
     * inflated list header and not in the activity layout.
     */
    private ImageView iv_product;

    @ViewInject(R.id.list_detail_course)
    private ListView listview;

    @ViewInject(R.id.tv_fail_tip)
    private TextView tv_fail_tip;
    private TextView tv_product_name;
    private TextView tv_product_count;
    private TextView tv_product_price;
    private TextView tv_pay_way;
    private TextView tv_order_sn;

    private TextView tv_limit_time;

    private ScrollView scrollview;

    @ViewInject(R.id.filter_edit)
    private TextView title;

    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;

    private GroupFailModel.GroupFailData groupFailData;
    private LikeAdapter likeAdapter;
    /**
     * Rows shown by LikeAdapter. List position p maps to likeDatas index p - 1, because the header
     * takes position 0.
     */
    private List<GroupLikeData.Good> likeDatas = new ArrayList<>();
    private String goodsId = "";
    /**
     * Taken from the passed order and sent with every recommendation request. It stays empty when
     * no order was passed.
     */
    private String shop = "";
    private String order_sn = "";
    private Mytuan orderData;
    /**
     * Intent extra keys read by init: one for the order serial and one for the serialized Mytuan
     * order.
     */
    public static final String CODE_ORDER_SN = "order_sn";
    public static final String CODE_ORDERS = "orders";

    /**
     * Paging state. mCurrPosition is the 1-based page to request, pageSize the rows per page and
     * totleSize the server's total. isBeingLoadMore blocks a second load-more while one is
     * pending, and isRefresh makes the next reply replace the list instead of extending it.
     */
    private int mCurrPosition = 1;
    private int pageSize = 100;
    private int totleSize = 0;
    private boolean isBeingLoadMore = false;
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_fail);
        ViewUtils.inject(this);
        setStatusBars();
        // Order matters here. initHead must run before init writes to the header views, and init
        // must run before getLikeData so that shop is already set.
        initHead();
        init();
        getLikeData();
    }

    private void init() {
        title.setText("未成团");
        // The order extra may be absent. In that case the header keeps its layout defaults and
        // shop stays empty.
        Intent intent = getIntent();
        order_sn = intent.getStringExtra(CODE_ORDER_SN);
        orderData = (Mytuan) intent.getSerializableExtra(CODE_ORDERS);
        if (orderData != null) {
            shop = orderData.getShop();
            Log.i("log", "orderData.getTeamStatus()==========" + orderData.getTeamStatus());
            // Status "4" shows the refunded text and "3" the refund-pending text. Any other status
            // leaves the layout's tip text as it is.
            if ("4".equals(orderData.getTeamStatus())) {
                tv_fail_tip.setText("未成团，退款成功！");
            } else if ("3".equals(orderData.getTeamStatus())) {
                tv_fail_tip.setText("未成团，待退款！");
            }

            tv_product_name.setText(orderData.getGoodsName());
            tv_product_count.setText(orderData.getTeamNum() + "人团");
            tv_product_price.setText("¥" + orderData.getCurrentPrice());
            tv_order_sn.setText(orderData.getOrderSn());
            tv_pay_way.setText("支付方式：微信支付");
            String limitTime = orderData.getValidTime();
            // The valid-time string is shown exactly as received, with no formatting.
            tv_limit_time.setText("有效期至" + limitTime);

            if (iv_product != null) {
                GlideUtils.showImgSimple(this, orderData.getImages().getImgUrl(), iv_product);
            }

        }

    }


    /**
     * Inflates the header and keeps its views in fields. The header is added before initListView
     * sets the adapter, because ListView on older Android versions rejects addHeaderView after
     * setAdapter.
     */
    private void initHead() {
        View viewHead = getLayoutInflater().inflate(R.layout.head_group_fail, null);
        iv_product = (ImageView) viewHead.findViewById(R.id.iv_product);
        tv_product_name = (TextView) viewHead.findViewById(R.id.tv_product_name);
        tv_product_count = (TextView) viewHead.findViewById(R.id.tv_product_count);
        tv_product_price = (TextView) viewHead.findViewById(R.id.tv_product_price);
        tv_pay_way = (TextView) viewHead.findViewById(R.id.tv_pay_way);
        tv_order_sn = (TextView) viewHead.findViewById(R.id.tv_order_sn);
        tv_limit_time = (TextView) viewHead.findViewById(R.id.tv_limit_time);
        viewHead.findViewById(R.id.linear_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        listview.addHeaderView(viewHead);
        initListView();
        initPtrFrame();
    }


    private void initListView() {
        likeAdapter = new LikeAdapter();
        listview.setAdapter(likeAdapter);
        listview.setOnScrollListener(mLoadmoreListener);

        // Position 0 is the header; tapping it only turns off the list's clickability and focus
        // instead of opening a screen.
        listview.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    listview.setClickable(false);
                    listview.setFocusable(false);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(GroupFailActivity.this, GroupDetailActivity.class);
                    // The size check guards index position - 1. For example, position 3 reads
                    // likeDatas.get(2) and needs at least 3 items.
                    if (likeDatas != null && likeDatas.size() > position - 1) {
                        intent.putExtra("group_id", likeDatas.get(position - 1).getGoodsId());
                        intent.putExtra("type", likeDatas.get(position - 1).getType());
                        intent.putExtra("shop", likeDatas.get(position - 1).getShop());
                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * Load-more trigger that acts only when scrolling stops with the last row visible. getCount
     * includes the header, so with items present the last position equals likeDatas.size().
     */
    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                    // A list shorter than one page means everything has already arrived, so no
                    // request is made. Otherwise another page is requested only while fewer than
                    // totleSize rows are held. For example, with a total of 250, holding 100
                    // requests page 2 and holding 200 requests page 3.
                    if (likeDatas.size() < pageSize) {
                        mPtrFrame.refreshComplete();
                    } else {
                        isRefresh = false;
                        if (!isBeingLoadMore) {
                            isBeingLoadMore = true;
                            if (likeDatas.size() < totleSize) {
                                mCurrPosition++;
                                getLikeData();
                            } else {
                                Tools.showToast(getResources().getString(R.string.no_more_data));
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };


    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                return false;//永远不能下拉刷新
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout mPtrFrame) {
                // Resets paging to page 1 and marks the next reply as a replacement for the whole
                // list.
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
                getLikeData();
            }
        });
    }


    /**
     * Requests page mCurrPosition of recommendations for the shop, sending the page number and
     * page size as strings. Both callbacks close the progress dialog and end the pull-refresh
     * state. Both also clear isBeingLoadMore so the scroll listener can trigger again.
     */
    private void getLikeData() {
        showProgressDialog();
        ApiClient.getGroupLike(this, shop, "" + mCurrPosition, "" + pageSize, new MyJsonHttpResponseHandler(GroupFailActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                Log.i("log", "response getGroupLike====================" + response.toString());
                if (response != null) {
                    String stateCode = response.optString("code");
                    if (stateCode != null && stateCode.equals("1200")) {
                        JSONObject jsonData = response.optJSONObject("data");
                        if (jsonData != null) {
                            GroupLikeData info = JsonUtil.getObject(jsonData.toString(), GroupLikeData.class);
                            if (info != null) {
                                // totalNum is boxed, so a missing value keeps the previous total
                                // instead of failing on unboxing.
                                if (info.getTotalNum() != null) {
                                    totleSize = info.getTotalNum();
                                }
                                // Load-more appends the new page. A refresh clears the list first,
                                // so page 1 replaces it.
                                if (!isRefresh) {
                                    if (info.getGoods() != null) {
                                        likeDatas.addAll(info.getGoods());
                                    }
                                } else {
                                    likeDatas.clear();
                                    if (info.getGoods() != null) {
                                        likeDatas.addAll(info.getGoods());
                                    }
                                }
                                likeAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (stateCode != null && stateCode.equals("1504")) {
                        // Code 1504 and every other non-1200 code show the same no-data toast and
                        // leave the list unchanged.
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    } else {
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    }
                } else {
                    Tools.showToast("获取数据失败");
                }
                isBeingLoadMore = false;
            }

            @Override
            public void onFaile(String strMsg) {
                super.onFaile(strMsg);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                // A failed load-more rolls the page number back, so the next bottom scroll
                // requests the same page again.
                if (isBeingLoadMore) {
                    mCurrPosition--;
                }
                isBeingLoadMore = false;
                Tools.showToast("获取数据失败");
                Log.i("log", "error getGroupLike====================" + strMsg);
            }
        });
    }


    /**
     * Reads rows straight from likeDatas. getItem returns null and getItemId returns 0, so the
     * item click handler indexes likeDatas itself.
     */
    class LikeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return likeDatas.size();
        }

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
            // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_group_recommend2, null);

                holder.mImg = (ImageView) convertView.findViewById(R.id.item_image);
                holder.mName = (TextView) convertView.findViewById(R.id.tv_product_name);
                holder.mTeamNum = (TextView) convertView.findViewById(R.id.tv_product_count);
                holder.mPrice = (TextView) convertView.findViewById(R.id.tv_price_group);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GroupLikeData.Good goods = likeDatas.get(position);
            holder.mName.setText(goods.getGoodsName());
            holder.mTeamNum.setText(goods.getTeamNum() + "人团");
            if (!TextUtils.isEmpty(goods.getCurrentPrice())) {
                holder.mPrice.setText("¥" + goods.getCurrentPrice());
            }
            GlideUtils.showImgSimple(GroupFailActivity.this, goods.getImages().getImgUrl(), holder.mImg);

            return convertView;
        }

        class ViewHolder {
            ImageView mImg;
            TextView mName;
            TextView mTeamNum;
            TextView mPrice;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iv_product != null) {
            iv_product = null;
        }
    }

    /**
     * Only the back icon is bound, and it closes the screen.
     */
    @OnClick({R.id.title_bar_left_iv})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                finish();
                break;

            default:
                break;
        }
    }

}
