/*
 * Shows a paged list of goods that can be bought with study credits, under a header row that holds
 * the user's credit total. Every fetch goes through getIntegralGoods, which sends the user id,
 * token, 1-based page number mCurrPosition and pageSize to the server. Its callback either appends
 * the returned page or, when isRefresh is set, replaces the whole list, then updates the header
 * and the adapter. Scrolling to the bottom raises the page number for a load-more, and an EventBus
 * "type_bonus_change" message resets to page 1 for a full reload. isBeingLoadMore blocks
 * overlapping load-mores and tells both callbacks whether to roll the page number back after a
 * failure.
 */
package com.syderel.educate.mine.activity;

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
import com.syderel.educate.firstpage.activity.IntegralGoodDetailActivity;
import com.syderel.educate.mine.model.PersonIntegralData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.NoDoubleItemClickListener;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IntegralGoodActivity extends TitleBarBaseActivity{
    public static final int REQUEST_RECHAGE = 1001; // 充值请求

    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.list_detail_course)
    private ListView listview;

    private PersonIntegralData integralData;
    private List<PersonIntegralData.Good> integralGoods = new ArrayList<>();
    private GoodAdapter adapter;
    /**
     * 1-based page number sent to the server; it is raised before a load-more and lowered again
     * when that load-more fails.
     */
    private int mCurrPosition = 1;
    private int pageSize = 10;
    /**
     * Total item count reported by the last successful response; load-more requests stop once the
     * list holds this many.
     */
    private int totleSize = 0;
    /**
     * True from the start of a load-more until its response is handled; it stops a second scroll
     * from sending another request and marks a failed request whose page increment must be undone.
     */
    private boolean isBeingLoadMore = false;
    /**
     * When true, the next successful response replaces integralGoods instead of being appended to
     * it.
     */
    private boolean isRefresh = false;
    private String user_id = "";
    private String token = "";
    private TextView tv_integral;
    /**
     * Set by the bonus-change event so that the next successful response also writes the new
     * credit total to UserCache and announces it.
     */
    private boolean isXfChange = false;

    @Override
    public int setContentContainer() {
        return R.layout.activity_detail_school;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("学分兑换商品");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);

        // The first page loads with isRefresh false, so its items are appended to the still-empty
        // list.
        getIntegralGoods();

        initHead();
    }


    private void initHead() {
        View viewHead = getLayoutInflater().inflate(R.layout.head_integral_good, null);
        tv_integral = (TextView) viewHead.findViewById(R.id.tv_integral);
        // The header takes list position 0, so every goods row sits one position after its index
        // in integralGoods.
        listview.addHeaderView(viewHead);

        initListView();
        initPtrFrame();
    }


    private void initListView() {
        adapter = new GoodAdapter();
        listview.setAdapter(adapter);
        listview.setOnScrollListener(mLoadmoreListener);

        listview.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, and tapping it opens nothing.
                if (position == 0) {
                    listview.setClickable(false);
                    listview.setFocusable(false);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(IntegralGoodActivity.this, IntegralGoodDetailActivity.class);
                    // Row positions are offset by the header, so position 3 maps to integralGoods
                    // index 2; the size check skips any position past the loaded items.
                    if (integralGoods != null && integralGoods.size() > (position - 1)) {
                        intent.putExtra("course_id", integralGoods.get(position - 1).getGoodsId());
                        intent.putExtra("type", integralGoods.get(position - 1).getType());
                        intent.putExtra("shop", integralGoods.get(position - 1).getShop());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means a pull gesture never starts a refresh or reaches
                // onRefreshBegin.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Goes back to page 1 and marks the load as a refresh so that its response
                // replaces the list.
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
                getIntegralGoods();
            }
        });
    }

    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // getCount includes the header row, so with 10 goods the last position is 10, and
                // this fires when the final goods row is on screen once scrolling stops.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // Fewer than pageSize (10) items means the first page was already short, so no
                    // further page is requested.
                    if (integralGoods.size() < pageSize) {
                        mPtrFrame.refreshComplete();
                    } else {
                        isRefresh = false;
                        if (!isBeingLoadMore) {
                            isBeingLoadMore = true;
                            // The next page is requested only while the loaded count is below the
                            // server's total; for example, 20 loaded of 25 raises the page to 3.
                            if (integralGoods.size() < totleSize) {
                                mCurrPosition++;
                                getIntegralGoods();
                            } else {
                                Tools.showToast(getResources().getString(R.string.no_more_data));
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    //获取学分兑换商品列表
    private void getIntegralGoods() {
        // Credentials are read again from UserCache on every call, so the current user's id and
        // token go with each page request.
        user_id = UserCache.getInstance(IntegralGoodActivity.this).getUserId();
        token = UserCache.getInstance(IntegralGoodActivity.this).getToken();

        showProgressDialog();
        ApiClient.getIntegralGoods(IntegralGoodActivity.this, user_id, token, mCurrPosition + "", pageSize + "", new MyJsonHttpResponseHandler(IntegralGoodActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                // Ends the refresh indicator whatever the response code.
                mPtrFrame.refreshComplete();

                Log.i("log", "response getIntegralGoods====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            integralData = JsonUtil.getObject(data.toString(), PersonIntegralData.class);
                            if (integralData != null) {
                                // This runs once per bonus-change event, because the flag is
                                // cleared before the total is stored and the follow-up event is
                                // posted.
                                if(isXfChange) {
                                    isXfChange = false;
                                    UserCache.getInstance(IntegralGoodActivity.this).putTotalIntegral(integralData.getTotalIntegral());
                                    EventBus.getDefault().post("type_submit_bonus_change");
                                }

                                // The header's credit total is updated before the list contents.
                                initData();
                                totleSize = integralData.getTotalNum();
                                // Load-more responses are appended, and refresh responses (from
                                // onRefreshBegin or the bonus-change event) clear the list first.
                                // A null goods list leaves the list empty on a refresh and
                                // unchanged on an append.
                                if (!isRefresh) {
                                    if(integralData.getGoods() != null) {
                                        integralGoods.addAll(integralData.getGoods());
                                    }
                                } else {
                                    integralGoods.clear();
                                    if(integralData.getGoods() != null) {
                                        integralGoods.addAll(integralData.getGoods());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                // The flag is cleared here so that the rollback below leaves the
                                // page number alone after a good response.
                                isBeingLoadMore = false;
                            }
                        }
                    } else if (code != null && code.equals("1504")) {
                        Tools.showToast(getResources().getString(R.string.no_data2));
                    } else {
                        Tools.showToast("获取数据失败");
                    }
                } else {
                    Tools.showToast("获取数据失败");
                }

                // The flag is still set here only when a load-more gave no usable data (another
                // code, no data object, or a null parse). The page number is rolled back, for
                // example from 3 to 2, so that the next scroll asks for the same page again.
                if (isBeingLoadMore) {
                    mCurrPosition--;
                }
                isBeingLoadMore = false;
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();

                // Same rollback for a failed request: a load-more of page 2 that fails leaves
                // mCurrPosition at 1.
                if (isBeingLoadMore) {
                    mCurrPosition--;
                }
                isBeingLoadMore = false;

                Tools.showToast("获取数据失败");
                Log.i("log", "error getIntegralGoods====================" + error);
            }
        });
    }


    private void initData() {
        // The header shows the total credit string from the latest successful response.
        tv_integral.setText(integralData.getTotalIntegral());
    }

    class GoodAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts goods only, because ListView adds the header itself; positions given to
            // getView therefore index integralGoods directly.
            return integralGoods.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Row views are cached in the row's tag so that recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView mImg;
            TextView mTime;
            TextView mName;
            TextView mType;
            TextView mSells;
            TextView mPrice;
            TextView mOldPrice;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_product, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_image);
                holder.mName = (TextView) convertView.findViewById(R.id.item_tv_name);

                holder.mTime = (TextView) convertView.findViewById(R.id.item_tv_time);
                holder.mType = (TextView) convertView.findViewById(R.id.item_tv_type);
                holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_price);
                holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_tv_old_price);
                // The old price is drawn struck through, and the flag is OR-ed in so the paint's
                // other flags stay set.
                holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mSells = (TextView) convertView.findViewById(R.id.item_tv_sells);

                // view01 is made visible once, when a row is created; recycled rows keep that
                // state.
                convertView.findViewById(R.id.view01).setVisibility(View.VISIBLE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PersonIntegralData.Good good = integralGoods.get(position);
            holder.mName.setText(good.getGoodsName());

            convertView.findViewById(R.id.item_tv_integral_detail).setVisibility(View.VISIBLE);
            // The old price gets a ¥ prefix and the credit price is shown as given; each is set
            // only when its value is non-empty.
            if(!TextUtils.isEmpty(good.getCurrentPrice())) {
                holder.mOldPrice.setText("¥" + good.getCurrentPrice());
            }
            if(!TextUtils.isEmpty(good.getIntegralPrice())) {
                holder.mPrice.setText("" + good.getIntegralPrice());
            }

            // Applied again on each bind; OR-ing in a flag that is already set leaves the flags
            // unchanged.
            holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            GlideUtils.showImgSimple(IntegralGoodActivity.this, good.getImages().getImgUrl(), holder.mImg);
            return convertView;
        }
    }

    // EventBus 消息监听
    public void onEventMainThread(String type) {
        Log.i("log", "接收到EventBus          integralgoodactivity");
        // Only the "type_bonus_change" string causes any action; other posted strings are ignored.
        switch (type) {
            case "type_bonus_change":
                Log.i("log", "收到EventBus 刷新商城商品");
                // Marks this reload so that its response also updates the cached credit total and
                // posts the follow-up event.
                isXfChange = true;
                // Reloads from page 1 and replaces the whole list, as a refresh does.
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
                getIntegralGoods();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Matches the register call in onCreate, so the bus stops delivering to this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
