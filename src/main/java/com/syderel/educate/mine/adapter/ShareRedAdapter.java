/*
 * Binds a list of shared red-packet records to list rows and lets the user withdraw a record's
 * earnings. getView fills each recycled row from the record at its position, shows one of three
 * states and wires the withdraw and check buttons. The withdraw button stores the row index in
 * currentPosition and asks for confirmation; getGetMoney then reads that index to build the
 * request. Token and user id are cached in fields from UserCache and reloaded when empty. A server
 * reply either reports success and posts an EventBusOrder, sends the user to login through
 * doTokenInvalid, or shows a toast.
 */
package com.syderel.educate.mine.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.model.EventBusOrder;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.model.ShareRedData;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.Tools;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分享红包适配器
 */
public class ShareRedAdapter extends BaseAdapter {
    private Activity context;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads the
     * same list object the caller passed, not a copy.
     */
    private List<ShareRedData.Data.Good> orders = new ArrayList<ShareRedData.Data.Good>();
    private DecimalFormat decimalFormat;//格式化数字
    private Dialog deleteDialog;
    private String user_id = "";        //用户id
    private String token = "";      //每个用户的token
    private String type = "";
    private String shop = "";
    /**
     * The withdraw click handler writes this before the confirmation dialog opens, and getGetMoney
     * reads it later, so only the most recent click's row is remembered.
     */
    private int currentPosition;        //当前的position

    public ShareRedAdapter(Activity context, List<ShareRedData.Data.Good> orders) {
        this.context = context;
        this.orders = orders;
        // Credentials are read once here; later they are re-read only when a field is empty
        // (getGetMoney) or when the check button is clicked.
        token = UserCache.getInstance(context).getToken();
        user_id = UserCache.getInstance(context).getUserId();
        decimalFormat = new DecimalFormat("#.00");
    }

