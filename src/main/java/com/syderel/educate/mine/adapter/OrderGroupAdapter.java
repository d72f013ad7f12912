/*
 * Shows the user's group-buy orders as ListView rows and turns each row's buttons into actions.
 * getView binds the order at a position, then switches on its team status string to choose which
 * of the shortfall text and the delete, pay, invite and view-details buttons are visible. Delete
 * asks for confirmation, stores the chosen order in currentOrder and calls deleteOrder, which
 * sends the request through ApiClient and, on code 1200, posts an EventBusOrder instead of
 * changing the list here. The token and user_id fields are shared between the click handlers and
 * deleteOrder; an empty token or a login-error code routes to doTokenInvalid, which clears the
 * cached login and finishes the hosting Activity.
 */
package com.syderel.educate.mine.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.activity.PayGroupActivity;
import com.syderel.educate.firstpage.model.EventBusOrder;
import com.syderel.educate.mine.activity.GroupSuccessActivity;
import com.syderel.educate.mine.activity.GroupWaitingActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.mine.model.Mytuan;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderGroupAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor and by refreshAdapter; it is the caller's list itself, not a
     * copy, and a null list makes getCount throw NullPointerException.
     */
    private List<Mytuan> orders = new ArrayList<>();

    /**
     * Filled at construction and re-read from UserCache on every delete or pay click, so a token
     * cleared in the meantime is noticed before any request.
     */
    private String token = "";
    private String user_id = "";
    /**
     * Passed unchanged as the type argument of every delete request.
     */
    private String type = "4";

    private Activity context;
    private Dialog deleteDialog;
    /**
     * Row chosen for deletion. deleteOrder only logs it.
     */
    private int currentPosition;
    /**
     * Order chosen for deletion. deleteOrder reads it only once the confirm dialog is accepted.
     */
    private Mytuan currentOrder;

    /**
     * The token and user id are read once here; deleteOrder reads them again only if they are
     * still empty.
     */
    public OrderGroupAdapter(Activity context, List<Mytuan> orders) {
        this.context = context;
        this.orders = orders;

        token = UserCache.getInstance(context).getToken();
        user_id = UserCache.getInstance(context).getUserId();
    }

    /**
     * Swaps in the new list and redraws. A pending deletion keeps the order that was chosen.
     */
    public void refreshAdapter(List<Mytuan> orderlist) {
        // currentPosition and currentOrder are left as they were, so a confirmation dialog already
        // open still acts on the order it was opened for.
        this.orders = orderlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {

        ImageView image;
        TextView tv_name;
        TextView tv_details;
        TextView tv_limit_time;
        TextView tv_num;
        TextView tv_state;
        TextView tv_totalPrice;
        TextView tv_lack_num;

        TextView tv_delete;
        TextView tv_pay;
        TextView tv_see;
        TextView tv_invide;

        RelativeLayout relative_right;
        RelativeLayout relative_left;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            // The activity's inflater is used with a null root, so the row takes the layout
            // parameters the ListView gives it.
            convertView = context.getLayoutInflater().inflate(R.layout.item_order_group, null);

            holder.image = (ImageView) convertView.findViewById(R.id.item_iv_order_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_order_name);
            holder.tv_details = (TextView) convertView.findViewById(R.id.item_tv_order_details);
            holder.tv_limit_time = (TextView) convertView.findViewById(R.id.item_tv_order_limit_time);
            holder.tv_num = (TextView) convertView.findViewById(R.id.item_tv_order_num);
            holder.tv_state = (TextView) convertView.findViewById(R.id.item_tv_order_state);
            holder.tv_totalPrice = (TextView) convertView.findViewById(R.id.item_tv_order_total_price);
            holder.tv_lack_num = (TextView) convertView.findViewById(R.id.item_tv_order_lack_num);

            holder.tv_delete = (TextView) convertView.findViewById(R.id.item_tv_order_delete);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.item_tv_order_pay);
            holder.tv_see = (TextView) convertView.findViewById(R.id.item_tv_order_see);
            holder.tv_invide = (TextView) convertView.findViewById(R.id.item_tv_order_invide);

            holder.relative_right= (RelativeLayout) convertView.findViewById(R.id.relative_right);
            holder.relative_left= (RelativeLayout) convertView.findViewById(R.id.relative_left);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // orderItem is final so the listeners set below capture it; since every bind sets new
        // listeners, a recycled row's buttons always act on the order it shows now.
        final Mytuan orderItem = orders.get(position);
        holder.tv_name.setText(orderItem.getGoodsName());
        holder.tv_num.setText(orderItem.getTeamNum() + "人团");
        // The paid-total text is set for every status, and status 0 overwrites it with the
        // amount-due label.
        holder.tv_totalPrice.setText("实付：¥" + orderItem.getCurrentPrice());

        // getImages() is dereferenced without a null check, so each order must carry an images
        // object or binding throws NullPointerException.
        GlideUtils.showImgSimple(context, orderItem.getImages().getImgUrl(), holder.image, Bitmap.Config.ARGB_4444);

        Log.i("log", "position===========" + position);

        Log.i("log", "orderItem.getTeamStatus()===========" + orderItem.getTeamStatus());

        // A null team status throws NullPointerException in a String switch; any value other than
        // 0 to 4 reaches the empty default, so a recycled row keeps the button visibility and
        // state text of the order it showed before.
        switch (orderItem.getTeamStatus()) {

            // Unpaid: only delete and pay are shown.
            case "0":   //待付款

                holder.tv_lack_num.setVisibility(View.GONE);
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_pay.setVisibility(View.VISIBLE);
                holder.tv_invide.setVisibility(View.GONE);
                holder.tv_see.setVisibility(View.GONE);
                holder.tv_state.setText("待付款");
                holder.tv_totalPrice.setText("应付：¥" + orderItem.getCurrentPrice());
                break;

            // Still grouping: invite and the shortfall are shown, e.g. a lack number of 2 gives
            // 还缺2人.
            case "1":   //拼团中

                holder.tv_lack_num.setVisibility(View.VISIBLE);
                holder.tv_delete.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_invide.setVisibility(View.VISIBLE);
                holder.tv_see.setVisibility(View.GONE);
                holder.tv_state.setText("拼团中");
                holder.tv_lack_num.setText("还缺" + orderItem.getTeamLackNum() + "人");
                break;

            // Group complete: only the view-details button is shown.
            case "2":   //拼成团

                holder.tv_lack_num.setVisibility(View.GONE);
                holder.tv_delete.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_invide.setVisibility(View.GONE);
                holder.tv_see.setVisibility(View.VISIBLE);
                holder.tv_state.setText("拼成团");
                break;

            // Statuses 3 and 4 differ only in the shortfall line's text; neither shows any button.
            case "3":   //未成团（退款中）

                holder.tv_lack_num.setVisibility(View.VISIBLE);
                holder.tv_delete.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_invide.setVisibility(View.GONE);
                holder.tv_see.setVisibility(View.GONE);
                holder.tv_state.setText("未成团");
                holder.tv_lack_num.setText("未成团，待退款");
                break;

            case "4":   //未成团（已退款）

                holder.tv_lack_num.setVisibility(View.VISIBLE);
                holder.tv_delete.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_invide.setVisibility(View.GONE);
                holder.tv_see.setVisibility(View.GONE);
                holder.tv_state.setText("未成团");
                holder.tv_lack_num.setText("未成团，退款成功");
                break;

            default:
                break;
        }


        //删除订单
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The token is re-read at click time; an empty one skips the dialog and logs the
                // user out through doTokenInvalid.
                token = UserCache.getInstance(context).getToken();
                if (StringUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {

                    // currentPosition is set before the dialog, while currentOrder is set only
                    // when the user confirms; cancelling leaves currentOrder as it was, or null if
                    // nothing was ever confirmed.
                    currentPosition = position;
                    Log.i("log", "position------------------------------------------====================" + position);
                    DialogUtils.showTipDialogTitle(context, "确定取消订单？此操作不可逆！", "确定", -1, "取消", -1, true,

                            new ITipDialogListener() {
                                @Override
                                public void okDialog() {
                                    currentOrder = orderItem;
                                    deleteOrder();
                                }

                                @Override
                                public void cancelDialog() {

                                }
                            });
                }

            }
        });

        //付款
        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                token = UserCache.getInstance(context).getToken();
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {

                    // Every value PayGroupActivity gets comes from this row's order; team_num and
                    // num both carry the team number, and product_image again needs a non-null
                    // images object.
                    Intent intent = new Intent(context, PayGroupActivity.class);
                    intent.putExtra("from_order", "1");
                    intent.putExtra("order_receive", orderItem.getReceive());
                    intent.putExtra("order_sn", orderItem.getOrderSn());
                    intent.putExtra("team_sign", orderItem.getTeamSign());
                    intent.putExtra("team_num", orderItem.getTeamNum());

                    intent.putExtra("product_id", orderItem.getGoodsId());
                    intent.putExtra("product_image", orderItem.getImages().getImgUrl());
                    intent.putExtra("product_name", orderItem.getGoodsName());
                    intent.putExtra("product_price", orderItem.getCurrentPrice());
                    intent.putExtra("pay_price", orderItem.getTeamPrice());
                    intent.putExtra("num", orderItem.getTeamNum());
                    intent.putExtra("product_oldprice", orderItem.getOldPrice());

                    intent.putExtra("note", orderItem.getNote());
                    intent.putExtra("shop", orderItem.getShop());

                    context.startActivity(intent);
                }

            }
        });

        //查看详情（拼成团之后可以查看详情）--跳转到成功成为拼团的页面
        holder.tv_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The whole order is put in the extra named orders, so Mytuan must be Serializable
                // or Parcelable for this putExtra call to compile. Unlike delete and pay, this
                // button and invite do no token check.
                Intent intent = new Intent(context, GroupSuccessActivity.class);
                intent.putExtra("order_sn", orderItem.getOrderSn());
                intent.putExtra("orders", orderItem);
                context.startActivity(intent);
            }
        });

        //邀请拼团--跳转到需要拼团的页面
        holder.tv_invide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, GroupWaitingActivity.class);
                intent.putExtra("order_sn", orderItem.getOrderSn());
                intent.putExtra("orders", orderItem);
                context.startActivity(intent);
            }
        });


        return convertView;
    }


    /**
     * Sends the delete request for currentOrder. The result is reported by toast
     * and an event; the list here is not changed.
     */
    private void deleteOrder() {

        // Fills token and user_id from UserCache only when they are empty, so a value already held
        // is sent as is.
        if(TextUtils.isEmpty(token)){
            token = UserCache.getInstance(context).getToken();
        }

        if(TextUtils.isEmpty(user_id)){
            user_id = UserCache.getInstance(context).getUserId();
        }

        // Only whether the token is present is logged, not its value.
        Log.i("log", "token111111111111111111111111111====================" + (TextUtils.isEmpty(token) ? "empty" : "present"));
        Log.i("log", "currentPosition====================" + currentPosition);
        Log.i("log", "orders.size()====================" + orders.size());

        // These stay empty when no order was ever confirmed, and the request is sent with them
        // anyway.
        String shop = "";
        String order_sn = "";

        // If no order was chosen, shop and order_sn stay empty strings and the
        // request is still sent.
        if(currentOrder!=null){
            shop = currentOrder.getShop();
            order_sn = currentOrder.getOrderSn();

        }

        // The order's shop and order number, the user id, token and the type field go into the
        // request; the literal 1 is passed unchanged on every call.
        ApiClient.deleteOrder(context, "1", shop, user_id, token, type, order_sn, new MyJsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(JSONObject response) {

                Log.i("log", "response deleteorder====================" + response.toString());

                // optString gives an empty string for a missing code, which matches none of the
                // known codes and falls through to the failure toast.
                String code = response.optString("code");
                if (code != null && code.equals("1200")) {
                    Tools.showToast("取消订单成功！");

                    // The event lists the statuses all and 0 with type group_order; this adapter's
                    // own list changes only when refreshAdapter is called with new data.
                    EventBusOrder eventBusOrder = new EventBusOrder();
                    List<String> status = new ArrayList<>();
                    status.add("all");
                    status.add("0");
                    eventBusOrder.setStatus(status);
                    eventBusOrder.setType("group_order");
                    EventBus.getDefault().post(eventBusOrder);

                } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                    doTokenInvalid();
                    Log.i("log", " delete111111111111111111111111111====================");

                } else {
                    Tools.showToast("取消订单失败！");
                    Log.i("log", " delete22222222222222222222222222====================");
                }
            }

            @Override
            public void onFaile(String error) {
                // A transport failure shows the same failure toast as an unknown response code.
                Tools.showToast("取消订单失败！");
                Log.i("log", "error deleteorder====================" + error);
            }
        });

    }

    /**
     * Clears the cached token and user id to empty strings, posts the string event type_exit,
     * opens LoginActivity and finishes the Activity that holds this list. It is called from the
     * delete and pay clicks and from the delete response.
     */
    public void doTokenInvalid() {
        Tools.showToastLong("您长时间未登录，请重新登录！");
        UserCache.getInstance(context).putToken("");
        UserCache.getInstance(context).putUserId("");
        EventBus.getDefault().post("type_exit");
        context.startActivity(new Intent(context, LoginActivity.class));
        context.finish();
    }

}
