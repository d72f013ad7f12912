/*
 * Shows a completed group-buy order. init fills the product header from a Mytuan passed in the
 * launching Intent under "orders". If a login token is cached, it then requests the group detail
 * using the shop, order number, user id and token. On code "1200" the returned member list goes
 * into users: initData draws one avatar slot per team seat, then initRecommend adds a row for each
 * returned member. An empty token, or a response code of 1701, 1702 or 1703, goes to
 * doTokenInvalid; onDestroy sets isDestroy so later callbacks skip image loads.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.activity.GroupActivity;
import com.syderel.educate.mine.model.MyGroupDetailData;
import com.syderel.educate.mine.model.Mytuan;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 已成团
 */
public class GroupSuccessActivity extends BaseActivity {
    @ViewInject(R.id.filter_edit)
    private TextView title;
    @ViewInject(R.id.iv_product)
    private ImageView iv_product;//商品图片
    @ViewInject(R.id.tv_product_name)
    private TextView tv_product_name;//商品名称
    @ViewInject(R.id.tv_product_count)
    private TextView tv_product_count;//n人团
    @ViewInject(R.id.tv_product_price)
    private TextView tv_product_price;//价格
    /**
     * Holds the team size minus one, filled in init.
     */
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.tv_order_sn)
    private TextView tv_order_sn;//订单号
    /**
     * Row of avatar slots that initData clears and rebuilds on each successful response.
     */
    @ViewInject(R.id.linear_group_team)
    private LinearLayout linear_group_team;
    @ViewInject(R.id.tv_limit_time)
    private TextView tv_limit_time;//有效期至
    @ViewInject(R.id.linear_cancel_num)
    private LinearLayout linear_cancel_num;
    @ViewInject(R.id.tv_cancel_num)
    private TextView tv_cancel_num;//券号
    /**
     * List of member rows that initRecommend clears and rebuilds from users.
     */
    @ViewInject(R.id.linear_recommend)
    private LinearLayout linear_recommend;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;

    private MyGroupDetailData myGroupDetailData;
    private Mytuan orderData;
    /**
     * Replaced by the list from the detail response; initData and initRecommend run only when that
     * list is non-null.
     */
    private List<MyGroupDetailData.User> users = new ArrayList<>();
    private String userName = "张三";
    private String phone = "13800000000";
    private String address = "某省 某市 某区 某路1号";
    private String goodsId = "";
    private String shop = "";
    /**
     * shop and order_sn stay empty when no Mytuan extra was passed, and the detail request is then
     * sent with empty values.
     */
    private String order_sn = "";

    private String user_id = "";
    private String token = "";

    /**
     * Intent extra keys that callers use when starting this activity.
     */
    public static final String CODE_ORDERS = "orders";//商品数据data--model
    public static final String CODE_ORDER_SN = "order_sn";//订单号

    /**
     * Becomes true in onDestroy; initData and initRecommend check it before each Glide load, so a
     * response arriving after destruction does not load avatars.
     */
    private boolean isDestroy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_success);
        // Must follow setContentView so the @ViewInject fields can find their views, and must
        // precede init, which uses them.
        ViewUtils.inject(this);
        setStatusBars();
        init();
    }

    private void init() {
        title.setText("已成团");
        // When the extra is missing, the header keeps its layout defaults, but the detail request
        // is still made.
        orderData = (Mytuan) getIntent().getSerializableExtra(CODE_ORDERS);
        if (orderData != null) {
            shop = orderData.getShop();
            order_sn = orderData.getOrderSn();
            tv_product_name.setText(orderData.getGoodsName());
            tv_product_count.setText(orderData.getTeamNum() + "人团");
            tv_product_price.setText("¥" + orderData.getTeamPrice());
            if (!TextUtils.isEmpty(orderData.getTeamNum())) {
                // For example, a team number of "3" shows 2; parseInt throws on text that is not a
                // whole number.
                tv_count.setText((Integer.parseInt(orderData.getTeamNum()) - 1) + "");
            }
            // The ticket-number row is shown only when the order carries one.
            if (!TextUtils.isEmpty(orderData.getOrderHxNum())) {
                linear_cancel_num.setVisibility(View.VISIBLE);
                tv_cancel_num.setText(orderData.getOrderHxNum());
            } else {
                linear_cancel_num.setVisibility(View.GONE);
            }
            tv_order_sn.setText(orderData.getOrderSn());

            if (!TextUtils.isEmpty(orderData.getValidTime())) {
                tv_limit_time.setVisibility(View.VISIBLE);
                tv_limit_time.setText("有效期至 " + orderData.getValidTime());
            } else {
                tv_limit_time.setVisibility(View.GONE);
            }
            if (iv_product != null) {
                // Reads getImages() without a null check, so an order without an image object
                // fails here.
                GlideUtils.showImgSimple(this, orderData.getImages().getImgUrl(), iv_product);
            }
        }

        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        // With no token, no request is sent and the user goes through the token-invalid handling
        // instead.
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            getDetailData();
        }
    }


    /**
     * 我的成团详情 Data
     */
    private void getDetailData() {
        showProgressDialog();
        Log.i("log", "shop====================" + shop);
        Log.i("log", "order_sn====================" + order_sn);
        Log.i("log", "user_id====================" + user_id);
        // The callback runs later on the response; initData reads orderData, which was set before
        // this call.
        ApiClient.getMyGroupDetail(this, shop, order_sn, user_id, token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response GroupSuccess====================" + response.toString());
                String code = response.optString("code");
                // 1200 means success, 1504 means no data, and 1701 to 1703 mean the token is
                // invalid; any other code shows a generic failure toast.
                if (code != null && code.equals("1200")) {
                    JSONObject data = response.optJSONObject("data");
                    myGroupDetailData = JsonUtil.getObject(data.toString(), MyGroupDetailData.class);
                    users = myGroupDetailData.getUser();
                    // A null member list leaves both the avatar row and the member list empty.
                    if (users != null) {
                        initData();
                    }
                } else if (code != null && code.equals("1504")) {
                    Tools.showToast(getResources().getString(R.string.no_data2));
                } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                    doTokenInvalid();
                } else {
                    Tools.showToast("获取数据失败！");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取数据失败！");
                Log.i("log", "error GroupSuccess====================" + error);
            }
        });
    }

    private void initData() {
        if (linear_group_team != null) {
            // Clearing first stops a repeated response from appending duplicate slots.
            linear_group_team.removeAllViews();
        }
        if (!TextUtils.isEmpty(orderData.getTeamNum())) {
            // The number of slots follows the team size, not users.size(). For example, with team
            // number 5 and 3 users, slots 0 to 2 get avatars and slots 3 and 4 get the default
            // head.
            for (int i = 0; i < Integer.parseInt(orderData.getTeamNum()); i++) {
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(linear_group_team.getLayoutParams());
                // Teams of fewer than five are centred and larger teams are left-aligned; the
                // container's params are copied and reapplied on every pass.
                if (Integer.parseInt(orderData.getTeamNum()) < 5) {
                    params1.gravity = Gravity.CENTER;
                    linear_group_team.setLayoutParams(params1);
                } else {
                    params1.gravity = Gravity.LEFT;
                    linear_group_team.setLayoutParams(params1);
                }

                LinearLayout child = (LinearLayout) getLayoutInflater().inflate(R.layout.item_head_group, null);
                CircleImageView image = (CircleImageView) child.findViewById(R.id.iv_group_head);
                if (users.size() > i && !isDestroy) {
                    GlideUtils.showImgSimple(this, users.get(i).getHeadimgurl(),
                            image);
                } else {
                    image.setImageResource(R.mipmap.icon_default_head);
                }
                int screenWidth = Tools.getScreenWidth(this);
                int dip24 = Tools.dip2px(this, 24);
                // Each slot is one fifth of the screen width minus 24dp. For example, a 1080px
                // screen at 3x density gives (1080 - 72) / 5 = 201px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((screenWidth - dip24) / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
                linear_group_team.addView(child, params);
            }
        }
        initRecommend();
    }


    private void initRecommend() {
        if (linear_recommend != null) {
            linear_recommend.removeAllViews();
        }
        String time;
        // Adds one row per returned user, even when that differs from the team size.
        for (int i = 0; i < users.size(); i++) {
            // Reset on each pass so a user without a join time shows a blank time instead of the
            // previous row's time.
            time = "";
            LinearLayout child = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_group_recommend, null);
            CircleImageView image = (CircleImageView) child.findViewById(R.id.item_image);
            TextView tv_identity = (TextView) child.findViewById(R.id.tv_identity);
            TextView tv_name = (TextView) child.findViewById(R.id.tv_name);
            TextView tv_time = (TextView) child.findViewById(R.id.tv_time);
            TextView view = (TextView) child.findViewById(R.id.tv_status);

            MyGroupDetailData.User user = users.get(i);
            //name
            tv_name.setText(user.getUserName());

            //time
            if (!TextUtils.isEmpty(user.getJoinTime()) && !user.getJoinTime().equals("0")) {
                // A join time of "0" is treated as absent; any other value must parse as an int.
                time = Tools.getStringTime(Integer.parseInt(user.getJoinTime()), "MM-dd HH:mm:ss");
            }
            tv_time.setText(time);

            //icon
            if (user.getHeadimgurl() != null && !isDestroy) {
                GlideUtils.showImgSimple(this, user.getHeadimgurl(), image);
            }

            //identity
            if (i == 0) {
                tv_identity.setText("团长");
            } else {
                tv_identity.setText("团员");
            }

            linear_recommend.addView(child);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iv_product != null) {
            iv_product = null;
        }
        // Set after super.onDestroy, so any Glide load that starts afterwards is skipped.
        isDestroy = true;
    }

    /**
     * tv_limit_time is wired but its case does nothing; tv_more opens GroupActivity and the back
     * icon finishes this screen.
     */
    @OnClick({R.id.tv_limit_time, R.id.tv_more, R.id.title_bar_left_iv})
    private void onclick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.title_bar_left_iv:
                finish();
                break;
            case R.id.tv_more:
                intent.setClass(this, GroupActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_limit_time:
                break;
            default:
                break;
        }
    }

}
