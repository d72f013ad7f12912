/*
 * Shows the state of one group-buy order that is still waiting for members: the product header, a
 * countdown, a row of member avatars, a list of who joined, and an invite button that opens a
 * share panel. The screen is filled in two stages. First, init copies the order passed in the
 * Intent into the header and starts two independent requests. Then getDetailData fetches the
 * member list and remaining time, which feed initData and initRecommend, while getTeamSign fetches
 * a sign that postInviteUrl turns into the invite link used by the share action. The counting
 * Handler holds the progress dialog until all three request paths have reported.
 */
package com.syderel.educate.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.model.EventBusOrder;
import com.syderel.educate.mine.model.MyGroupDetailData;
import com.syderel.educate.mine.model.Mytuan;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.TimeUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupWaitingActivity  extends BaseActivity{
    @ViewInject(R.id.tv_day)
    private TextView tv_day;
    @ViewInject(R.id.tv_hour)
    private TextView tv_hour;
    @ViewInject(R.id.tv_minute)
    private TextView tv_minute;
    @ViewInject(R.id.tv_second)
    private TextView tv_second;
    @ViewInject(R.id.tv_invitation)
    private TextView tv_invite;
    @ViewInject(R.id.tv_product_name)
    private TextView tv_product_name;
    @ViewInject(R.id.tv_product_count)
    private TextView tv_product_count;
    @ViewInject(R.id.tv_product_price)
    private TextView tv_product_price;
    @ViewInject(R.id.iv_product)
    private ImageView iv_product;
    @ViewInject(R.id.linear_group_team)
    private LinearLayout linear_group_team;
    @ViewInject(R.id.filter_edit)
    private TextView title;
    @ViewInject(R.id.tv_remain_count)
    private TextView tv_remain_count;
    @ViewInject(R.id.linear_recommend)
    private LinearLayout linear_recommend;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;

    /**
     * Countdown helper created in initData. onDestroy stops it and clears the field so its Handler
     * stops updating the destroyed views.
     */
    private TimeUtils timeUtils;
    /**
     * Seconds-or-units value taken from the detail response. It stays 0 when the response has no
     * remaining time, and it is passed unchanged to TimeUtils.
     */
    private long remainTime;
    /**
     * Intent extra keys: the order number string and the serialized Mytuan. Callers must put both
     * under these names for init to read them.
     */
    public static final String CODE_ORDER_SN = "order_sn";
    public static final String CODE_ORDERS= "orders";
    private MyGroupDetailData myGroupDetailData;
    /**
     * Order passed in by the caller. It supplies shop, goods name, image and team size. When it is
     * null, shop stays empty for all three requests and no avatar slots are drawn.
     */
    private Mytuan orderData;
    /**
     * Members from the detail response, replacing this initial empty list. Index 0 is shown as the
     * leader in initRecommend.
     */
    private List<MyGroupDetailData.User> users = new ArrayList<MyGroupDetailData.User>();
    private String shop = "";
    private String order_sn = "";
    private String user_id = "";
    private String token = "";
    private String goodsName = "";
    private String goodsDetail = "";
    private String imgUrl = "";
    /**
     * Stays empty until postInviteUrl succeeds. The invite button is enabled only after a
     * non-empty value arrives, and this value becomes the share target link.
     */
    private String teamInviteUrl = "";
    public static final String CODE_GOOD_ID = "goodsId";
    private boolean isDestroy = false;
    /**
     * Number of 1001 messages received so far. It is never reset, so the dialog logic assumes one
     * load per activity instance.
     */
    private int num = 0;
    /**
     * Counts finished network callbacks. The dialog is dismissed only once three have reported:
     * detail, team sign and invite URL each send one message, success or failure. When the invite
     * URL is not requested, team sign also sends the invite URL's message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            num++;
            if (num >= 3){
                dismissProgressDialog();
            }
        }
    };
    /**
     * Views must be injected before init, because init writes to the injected TextViews and
     * ImageView at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_waiting);
        ViewUtils.inject(this);
        setStatusBars();
        init();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeUtils != null){
            timeUtils.destroyTimeHandler();
            timeUtils = null;
        }
        dismissProgressDialog();
        if (users != null){
            users = null;
        }
        if (orderData != null){
            orderData = null;
        }
        // Read by initData and initRecommend to skip the countdown and image loads once the
        // activity is destroyed.
        isDestroy = true;
    }
    /**
     * Fills the header from the Intent, then reads the cached session. With an empty token,
     * doTokenInvalid is called and none of the three requests run, so the counting Handler never
     * fires.
     */
    private void init(){
        title.setText("拼团中");
        Intent intent = getIntent();
        order_sn = intent.getStringExtra(CODE_ORDER_SN);
        orderData = (Mytuan)intent.getSerializableExtra(CODE_ORDERS);
        // Everything in this block depends on the serialized order; without it the header keeps
        // its layout defaults.
        if (orderData != null){
            shop = orderData.getShop();
            imgUrl = orderData.getImages().getImgUrl();
            goodsName = orderData.getGoodsName();
            tv_product_name.setText(goodsName);
            tv_product_count.setText(orderData.getTeamNum() + "人团");
            tv_product_price.setText("¥"+orderData.getTeamPrice());
            tv_remain_count.setText(orderData.getTeamLackNum()+"");
            GlideUtils.showImgSimple(GroupWaitingActivity.this,imgUrl,iv_product);
        }
        token = UserCache.getInstance(GroupWaitingActivity.this).getToken();
        user_id = UserCache.getInstance(GroupWaitingActivity.this).getUserId();
        if (StringUtils.isEmpty(token)){
            doTokenInvalid();
        } else{
            // The sign request starts before the detail request. Only getDetailData shows the
            // progress dialog, yet all three paths report to the same counter.
            getTeamSign();
            getDetailData();
        }
    }
    /**
     * 我的拼团-详情数据
     */
    private void getDetailData() {
        // Dismissed by the counting Handler after the third message, not by this request's own
        // callbacks.
        showProgressDialog();
        Log.i("log", "shop====================" + shop);
        Log.i("log", "order_sn====================" + order_sn);
        Log.i("log", "user_id====================" + user_id);

        ApiClient.getMyGroupDetail(GroupWaitingActivity.this, shop,order_sn,  user_id, token, new MyJsonHttpResponseHandler(GroupWaitingActivity.this) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Reported before the response is inspected, so every server code counts as one
                // finished call.
                handler.sendEmptyMessage(1001);
                Log.i("log", "response GroupWait====================" + response.toString());
                String code = response.optString("code");
                // Only code 1200 with a data object builds the screen. Code 1504 shows a no-data
                // toast, codes 1701 to 1703 take the token-invalid path, and any other code shows
                // a generic failure toast.
                if (code != null && code.equals("1200")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null){
                        myGroupDetailData = JsonUtil.getObject(data.toString(), MyGroupDetailData.class);
                        if (myGroupDetailData != null){
                            // Replaces the field list. initData runs only when the parsed user
                            // list is non-null, so a response without users leaves the avatars and
                            // countdown unbuilt.
                            users = myGroupDetailData.getUser();
                            if (users != null){
                                initData();
                            }
                        }
                    }
                } else if(code != null && code.equals("1504")){
                    Tools.showToast(getResources().getString(R.string.no_data2));
                } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702") )){
                    doTokenInvalid();
                } else {
                    Tools.showToast("获取数据失败！");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                handler.sendEmptyMessage(1001);
                Tools.showToast("获取数据失败！");
                Log.i("log", "error GroupWait====================" + error);
            }
        });
    }

    /**
     * 获取团购口令
     */
    private void getTeamSign() {
        Log.i("log", "shop====================" + shop);
        Log.i("log", "order_sn2====================" + order_sn);
        ApiClient.getTeamSign(GroupWaitingActivity.this, shop, order_sn, new MyJsonHttpResponseHandler(GroupWaitingActivity.this) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Counts this request's own slot. The branches below then make sure the invite
                // URL's slot is also filled exactly once.
                handler.sendEmptyMessage(1001);
                Log.i("log", "response getTeamSign====================" + response.toString());
                String code = response.optString("code");
                if (code != null && code.equals("1200")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null){
                        String teamSign = data.optString("teamSign");
                        // The invite URL request reports its own message, so no second message is
                        // sent on this path.
                        postInviteUrl(teamSign);
                    } else {
                        // No invite URL request will be made, so its slot is counted here to keep
                        // the total at three.
                        handler.sendEmptyMessage(1001);
                    }
                } else {
                    handler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                // Two messages are sent: one for this request and one for the invite URL request
                // that will never start.
                handler.sendEmptyMessage(1001);
                handler.sendEmptyMessage(1001);
                Log.i("log", "error getTeamSign====================" + error);
            }
        });
    }

    /**
     * 获取拼团邀请链接
     */
    private void postInviteUrl(String teamSign) {
        // The sign from the previous request is sent together with the shop, user and token.
        ApiClient.postInviteUrl(GroupWaitingActivity.this, shop, teamSign, user_id, token, new MyJsonHttpResponseHandler(GroupWaitingActivity.this) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                handler.sendEmptyMessage(1001);
                Log.i("log", "response postInviteUrl====================" + response.toString());
                String code = response.optString("code");
                if (code != null && code.equals("1200")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null){
                        teamInviteUrl = data.optString("teamInviteUrl");
                        // The button turns active only for a usable link. A failure or a non-1200
                        // code leaves it as the layout defines it.
                        if (!TextUtils.isEmpty(teamInviteUrl)){
                            tv_invite.setBackgroundResource(R.drawable.rectangle_bg02);
                            tv_invite.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                handler.sendEmptyMessage(1001);
                Log.i("log", "error postInviteUrl====================" + error);
            }
        });
    }
    /**
     * Builds one avatar slot per team seat, then starts the countdown and the member list. It
     * assumes myGroupDetailData is set, since it reads the remaining time from it without a null
     * check.
     */
    private void initData() {
        if (linear_group_team != null) {
            // Clears earlier slots so a repeated response does not append duplicates.
            linear_group_team.removeAllViews();
        }
        if (orderData != null && !TextUtils.isEmpty(orderData.getTeamNum())){
            // Team size comes from the order string. For a team of 3 with 2 users, slots 0 and 1
            // load the users' avatars and slot 2 shows the default head.
            for (int i = 0; i < Integer.parseInt(orderData.getTeamNum()); i++) {
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(linear_group_team.getLayoutParams());
                // Teams under five fit on one row and are centred. Five or more are left-aligned.
                // The same layout params are reapplied on every pass of the loop.
                if (Integer.parseInt(orderData.getTeamNum()) < 5){
                    params1.gravity = Gravity.CENTER;
                    linear_group_team.setLayoutParams(params1);
                } else {
                    params1.gravity = Gravity.LEFT;
                    linear_group_team.setLayoutParams(params1);
                }

                LinearLayout child = (LinearLayout) getLayoutInflater().inflate(R.layout.item_head_group, null);
                CircleImageView image = (CircleImageView) child.findViewById(R.id.iv_group_head);
                if (users.size() > i ){
                    GlideUtils.showImgSimple(GroupWaitingActivity.this,users.get(i).getHeadimgurl(),image);
                } else {
                    image.setImageResource(R.mipmap.icon_default_head);
                }

                int screenWidth = Tools.getScreenWidth(GroupWaitingActivity.this);
                int margin = Tools.dip2px(this, 24);
                // Each avatar slot is a fifth of the screen width after subtracting 24 dp, so five
                // fit per row. For example, 1080 px at density 3 gives (1080 - 72) / 5 = 201 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (screenWidth-margin)/5,LinearLayout.LayoutParams.WRAP_CONTENT);
                linear_group_team.addView(child, params);
            }
        }

        if (!TextUtils.isEmpty(myGroupDetailData.getRemainTime())){
            // A non-numeric string here throws NumberFormatException from parseInt. An empty
            // string keeps the previous value.
            remainTime = Integer.parseInt(myGroupDetailData.getRemainTime());
        }
        Log.i("log", "remainTime====================" + remainTime);
        // A detail response that arrives after onDestroy must not start a timer, since nothing
        // would stop it.
        if (isDestroy){
            return;
        }
        timeUtils = new TimeUtils(remainTime, tv_day, tv_hour, tv_minute, tv_second, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // On message 2001 from TimeUtils, an order-list refresh event covering statuses
                // all, 1, 2 and 3 is posted for group orders.
                if (msg.what == 2001) {
                    EventBusOrder eventBusOrder = new EventBusOrder();
                    List<String> status = new ArrayList<>();
                    status.add("all");
                    status.add("1");
                    status.add("2");
                    status.add("3");
                    eventBusOrder.setStatus(status);
                    eventBusOrder.setType("group_order");
                    EventBus.getDefault().post(eventBusOrder);
                }
            }
        });
        // The first value is formatted before starting, so the fields show the right time without
        // waiting for the first tick.
        timeUtils.formatRemainTime(remainTime);
        timeUtils.starTimeHandler();
        //推荐团队管理
        if (users != null){
            initRecommend();
        }
    }

    /**
     * 推荐管理
     */
    private void initRecommend(){
        if (linear_recommend != null) {
            linear_recommend.removeAllViews();
        }

        for (int i = 0; i < users.size(); i++) {
            LinearLayout child = (LinearLayout) LayoutInflater.from(GroupWaitingActivity.this).inflate(R.layout.item_group_recommend, null);
            CircleImageView image = (CircleImageView) child.findViewById(R.id.item_image);
            TextView tv_identity = (TextView) child.findViewById(R.id.tv_identity);
            TextView tv_name = (TextView) child.findViewById(R.id.tv_name);
            TextView tv_time = (TextView) child.findViewById(R.id.tv_time);
            TextView view = (TextView) child.findViewById(R.id.tv_status);

            MyGroupDetailData.User user = users.get(i);
            tv_name.setText(user.getUserName());
            String time = "";
            // An empty or "0" join time leaves the time text blank instead of formatting zero.
            if (!TextUtils.isEmpty(user.getJoinTime()) && !user.getJoinTime().equals("0")){
                time = Tools.getStringYMDHMS(Integer.parseInt(user.getJoinTime()));
            }
            tv_time.setText(time);

            // Glide is not called for a destroyed activity or a missing URL. In those cases the
            // row keeps the layout's default image.
            if (user.getHeadimgurl() != null && image != null && !isDestroy){
                GlideUtils.showImgSimple(GroupWaitingActivity.this,user.getHeadimgurl(),image);
            }

            // The first member gets the leader label and every other member the member label.
            if (i == 0){
                tv_identity.setText("团长");
            } else{
                tv_identity.setText("团员");
            }
            linear_recommend.addView(child);
        }
    }

    /**
     * The handler for the back icon, the invite button and the product area. The product area has
     * no case, so a click on it does nothing here.
     */
    @OnClick({R.id.title_bar_left_iv, R.id.tv_invitation, R.id.linear_product})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                finish();
                break;
            case R.id.tv_invitation:
                Log.i("log", "goodsName================" + goodsName);
                Log.i("log", "imgUrl================" + imgUrl);
                Log.i("log", "teamInviteUrl================" + teamInviteUrl);
                // Shares the goods name, a fixed invite text, the product image and the invite
                // URL. If the URL request has not succeeded, teamInviteUrl is still empty.
                new ShareAction(GroupWaitingActivity.this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
                        .withTitle(goodsName)
                        .withText("我在优课坊拼团商城发起拼团，一起加入抢购吧~")
                        .withMedia(new UMImage(GroupWaitingActivity.this,imgUrl))
                        .withTargetUrl(teamInviteUrl)
                        .setCallback(umShareListener)
                        .open();
                break;
        }
    }
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            // A result from the MORE entry gets no success toast. Every other platform does.
            if(!platform.name().equals("MORE")){
                Tools.showToast("分享成功");
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Tools.showToast("分享失败");
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    /**
     * Forwards activity results to the share SDK so that platforms returning through an activity
     * result can reach umShareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(GroupWaitingActivity.this).onActivityResult(requestCode,resultCode,data);
        Log.d("result","onActivityResult");
    }
}
