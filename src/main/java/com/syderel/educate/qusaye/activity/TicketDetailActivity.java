/*
 * Shows one ticket's detail page. onCreate reads the shop, type and goods id from the launching
 * Intent and requests the detail from the server. A successful reply is stored in dataEntity and
 * drawn onto the injected views; the share, call, map and buy handlers all read that field. Seat
 * packages appear as a list of show times, and each row holds a grid of ticket types. Tapping a
 * grid cell or the buy button reads the cached token again, then opens SelectSeatActivity with the
 * seat-selection URL and a form-style parameter string.
 */
package com.syderel.educate.qusaye.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.activity.BaiduMapActivity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.model.TicketDetailModel;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.MyUtils;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollGridView;
import com.syderel.educate.view.NoScrollListView;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;
import org.json.JSONObject;

/**
 * 票务详情
 */
public class TicketDetailActivity extends TitleBarBaseActivity {

    /**
     * Intent extra keys for the ticket type and goods id. The shop value is read with the literal
     * key "shop" instead.
     */
    public static final String CODE_TYPE = "type";
    public static final String CODE_ACT_ID = "act_id";
    @ViewInject(R.id.iv_detail_img)
    private ImageView iv_detail_img;
    @ViewInject(R.id.tv_detail_name)
    private TextView tv_detail_name;
    @ViewInject(R.id.tv_price)
    private TextView current_price;
    @ViewInject(R.id.tv_act_address)
    private TextView tv_act_address;
    @ViewInject(R.id.tv_act_tell)
    private TextView tv_act_tell;
    @ViewInject(R.id.relative_tell)
    private RelativeLayout relative_tell;
    @ViewInject(R.id.view_divider_tell)
    private View view_divider_tell;
    @ViewInject(R.id.tv_act_tip)
    private TextView tv_act_tip;
    @ViewInject(R.id.lay_tip)
    private LinearLayout lay_tip;
    @ViewInject(R.id.lv_noscroll)
    private NoScrollListView lv_noscroll;
    /**
     * Request values and credentials. onCreate overwrites these empty defaults. token and user_id
     * are read again before each seat-selection launch, so a login made after the page opened is
     * picked up.
     */
    private String shop = "", type = "", good_id = "", user_id = "", token = "";
    /**
     * Detail from the last successful reply; it stays null until the server returns code 1200 with
     * non-null data. Share, call, map and buy each check it before use.
     */
    private TicketDetailModel.DataEntity dataEntity;
    /**
     * Remaining purchasable count. It changes only when the reply carries a non-empty value.
     */
    private int remainBuyNum;

    // 获取布局文件ID
    @Override
    public int setContentContainer() {
        return R.layout.activity_detail_ticket;
    }

    // 配置titheBar
    @Override
    public boolean initTitleBar() {
        setTitleText("票务详情");
        // Share content falls back step by step: the image URL is empty when there are no images.
        // The text is the first goodsDetail entry's detail, or the fixed sentence when that is
        // missing or empty.
        setRightButton(R.mipmap.fenxiang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataEntity != null) {
                    String imgUrl = "";
                    if (dataEntity.images != null) {
                        imgUrl = dataEntity.images.imgUrl;
                    }
                    String text = "";
                    if (!MyUtils.isListEmpty(dataEntity.goodsDetail)) {
                        text = dataEntity.goodsDetail.get(0).detail;
                    }
                    if (TextUtils.isEmpty(text)) {
                        text = "我在学加加看到了一个很棒的舞台剧，你也快来看看吧~";
                    }
                    shareAction(dataEntity.goodsName,
                            text,
                            imgUrl,
                            dataEntity.shareUrl);
                } else {
                    Tools.showToast("分享失败！");
                }
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @OnClick handler. It must run before the request
        // below, because the request's callback writes to those views.
        ViewUtils.inject(this);
        shop = getIntent().getStringExtra("shop");
        type = getIntent().getStringExtra(CODE_TYPE);
        good_id = getIntent().getStringExtra(CODE_ACT_ID);
        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();
        getTicketDetail(good_id);
    }

