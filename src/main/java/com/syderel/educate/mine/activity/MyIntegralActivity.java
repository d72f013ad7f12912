/*
 * Shows the signed-in user's credit balance, daily earning tasks and a paged list of goods, and
 * lets the user sign in, share or recharge to earn credits. onCreate requests the first page, then
 * builds the header and the list. Each reply to getIntegralData fills the header through initData
 * and either replaces or extends integralGoods, which GoodAdapter draws beneath the header. The
 * fields mCurrPosition, isRefresh and isBeingLoadMore are shared by the scroll listener, the
 * response handlers and the reload triggers (recharge result, EventBus event), and each reload
 * sets all three before calling getIntegralData. Sign-in and share replies update the header
 * directly, without reloading the list.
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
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

public class MyIntegralActivity extends TitleBarBaseActivity {

    /**
     * Holds the last parsed reply. initData reads the header values from it, and the share button
     * reads its image and link, so sharing does nothing until a first reply has arrived.
     */
    private PersonIntegralData integralData;
    /**
     * Backing list for GoodAdapter. The header takes list position 0, so each good sits at its
     * list position minus one.
     */
    private List<PersonIntegralData.Good> integralGoods = new ArrayList<>();
    private GoodAdapter adapter;

    /**
     * The 1-based page number sent with each request. It is incremented before a load-more request
     * and set back to 1 by every reload.
     */
    private int mCurrPosition = 1;
    /**
     * Sent to the server as the page size. The scroll listener also uses it: with fewer than this
     * many goods loaded, no further page is requested.
     */
    private int pageSize = 10;
    /**
     * Total number of goods reported by the latest reply. Load-more stops once integralGoods
     * reaches it.
     */
    private int totleSize = 0;
    /**
     * Set while a load-more request is in flight, so repeated idle scroll events at the bottom do
     * not send the same page twice. Both response handlers clear it at the end.
     */
    private boolean isBeingLoadMore = false;
    /**
     * Tells the success handler to clear integralGoods before adding the reply's goods (true) or
     * to append them (false).
     */
    private boolean isRefresh = false;
    /**
     * Both are re-read from UserCache before every request, so they always carry the current
     * login.
     */
    private String user_id = "";
    private String token = "";

    /**
     * Filled by ViewUtils.inject in onCreate and null before that call.
     */
    @ViewInject(R.id.list_detail_course)
    private ListView listview;


    @ViewInject(R.id.mPtrFrame)
    private PtrClassicFrameLayout mPtrFrame;


    // head
    private TextView tv_my_order;
    private TextView tv_integral;
    private TextView tv_days;
    private TextView tv_sign_in;
    private TextView tv_get_integral_today;
    private TextView tv_sign_get_integral;
    private TextView tv_share_get_integral;
    private TextView tv_recharge_get_integral;
    private TextView tv_go_sign;
    private TextView tv_go_share;
    private TextView tv_go_recharge;

    /**
     * Request code for the recharge screen. onActivityResult reloads from page 1 when that screen
     * returns RESULT_OK.
     */
    public static final int REQUEST_RECHAGE = 1001;

    @Override
    public int setContentContainer() {
        return R.layout.activity_detail_school;
    }

    @Override
    public boolean initTitleBar() {
        setTitleText("我的学分");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initHead, which adds the header to listview and configures
        // mPtrFrame.
        ViewUtils.inject(this);
        // Pairs with the unregister in onDestroy. Without it, onEventMainThread receives no
        // events.
        EventBus.getDefault().register(this);
        // The first page is requested with isRefresh still false, so its goods are appended to the
        // empty list. Its handlers write to the header views and adapter that initHead creates.
        getIntegralData();
        initHead();
    }


    private void initHead() {
        // Inflated without a parent and added with addHeaderView, so the header scrolls with the
        // list and takes adapter position 0.
        View viewHead = getLayoutInflater().inflate(R.layout.head_my_integral, null);
        tv_my_order = (TextView) viewHead.findViewById(R.id.tv_my_order);
        tv_integral = (TextView) viewHead.findViewById(R.id.tv_integral);
        tv_days = (TextView) viewHead.findViewById(R.id.tv_days);
        tv_sign_in = (TextView) viewHead.findViewById(R.id.tv_sign_in);
        tv_get_integral_today = (TextView) viewHead.findViewById(R.id.tv_get_integral_today);
        tv_sign_get_integral = (TextView) viewHead.findViewById(R.id.tv_sign_get_integral);
        tv_share_get_integral = (TextView) viewHead.findViewById(R.id.tv_share_get_integral);
        tv_recharge_get_integral = (TextView) viewHead.findViewById(R.id.tv_recharge_get_integral);
        tv_go_sign = (TextView) viewHead.findViewById(R.id.tv_go_sign);
        tv_go_share = (TextView) viewHead.findViewById(R.id.tv_go_share);
        tv_go_recharge = (TextView) viewHead.findViewById(R.id.tv_go_recharge);

        // OR-ing in the underline flag keeps whatever paint flags are already set.
        tv_my_order.getPaint().setFlags(tv_my_order.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The header button and the task-row button both call signIn. Its success handler disables
        // and restyles both together.
        tv_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 签到
                signIn();
            }
        });

        tv_go_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 签到
                signIn();
            }
        });

        tv_go_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享
                if (integralData != null) {
                    String title = "学加加";
                    String content = "学加加幼少儿教育平台";
                    shareAction1(title, content, integralData.getImageUrl(), integralData.getShareUrl());
                }
            }
        });

        tv_go_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 充值
                Intent intent = new Intent(MyIntegralActivity.this, RechargeActivity.class);
                // Started for a result so that a successful recharge can refresh the balance and
                // task state in onActivityResult.
                startActivityForResult(intent, REQUEST_RECHAGE);
            }
        });

        tv_my_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MyIntegralActivity.this, OrderIntegralActivity.class);
                startActivity(intent);
            }
        });

        viewHead.findViewById(R.id.tv_more_good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyIntegralActivity.this, IntegralGoodActivity.class);
                startActivity(intent);
            }
        });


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
                // Position 0 is the header view. Only positions above it map to goods.
                if (position == 0) {
                    listview.setClickable(false);
                    listview.setFocusable(false);
                } else {

                    Intent intent = new Intent();
                    intent.setClass(MyIntegralActivity.this, CourseDetailActivity.class);
                    // Example: tapping position 3 opens integralGoods.get(2). With four goods,
                    // position 5 gives index 4, the size check fails and nothing opens.
                    if (integralGoods != null && integralGoods.size() > position - 1) {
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
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh starts over: it returns to page 1, marks no load-more in flight, and
                // makes the reply replace the list instead of appending.
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
                getIntegralData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false tells the frame its content cannot be pulled, so a pull gesture
                // does not call onRefreshBegin. The handlers still call refreshComplete to close
                // the frame.
                return false;
            }
        });
    }


    /**
     * 滚动监听, 加载更多
     */
    private AbsListView.OnScrollListener mLoadmoreListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Acts only when scrolling stops with the last row visible. getCount includes the
            // header, so with ten goods the last position is 10.
            if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                // Fewer goods than one page means the first reply already held everything, so no
                // request is made.
                if (integralGoods.size() < pageSize) {
                    mPtrFrame.refreshComplete();
                } else {
                    // Load-more replies are appended to the list rather than replacing it.
                    isRefresh = false;
                    if (!isBeingLoadMore) {
                        isBeingLoadMore = true;
                        // Example with pageSize 10 and totleSize 25: at 10 goods page 2 is
                        // requested, at 20 page 3, and at 25 a no-more-data toast shows. The flag
                        // is cleared there because no request goes out.
                        if (integralGoods.size() < totleSize) {
                            mCurrPosition++;
                            getIntegralData();
                        } else {
                            isBeingLoadMore = false;
                            Tools.showToast(getResources().getString(R.string.no_more_data));
                        }
                    }
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };


    /**
     * 网络请求
     */
    private void getIntegralData() {
        user_id = UserCache.getInstance(this).getUserId();
        token = UserCache.getInstance(this).getToken();
        // Shown for every page request and dismissed in both handlers, as well as in onDestroy.
        showProgressDialog();
        ApiClient.getPersonIntegral(this, user_id, token, "" + mCurrPosition, "" + pageSize, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                // Closes the refresh header whichever way the reply turns out.
                mPtrFrame.refreshComplete();
                Log.i("log", "response getPersonIntegral====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    // Only code "1200" with a "data" object updates the screen. "1504" and any
                    // other code show a toast and keep the current list.
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // The header is refreshed from every page's reply, not only the first.
                            integralData = JsonUtil.getObject(data.toString(), PersonIntegralData.class);
                            if (integralData != null) {
                                initData();
                                // Updated on each reply, so the scroll listener always compares
                                // against the latest total.
                                totleSize = integralData.getTotalNum();
                                if (!isRefresh) {//加载
                                    if (integralData.getGoods() != null) {
                                        integralGoods.addAll(integralData.getGoods());
                                    }

                                } else { //刷新
                                    // Clearing here, rather than when the reload starts, keeps the
                                    // old list visible until the new page has arrived.
                                    integralGoods.clear();
                                    if (integralData.getGoods() != null) {
                                        integralGoods.addAll(integralData.getGoods());
                                    }
                                }

                                // Called after the list changes so the adapter's count matches
                                // integralGoods.
                                adapter.notifyDataSetChanged();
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
                // Cleared on every success path, including non-"1200" codes, so a later scroll can
                // try again.
                isBeingLoadMore = false;
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                // Undoes the scroll listener's increment so the next bottom scroll asks for the
                // same page again. Example: if page 2 fails, mCurrPosition returns to 1 and the
                // next attempt raises it to 2. A failed refresh leaves the page at 1.
                if (isBeingLoadMore && mCurrPosition > 1) {
                    mCurrPosition--;
                }
                isBeingLoadMore = false;
                Tools.showToast("获取数据失败");
                Log.i("log", "error getPersonIntegral====================" + error);
            }
        });
    }


    private void signIn() {
        user_id = UserCache.getInstance(this).getUserId();
        token = UserCache.getInstance(this).getToken();
        showProgressDialog();
        ApiClient.signIn(this, user_id, token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                mPtrFrame.refreshComplete();
                Log.i("log", "response signIn====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {

                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // optString gives an empty string for an absent key. An empty balance
                            // leaves the shown value unchanged, while the month count is written
                            // as received.
                            String totalIntegral = data.optString("totalIntegral");
                            String thisMonthTotalSign = data.optString("thisMonthTotalSign");
                            if (!TextUtils.isEmpty(totalIntegral)) {
                                tv_integral.setText(totalIntegral);
                            }
                            tv_days.setText("您当月累计签到" + thisMonthTotalSign + "天");
                        }

                        Tools.showToast("签到成功");

                        // Applies the same disabled styling that initData uses when the day is
                        // already signed. The two places must be kept alike or the buttons will
                        // look different after a reload.
                        tv_sign_in.setEnabled(false);
                        tv_go_sign.setEnabled(false);

                        tv_sign_in.setText("已签到");
                        tv_go_sign.setText("已完成");
                        tv_sign_in.setTextColor(getResources().getColor(R.color.white));
                        tv_go_sign.setBackgroundResource(R.drawable.rectangle_bg_gray4);
                        tv_sign_in.setBackgroundResource(R.drawable.rectangle_bg_gray3);
                    } else {
                        Tools.showToast("签到失败");
                    }
                } else {
                    Tools.showToast("签到失败");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("签到失败");

                Log.i("log", "error signIn====================" + error);
            }
        });
    }


    /**
     * 分享获取【学分】
     */
    private void shareGetIntegral() {
        user_id = UserCache.getInstance(this).getUserId();
        token = UserCache.getInstance(this).getToken();
        // Runs after a share callback without a progress dialog, and a failure is only logged.
        ApiClient.getAddIntegral(this, user_id, token, "2", "3", new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                mPtrFrame.refreshComplete();
                Log.i("log", "response shareGetIntegral====================" + response.toString());
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            String totalIntegral = data.optString("totalIntegral");
                            if (!TextUtils.isEmpty(totalIntegral)) {
                                tv_integral.setText(totalIntegral);
                            }
                        }

                        // On "1200" the share task is marked done at once, without a reload. Other
                        // codes leave the button as it is.
                        tv_go_share.setEnabled(false);
                        tv_go_share.setText("已完成");
                        tv_go_share.setBackgroundResource(R.drawable.rectangle_bg_gray4);
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                Log.i("log", "error shareGetIntegral====================" + error);

            }
        });
    }


    /**
     * Called on every successful page reply. It needs integralData to be non-null and the header
     * views from initHead.
     */
    private void initData() {
        tv_integral.setText(integralData.getTotalIntegral());
        tv_days.setText("您当月累计签到" + integralData.getThisMonthTotalSign() + "天");
        tv_get_integral_today.setText(integralData.getTodayHighestInteg() + "学分");
        tv_sign_get_integral.setText("+" + integralData.getTodaySignInteg() + "学分");
        tv_share_get_integral.setText("+" + integralData.getTodayShareInteg() + "学分");
        tv_recharge_get_integral.setText("每次充值最高可送" + integralData.getTodayRecHighInteg() + "学分");

        // Each flag is compared with "1".equals, so a null flag counts as not done.
        if ("1".equals(integralData.getIsSignToday())) {
            tv_sign_in.setEnabled(false);
            tv_go_sign.setEnabled(false);

            tv_sign_in.setText("已签到");
            tv_go_sign.setText("已完成");
            tv_sign_in.setTextColor(getResources().getColor(R.color.white));
            tv_go_sign.setBackgroundResource(R.drawable.rectangle_bg_gray4);
            tv_sign_in.setBackgroundResource(R.drawable.rectangle_bg_gray3);
        } else {
            // When the user has not signed in today, the button shows the reward, e.g. a reward of
            // 5 gives "签到+5".
            tv_sign_in.setText("签到+" + integralData.getTodaySignInteg());
            tv_go_sign.setBackgroundResource(R.drawable.rectangle_bg04);
        }
        if ("1".equals(integralData.getIsShareToday())) {
            tv_go_share.setEnabled(false);
            tv_go_share.setText("已完成");
            tv_go_share.setBackgroundResource(R.drawable.rectangle_bg_gray4);
        } else {
            tv_go_share.setBackgroundResource(R.drawable.rectangle_bg04);
        }
        if ("1".equals(integralData.getIsRechargeToday())) {
            tv_go_recharge.setEnabled(false);
            tv_go_recharge.setText("已完成");
            tv_go_recharge.setBackgroundResource(R.drawable.rectangle_bg_gray4);
        } else {
            tv_go_recharge.setBackgroundResource(R.drawable.rectangle_bg04);
        }
    }

    /**
     * Rows map one-to-one to integralGoods. The ListView places the header before them, so adapter
     * position 0 is the first good.
     */
    class GoodAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // ViewHolder caches the child views on the first inflate, and recycled rows get it
            // back through setTag and getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_product, null);
                holder.mImg = (ImageView) convertView.findViewById(R.id.item_image);
                holder.mName = (TextView) convertView.findViewById(R.id.item_tv_name);
                holder.mTime = (TextView) convertView.findViewById(R.id.item_tv_time);
                holder.mType = (TextView) convertView.findViewById(R.id.item_tv_type);
                holder.mPrice = (TextView) convertView.findViewById(R.id.item_tv_price);
                holder.mOldPrice = (TextView) convertView.findViewById(R.id.item_tv_old_price);
                holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 添加中划线
                holder.mSells = (TextView) convertView.findViewById(R.id.item_tv_sells);
                holder.mType.setVisibility(View.VISIBLE);
                holder.mTime.setVisibility(View.VISIBLE);
                holder.mName.setMinLines(1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PersonIntegralData.Good good = integralGoods.get(position);
            holder.mName.setText(good.getGoodsName());
            holder.mTime.setText(good.getHours() + "课时");
            if (good.getSchool() != null) {
                holder.mType.setText(good.getSchool().getSchoolName());
            }

            // Looked up on each bind rather than kept in ViewHolder.
            convertView.findViewById(R.id.item_tv_integral_detail).setVisibility(View.VISIBLE);

            // The current price goes, with a currency sign, into the struck-through field, and the
            // credit price into the main price field.
            if (!TextUtils.isEmpty(good.getCurrentPrice())) {
                holder.mOldPrice.setText("¥" + good.getCurrentPrice());
            }
            if (!TextUtils.isEmpty(good.getIntegralPrice())) {
                holder.mPrice.setText("" + good.getIntegralPrice());
            }


            // Re-applying the flag on every bind changes nothing when the bit is already set.
            holder.mOldPrice.getPaint().setFlags(holder.mOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 添加中划线
            // GlideUtils loads the good's image URL into the row's ImageView.
            GlideUtils.showImgSimple(MyIntegralActivity.this, good.getImages().getImgUrl(), holder.mImg);

            return convertView;
        }


        class ViewHolder {
            TextView mName, mTime, mType, mPrice, mOldPrice, mSells;
            ImageView mImg;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the recharge request is handled here.
        switch (requestCode) {
            case REQUEST_RECHAGE:
                if (resultCode == RESULT_OK) {
                    isRefresh = true;
                    isBeingLoadMore = false;
                    mCurrPosition = 1;
                    getIntegralData();
                }
                break;
        }
    }


    /**
     * EventBus delivers posted String events to this method on the main thread. Only
     * "type_bonus_change" reloads from page 1; other strings are ignored.
     */
    public void onEventMainThread(String type) {
        Log.i("log", "接收到EventBus          integralgoodactivity");
        switch (type) {
            case "type_bonus_change":
                Log.i("log", "收到EventBus 刷新商城商品");
                isRefresh = true;
                isBeingLoadMore = false;
                mCurrPosition = 1;
                getIntegralData();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that may still be open if a request is pending when the
        // screen closes.
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 分享
     */
    public void shareAction1(String title, String text, String imageurl, String targetUrl) {
        // A null or empty title or text falls back to a fixed default string.
        String title1 = "";
        String text1 = "";
        if (TextUtils.isEmpty(title)) {
            title1 = "学加加";
        } else {
            title1 = title;
        }
        if (TextUtils.isEmpty(text)) {
            text1 = "学加加";
        } else {
            text1 = text;
        }
        // Opens a share panel for the listed platforms, and setCallback routes the outcome to
        // umShareListener.
        ShareAction shareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.MORE)
                .withTitle(title1)
                .withText(text1)
                .withMedia(new UMImage(this, imageurl))
                .withTargetUrl(targetUrl)
                .setCallback(umShareListener);
        shareAction.open();
    }


    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);
            // Compared by enum name: WEIXIN_FAVORITE gets a saved toast and MORE gets nothing.
            // Every other platform gets a success toast plus shareGetIntegral, which requests the
            // share credit.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Tools.showToast("收藏成功");
            } else if (platform.name().equals("MORE")) {
            } else {
                Tools.showToast("分享成功");
                shareGetIntegral();
            }


        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A failed share shows a toast and requests no credit.
            Tools.showToast("分享失败");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


}