    //刷新Adapter
    public void refreshAdapter(List<ShareRedData.Data.Good> orders) {
        // Keeps the passed reference; notifyDataSetChanged then makes the list view call getCount
        // and getView again against it.
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position and 0 as every id, so rows are identified only by the
        // position that getView receives.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Views are inflated and looked up only when there is no recycled row; later passes
            // reuse the holder stored with setTag.
            convertView = context.getLayoutInflater().inflate(R.layout.item_sharered, null);
            holder.image = (ImageView) convertView.findViewById(R.id.item_iv_order_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.item_tv_num);
            holder.tv_state = (TextView) convertView.findViewById(R.id.item_tv_state);
            // Captured before any state color is applied, so the 不可提现 branch can restore the
            // layout's own background after setBackgroundResource tinted a recycled row.
            holder.stateDefaultBg = holder.tv_state.getBackground();
            holder.tv_totalPrice = (TextView) convertView.findViewById(R.id.item_tv_total_price);
            holder.tv_ytx = (TextView) convertView.findViewById(R.id.item_tv_ytx);
            holder.tv_get_money = (TextView) convertView.findViewById(R.id.item_tv_get_money);
            holder.tv_check = (TextView) convertView.findViewById(R.id.item_tv_check);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        ShareRedData.Data.Good order = orders.get(position);
        holder.tv_name.setText(order.getGoodsName());
        // The count is cleared explicitly when empty, otherwise a recycled row would keep the
        // previous record's count.
        if (!TextUtils.isEmpty(order.getNum()))
            holder.tv_num.setText("好友购买：" + order.getNum());
        else holder.tv_num.setText("");
        holder.tv_totalPrice.setText("获得分享收益：" + order.getGetMoney() + "元");
        // ARGB_4444 uses two bytes per pixel instead of the four of ARGB_8888, which halves the
        // memory of cover bitmaps.
        GlideUtils.showImgSimple(context, order.getImage(), holder.image, Bitmap.Config.ARGB_4444);
        // Only pay status "2" allows withdrawal. Each branch sets all three button visibilities
        // because rows are recycled. State values other than "0" and "1" leave the row's previous
        // text and buttons in place.
        if ("2".equals(order.getPayStatus())) {
            switch (order.getState()) {
                // 0 待提现    1 已提现
                case "0":
                    holder.tv_state.setText("待提现");
                    holder.tv_state.setBackgroundResource(R.color.home_color);
                    holder.tv_get_money.setVisibility(View.VISIBLE);
                    holder.tv_ytx.setVisibility(View.GONE);
                    holder.tv_check.setVisibility(View.GONE);
                    break;
                case "1":
                    holder.tv_state.setText("已提现");
                    holder.tv_state.setBackgroundResource(R.color.color_999999);
                    holder.tv_get_money.setVisibility(View.GONE);
                    holder.tv_check.setVisibility(View.GONE);
                    holder.tv_ytx.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            holder.tv_state.setText("不可提现");
            holder.tv_state.setBackgroundDrawable(holder.stateDefaultBg);
            holder.tv_ytx.setVisibility(View.GONE);
            holder.tv_get_money.setVisibility(View.GONE);
            holder.tv_check.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on each bind and replaces the one for the record this
        // recycled row showed before, so position always matches the current record.
        holder.tv_get_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                DialogUtils.showTipDialogTitle(context, "提现金额将存入您的加币账户，是否提现？", "确定", -1, "取消", -1, true, new ITipDialogListener() {
                    @Override
                    public void okDialog() {
                        getGetMoney();
                    }

                    @Override
                    public void cancelDialog() {
                    }
                });
            }
        });
        holder.tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the token so that a login lost in the meantime is noticed: an empty
                // token sends the user to login instead of showing the refund notice.
                token = UserCache.getInstance(context).getToken();
                if (TextUtils.isEmpty(token)) {              //token失效
                    doTokenInvalid();
                } else {
                    DialogUtils.showTipDialogOneBtn(context, "好友已申请退款，该红包不可提现！", "知道了", -1, true);
                }
            }
        });
        return convertView;
    }

    //提现
    public void getGetMoney() {
        // Reloads credentials only when the fields are empty, so values read in the constructor
        // are kept otherwise.
        if (TextUtils.isEmpty(token))
            token = UserCache.getInstance(context).getToken();
        if (TextUtils.isEmpty(user_id))
            user_id = UserCache.getInstance(context).getUserId();
        Log.i("log", "currentPosition====================" + currentPosition);
        String goodId = "";
        // The size check keeps get from failing if refreshAdapter shrank the list between the
        // click and the confirmation; goodId then keeps its initial value.
        if (orders != null && orders.size() > currentPosition) {
            shop = orders.get(currentPosition).getShop();
            type = orders.get(currentPosition).getType();
            goodId = orders.get(currentPosition).getGoodsId();
        }
        ApiClient.getGetMoney(context, user_id, token, goodId, new MyJsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("log", "response getGetMoney====================" + response.toString());
                String code = response.optString("code");
                String message = response.optString("message");//1601已提现过该红包
                // Only "1200" shows the success dialog; choosing 确定 finishes the hosting activity.
                if (code != null && code.equals("1200")) {//成功
                    DialogUtils.showTipDialogTitle(context, "提现成功！提现金额已存入您的加币余额中！前往查看？", "确定", -1, "取消", -1, true, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            context.finish();
                        }

                        @Override
                        public void cancelDialog() {
                        }
                    });
                    // Posted to EventBusOrder subscribers with statuses 1, 2 and 3 (ShareRedActivity's
                    // keys of its three tabs) and type "share_red". This is posted right after the
                    // dialog is shown, whether or not the user confirms.
                    EventBusOrder eventBusOrder = new EventBusOrder();
                    List<String> status = new ArrayList<String>();
                    status.add("1");
                    status.add("2");
                    status.add("3");
                    eventBusOrder.setStatus(status);
                    eventBusOrder.setType("share_red");
                    EventBus.getDefault().post(eventBusOrder);
                } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {//token错误
                    doTokenInvalid();
                } else if (code != null && code.equals("2001")) {//提现失败
                    if (!TextUtils.isEmpty(message)) {
                        if (message.equals("1601")) {
                            Tools.showToast("提现失败，您已提现过该红包！");
                        } else Tools.showToast(message);
                    }
                } else Tools.showToast("提现失败！");
            }

            @Override
            public void onFaile(String error) {
                Tools.showToast("提现失败！");
                Log.i("log", "error getGetMoney====================" + error);
            }
        });
    }

    /**
     * token错误或失效
     */
    public void doTokenInvalid() {
        // Steps run in this order: clear both cached credentials so the next screen sees a
        // logged-out user, post the plain string "type_exit" on the default EventBus, open
        // LoginActivity, then finish the current activity.
        Tools.showToastLong("您长时间未登录，请重新登录！");
        UserCache.getInstance(context).putToken("");
        UserCache.getInstance(context).putUserId("");
        EventBus.getDefault().post("type_exit");
        context.startActivity(new Intent(context, LoginActivity.class));
        context.finish();
    }

    /**
     * Keeps the row's views so that getView skips findViewById on recycled rows. It also keeps the
     * state label's original background so that it can be restored.
     */
    class ViewHolder {
        ImageView image;        //商品封面
        TextView tv_name;       //商品名称
        TextView tv_num;        //好友购买数量
        TextView tv_totalPrice;     //分享收益
        TextView tv_state;      //状态  "待提现"或"已提现"或"不可提现"
        Drawable stateDefaultBg;    //状态标签的布局默认背景
        TextView tv_ytx;        //已提现
        TextView tv_get_money;  //提现
        TextView tv_check;      //查看
    }
}