    /**
     * 票务详情接口
     */
    private void getTicketDetail(String goods_id) {
        showProgressDialog();
        // The progress dialog is dismissed on both the success and the failure path, so it never
        // stays up after the call ends.
        ApiClient.getTicketDetail(this, shop, type, goods_id, user_id, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                TicketDetailModel entity = JsonUtil.getObject(response.toString(), TicketDetailModel.class);
                // Only "1200" with non-null data fills the page, and "1200" with null data leaves
                // it blank without a toast. "1504" shows the no-data string; any other code, or a
                // missing one, shows the generic failure toast.
                if (entity.code != null && entity.code.equals("1200")) {
                    if (entity.data != null) {
                        // Must be set before initActData, which reads warmRemind and seatPackage
                        // through this field rather than through its parameter.
                        dataEntity = entity.data;
                        initActData(entity.data);
                    }
                } else if (entity.code != null && entity.code.equals("1504")) {
                    Tools.showToast(getResources().getString(R.string.no_data2));
                } else {
                    Tools.showToast("获取票务详情数据失败");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("获取票务详情数据失败");
            }
        });
    }

    /**
     * 活动详情数据
     */
    private void initActData(TicketDetailModel.DataEntity data) {
        //剩余可购数量
        if (!TextUtils.isEmpty(data.remainBuyNum)) {
            // The count arrives as text. "3" becomes 3 and is also written to UserCache. A
            // non-empty, non-integer value such as "3.0" makes parseInt throw
            // NumberFormatException.
            remainBuyNum = Integer.parseInt(data.remainBuyNum);
            UserCache.getInstance(this).putRemainBuyNum(remainBuyNum);
        }
        if (data.images != null && iv_detail_img != null) {
            GlideUtils.showImgSimple(this, data.images.imgUrl, iv_detail_img);
        }
        tv_detail_name.setText(data.goodsName);
        // The price is shown as received with a yuan sign in front, so "58" becomes "¥58".
        current_price.setText("¥" + data.currentPrice);
        // A missing address leaves the text empty. The map click also checks address and does
        // nothing in that case.
        tv_act_address.setText(data.address != null ? data.address.addressName : "");
        //联系电话
        if (!TextUtils.isEmpty(data.phone)) {
            tv_act_tell.setText("联系电话：" + data.phone);
        } else {
            // The whole call row is hidden when there is no phone, so the dial handler can only be
            // reached when a number exists.
            relative_tell.setVisibility(View.GONE);
        }
        String warmRemind = dataEntity.warmRemind;
        if (!TextUtils.isEmpty(warmRemind)) {
            // 把<br>换成换行
            String replaceAlls = warmRemind.replaceAll("<br>", "\n").replaceAll("<BR>", "\n");
            tv_act_tip.setText(replaceAlls);
        } else {
            // The tip block and its divider are hidden together, so no divider is left with
            // nothing under it.
            lay_tip.setVisibility(View.GONE);
            view_divider_tell.setVisibility(View.GONE);
        }
        if (!MyUtils.isListEmpty(dataEntity.seatPackage)) {
            // Each seatPackage element is itself a list of packages. A row shows the first entry's
            // showTime above a grid of all the entries.
            SuperAdapter<List<TicketDetailModel.DataEntity.SeatPackageEntity>> adapter = new SuperAdapter<List<TicketDetailModel.DataEntity.SeatPackageEntity>>(this, dataEntity.seatPackage, R.layout.item_theatre_ticket) {
                @Override
                public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final List<TicketDetailModel.DataEntity.SeatPackageEntity> item) {
                    if (!MyUtils.isListEmpty(item)) {
                        holder.setText(R.id.tv_time, item.get(0).showTime);
                        NoScrollGridView noSGV_ticket = holder.findViewById(R.id.noSGV_ticket);
                        // A new inner adapter and click listener are made on every bind. A
                        // recycled row is therefore always tied to the list it is showing now.
                        SuperAdapter<TicketDetailModel.DataEntity.SeatPackageEntity> nsgv_adapter = new SuperAdapter<TicketDetailModel.DataEntity.SeatPackageEntity>(TicketDetailActivity.this, item, R.layout.item_theatre_ticket_item) {
                            @Override
                            public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, TicketDetailModel.DataEntity.SeatPackageEntity item) {
                                holder.setText(R.id.tv_type, item.type);
                                holder.setText(R.id.tv_price, "¥" + item.currentPrice);
                            }
                        };
                        noSGV_ticket.setAdapter(nsgv_adapter);
                        noSGV_ticket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Credentials are read again at tap time. An empty token sends the
                                // user through doTokenInvalid instead of opening seat selection.
                                token = UserCache.getInstance(TicketDetailActivity.this).getToken();
                                user_id = UserCache.getInstance(TicketDetailActivity.this).getUserId();
                                if (TextUtils.isEmpty(token)) {
                                    doTokenInvalid();//token失效
                                    return;
                                }
                                String selectSeatUrl = dataEntity.selectSeatUrl;
                                // For token "abc", user "7" and theatrerId "12" this gives
                                // "token=abc&userId=7&theatrerId=12". position indexes the tapped
                                // row's own list.
                                String postData = "token=" + token + "&userId=" + user_id + "&theatrerId=" + item.get(position).theatrerId;
                                Intent intent = new Intent();
                                intent.setClass(TicketDetailActivity.this, SelectSeatActivity.class);
                                intent.putExtra("url", selectSeatUrl);
                                intent.putExtra("params", postData);
                                startActivity(intent);
                            }
                        });
                    }
                }
            };
            // With no seat packages, the list gets no adapter and stays empty.
            lv_noscroll.setAdapter(adapter);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog if the activity ends while the detail request is still
        // pending.
        dismissProgressDialog();
    }

    /**
     * ViewUtils.inject routes clicks on these three views to this method.
     */
    @OnClick({R.id.tv_act_address,
            R.id.tv_detail_buy,
            R.id.relative_tell})
    public void onUiClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            //一键拨号
            case R.id.relative_tell:
                if (dataEntity != null && !TextUtils.isEmpty(dataEntity.phone)) {
                    // Choosing "呼叫" sends ACTION_CALL, which on Android places the call directly
                    // rather than opening the dialer. This requires the CALL_PHONE permission.
                    showTipDialogNotitle(dataEntity.phone, "呼叫", -1, "取消", -1, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataEntity.phone));
                            startActivity(intent);
                        }

                        @Override
                        public void cancelDialog() {
                        }
                    });
                }
                break;
            //点击地址跳转地图
            case R.id.tv_act_address:
                intent.setClass(this, BaiduMapActivity.class);
                if (dataEntity != null && dataEntity.address != null) {
                    // location must be non-null, and lat and lng must be numeric text. Otherwise
                    // parseDouble throws NullPointerException or NumberFormatException.
                    double lat = Double.parseDouble(dataEntity.address.location.lat);
                    double lon = Double.parseDouble(dataEntity.address.location.lng);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lon", lon);
                    intent.putExtra("title", "剧院位置");
                    startActivity(intent);
                }
                break;
            //挑选余票
            case R.id.tv_detail_buy:
                token = UserCache.getInstance(this).getToken();
                user_id = UserCache.getInstance(this).getUserId();
                // This check comes before the dataEntity check. A logged-out user is sent to
                // doTokenInvalid even when the detail has not loaded yet.
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();//token失效
                } else if (dataEntity != null) {
                    String selectSeatUrl = dataEntity.selectSeatUrl;
                    // The buy button passes the goodsId taken from the Intent, while a grid tap
                    // passes the tapped package's theatrerId.
                    String postData = "token=" + token + "&userId=" + user_id + "&goodsId=" + good_id;
                    intent.setClass(this, SelectSeatActivity.class);
                    intent.putExtra("url", selectSeatUrl);
                    intent.putExtra("params", postData);
                    startActivity(intent);
                }
                break;
        }
    }
}
