/*
 * Binds a list of orders to list rows, each showing name, optional school, redemption code,
 * quantity, image, a status label, a price line and a time, plus cancel/delete, pay and refund
 * buttons chosen by status. Each button handler re-reads the token from UserCache and, when it is
 * empty, calls doTokenInvalid to force a new login. Cancel and delete go through a confirmation
 * dialog to deleteOrder, which sends the request for the row at currentPosition and, on success,
 * posts an EventBusOrder so listeners can reload. Pay either opens a payment screen filled from
 * the order or, for an order flagged as changed, goes through goodChange, which also cancels
 * through deleteOrder.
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
import android.widget.TextView;

import com.syderel.educate.R;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.firstpage.activity.CourseDetailActivity;
import com.syderel.educate.firstpage.activity.PayProductActivity;
import com.syderel.educate.firstpage.activity.PayProductActivity2;
import com.syderel.educate.firstpage.model.EventBusOrder;
import com.syderel.educate.mine.activity.ApplyTuikuanActivity;
import com.syderel.educate.mine.activity.LoginActivity;
import com.syderel.educate.mine.model.OrderListModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.qusaye.activity.ActDetailActivity;
import com.syderel.educate.qusaye.activity.GoodsDetailActivity;
import com.syderel.educate.qusaye.activity.TicketDetailActivity;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.GlideUtils;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter {
    /**
     * An Activity rather than a plain Context, because rows are inflated with its layout inflater
     * and doTokenInvalid finishes it.
     */
    private Activity context;
    /**
     * Held by reference and read directly by getCount and getView, so whatever list the caller
     * passes in or to refreshAdapter must be non-null.
     */
    private List<OrderListModel.OrderListData.Order> orders = new ArrayList<>();
    /**
     * token and user_id are first read in the constructor; click handlers overwrite token with a
     * fresh read, and deleteOrder refills either one only when it is empty.
     */
    private String user_id = "";
    private String token = "";
    /**
     * type and shop are scratch values that deleteOrder copies from the selected order just before
     * each request.
     */
    private String type = "";
    private String shop = "";

    /**
     * Row index that deleteOrder acts on; set by the delete handler and by the pay handler before
     * goodChange.
     */
    private int currentPosition;
    private Dialog deleteDialog;
    private DecimalFormat decimalFormat;

    public OrderListAdapter(Activity context, List<OrderListModel.OrderListData.Order> orders) {
        this.context = context;
        this.orders = orders;
        this.token = UserCache.getInstance(context).getToken();
        this.user_id = UserCache.getInstance(context).getUserId();
        // US symbols force '.' as the decimal separator, so the formatted text can go back through
        // Double.parseDouble on any device locale; "#.00" keeps two decimals, for example 0.5
        // becomes ".50", which still parses as 0.5.
        decimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
    }

    /**
     * Swaps in the new list and redraws; currentPosition is not reset, so a dialog still open
     * across a refresh confirms against the new list at that index.
     */
    public void refreshAdapter(List<OrderListModel.OrderListData.Order> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    /**
     * getItem returns null and getItemId 0 for every row; row data is reached only through
     * orders.get(position) in getView.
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Views are inflated once and their children cached in a ViewHolder stored as the tag; a
        // reused view may have shown another order, which is why the not-refundable label and the
        // time text are reset before the status switch.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.item_order, null);
            holder.image = (ImageView) convertView.findViewById(R.id.item_iv_order_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_order_name);
            holder.tv_details = (TextView) convertView.findViewById(R.id.item_tv_order_details);
            holder.tv_school = (TextView) convertView.findViewById(R.id.item_tv_school);
            holder.tv_order_cancel_num = (TextView) convertView.findViewById(R.id.item_tv_ordercancel_num);
            holder.tv_limit_time = (TextView) convertView.findViewById(R.id.item_tv_order_limit_time);
            holder.tv_num = (TextView) convertView.findViewById(R.id.item_tv_order_num);
            holder.tv_state = (TextView) convertView.findViewById(R.id.item_tv_order_state);
            holder.tv_totalPrice = (TextView) convertView.findViewById(R.id.item_tv_order_total_price);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.item_tv_order_delete);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.item_tv_order_pay);
            holder.tv_tuikuan = (TextView) convertView.findViewById(R.id.item_tv_order_tuikuan);
            holder.tv_tuikuan_not = (TextView) convertView.findViewById(R.id.item_tv_order_tuikuan_not);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderListModel.OrderListData.Order order = orders.get(position);
        holder.tv_name.setText(order.getGoodsName());
        //课程 无学校属性 但是学校属性值也不为空 有空值。
        if (order.getSchool() != null && !TextUtils.isEmpty(order.getSchool().getSchoolName())) {
            holder.tv_school.setVisibility(View.VISIBLE);
            holder.tv_school.setText(order.getSchool().getSchoolName());
        } else {
            holder.tv_school.setVisibility(View.GONE);
        }

        // The redemption code appears only for status "2" orders that actually have one.
        if (!TextUtils.isEmpty(order.getOrderHxNum()) && "2".equals(order.getStatus())) {
            holder.tv_order_cancel_num.setVisibility(View.VISIBLE);
            holder.tv_order_cancel_num.setText("核销码 " + order.getOrderHxNum());
        } else {
            holder.tv_order_cancel_num.setVisibility(View.GONE);
        }
        holder.tv_num.setText("数量: " + order.getNum());
        // getImages() must be non-null here; ARGB_4444 uses half the bytes per pixel of ARGB_8888.
        GlideUtils.showImgSimple(context, order.getImages().getImgUrl(), holder.image, Bitmap.Config.ARGB_4444);
        holder.tv_tuikuan_not.setVisibility(View.GONE);
        holder.tv_limit_time.setText("");
        //订单状态
        switch (order.getStatus()) {
            case "0"://待付款
                holder.tv_state.setText("待付款");
                if ("6".equals(order.getPayId())) {
                    holder.tv_totalPrice.setText("应付：学分 " + order.getWaitPrice());
                } else if ("7".equals(order.getPayId()) || "8".equals(order.getPayId())) {
                    holder.tv_totalPrice.setText("应付：¥" + order.getDreamPrice() + "+" + order.getDreamNumberOut() + "学分");
                } else {
                    holder.tv_totalPrice.setText("应付： ¥" + order.getWaitPrice());
                }
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_delete.setText("取消订单");
                holder.tv_pay.setVisibility(View.VISIBLE);
                holder.tv_tuikuan.setVisibility(View.GONE);
                // The stored time must parse as an int, or NumberFormatException is thrown out of
                // getView.
                if (!TextUtils.isEmpty(order.getAddTime())) {
                    String addTime = Tools.getStringYMDHMS(Integer.parseInt(order.getAddTime()));
                    holder.tv_limit_time.setText("下单时间 " + addTime);
                }
                break;
            case "1"://待付款
                holder.tv_state.setText("待付款");
                if ("6".equals(order.getPayId())) {
                    holder.tv_totalPrice.setText("应付：学分 " + order.getWaitPrice());
                } else if ("7".equals(order.getPayId()) || "8".equals(order.getPayId())) {
                    holder.tv_totalPrice.setText("应付：¥" + order.getDreamPrice() + "+" + order.getDreamNumberOut() + "学分");
                } else {
                    holder.tv_totalPrice.setText("应付： ¥" + order.getWaitPrice());
                }

                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_delete.setText("取消订单");
                holder.tv_pay.setVisibility(View.VISIBLE);
                holder.tv_tuikuan.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(order.getAddTime())) {
                    String addTime = Tools.getStringYMDHMS(Integer.parseInt(order.getAddTime()));
                    holder.tv_limit_time.setText("下单时间 " + addTime);
                }
                break;
            case "2"://可使用
                holder.tv_state.setText("可使用");
                if ("6".equals(order.getPayId())) {
                    holder.tv_totalPrice.setText("实付：学分 " + order.getPayPrice());
                } else if ("7".equals(order.getPayId()) || "8".equals(order.getPayId())) {
                    holder.tv_totalPrice.setText("实付：¥" + order.getDreamPrice() + "+" + order.getDreamNumberOut() + "学分");
                } else {
                    holder.tv_totalPrice.setText("实付：¥" + order.getPayPrice());
                }
                holder.tv_delete.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
                // Refund is offered only when isRefundable is "1" and the order was not paid with
                // payId "6"; otherwise the not-refundable label takes its place.
                if ("1".equals(order.getIsRefundable()) && !"6".equals(order.getPayId())) {
                    holder.tv_tuikuan.setVisibility(View.VISIBLE);
                    holder.tv_tuikuan_not.setVisibility(View.GONE);
                } else {
                    holder.tv_tuikuan.setVisibility(View.GONE);
                    holder.tv_tuikuan_not.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(order.getPayTime())) {
                    String payTime = Tools.getStringYMDHMS(Integer.parseInt(order.getPayTime()));
                    holder.tv_limit_time.setText("支付时间 " + payTime);
                }
                break;
            case "3"://已退款
                holder.tv_state.setText("已退款");
                if ("6".equals(order.getPayId())) {
                    holder.tv_totalPrice.setText("实付：学分 " + order.getPayPrice());
                } else if ("7".equals(order.getPayId()) || "8".equals(order.getPayId())) {
                    holder.tv_totalPrice.setText("实付：¥" + order.getDreamPrice() + "+" + order.getDreamNumberOut() + "学分");
                } else {
                    holder.tv_totalPrice.setText("实付：¥" + order.getPayPrice());
                }
                // Refunded orders offer removal instead of cancellation; the dialog and okDialog
                // both test status "3" to pick the delete wording and status "0".
                holder.tv_delete.setVisibility(View.VISIBLE);
                holder.tv_delete.setText("删除订单");
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_tuikuan.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(order.getPayTime())) {
                    String payTime = Tools.getStringYMDHMS(Integer.parseInt(order.getPayTime()));
                    holder.tv_limit_time.setText("支付时间 " + payTime);
                }
                break;
            case "4"://退款中
                holder.tv_state.setText("退款中");
                if ("6".equals(order.getPayId())) {
                    holder.tv_totalPrice.setText("实付：学分 " + order.getPayPrice());
                } else if ("7".equals(order.getPayId()) || "8".equals(order.getPayId())) {
                    holder.tv_totalPrice.setText("实付：¥" + order.getDreamPrice() + "+" + order.getDreamNumberOut() + "学分");
                } else {
                    holder.tv_totalPrice.setText("实付：¥" + order.getPayPrice());
                }
                holder.tv_delete.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_tuikuan.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(order.getPayTime())) {
                    String payTime = Tools.getStringYMDHMS(Integer.parseInt(order.getPayTime()));
                    holder.tv_limit_time.setText("支付时间 " + payTime);
                }
                break;
        }
        // Listeners are set again on every getView because the button may belong to a reused view;
        // each anonymous listener captures this call's final position and order.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //从数据库获取最新的token
                token = UserCache.getInstance(context).getToken();
                if (StringUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {
                    // deleteOrder takes its target from currentPosition, not from an argument, so
                    // this must be set before the dialog opens. Confirming acts on whichever row's
                    // delete or pay button was tapped last.
                    currentPosition = position;
                    String dialog_content = "确定取消订单？此操作不可逆！";
                    // The later status check wins: a refunded course order with bonusSubstitute
                    // "5" still gets the delete message, not the coupon-return one. A non-numeric
                    // bonusSubstitute throws NumberFormatException here.
                    if ("2".equals(order.getType()) && !TextUtils.isEmpty(order.getBonusSubstitute()) && Double.parseDouble(order.getBonusSubstitute()) > 0) {
                        dialog_content = "取消订单后，课程券将返还，确定取消订单？";
                    }
                    if ("3".equals(order.getStatus())) {
                        dialog_content = "确定删除订单？此操作不可逆！";
                    }
                    DialogUtils.showTipDialogTitle(context, dialog_content, "确定", -1, "取消", -1, true, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            // Sends "0" for a refunded order and "1" for every other status, the
                            // two values deleteOrder distinguishes in its toasts.
                            if ("3".equals(order.getStatus())) {
                                deleteOrder("0");
                            } else {
                                deleteOrder("1");
                            }

                        }

                        @Override
                        public void cancelDialog() {
                        }
                    });
                }
            }
        });
        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //从数据库获取最新的token
                token = UserCache.getInstance(context).getToken();
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {
                    // Any non-empty value other than "0" routes to goodChange, which reacts only
                    // to "1" and "2"; other values show nothing.
                    if (!TextUtils.isEmpty(order.getIsGoodChange()) && !"0".equals(order.getIsGoodChange())) {
                        currentPosition = position;
                        goodChange(order);
                    } else {
                        Intent intent = new Intent();
                        // payId "7" or "8" opens the second payment screen with both the cash and
                        // credit amounts and the payId; all others open PayProductActivity with
                        // the current unit price.
                        if ("7".equals(order.getPayId()) || "8".equals(order.getPayId())) {
                            intent.setClass(context, PayProductActivity2.class);
                            intent.putExtra("product_price", order.getDreamPrice());
                            intent.putExtra("product_price_xf", order.getDreamNumberOut());
                            intent.putExtra("payid", order.getPayId());
                        } else {
                            intent.setClass(context, PayProductActivity.class);
                            intent.putExtra("product_price", order.getCurrentPrice());
                        }
                        intent.putExtra("from_order", "1");
                        intent.putExtra("order_receive", order.getReceive());
                        intent.putExtra("order_sn", order.getOrderSn());
                        intent.putExtra("product_image", order.getImages().getImgUrl());
                        intent.putExtra("product_name", order.getGoodsName());
                        intent.putExtra("product_id", order.getGoodsId());
                        intent.putExtra("good_type", order.getType());
                        intent.putExtra("product_oldprice", order.getOldPrice());
                        intent.putExtra("use_bonus_payprice", order.getWaitPrice());
                        // currentPrice, num, delivery and jiabiPrice must all be numeric strings.
                        // Example: currentPrice "12.5", num "2", delivery "3" gives 12.5 × 2 + 3 =
                        // 28.0, formatted "28.00" and parsed back to 28.0.
                        double pay_price = Double.parseDouble(decimalFormat.format(
                                Double.parseDouble(order.getCurrentPrice()) * Integer.parseInt(order.getNum()) + Double.parseDouble(order.getDelivery())));
                        double pay_price_jb = Double.parseDouble(decimalFormat.format(
                                Double.parseDouble(order.getJiabiPrice()) * Integer.parseInt(order.getNum()) + Double.parseDouble(order.getDelivery())));
                        // Concatenation uses Double.toString, so 28.00 is passed as "28.0" and
                        // 28.5 as "28.5".
                        intent.putExtra("pay_price", pay_price + "");
                        intent.putExtra("pay_price_jb", pay_price_jb + "");
                        intent.putExtra("num", order.getNum());
                        intent.putExtra("shop", order.getShop());
                        if (order.getSchool() != null) {//课程 无学校属性 但是学校属性值也不为空 有空值。
                            intent.putExtra("product_school", order.getSchool().getSchoolName());
                        }

                        // isusebonus is put only for a positive bonus, so the receiver sees no
                        // such extra otherwise; use_bonus below is always passed, even when empty.
                        if (!TextUtils.isEmpty(order.getBonusSubstitute()) && Double.parseDouble(order.getBonusSubstitute()) > 0) {
                            intent.putExtra("isusebonus", true);
                        }
                        intent.putExtra("use_bonus", order.getBonusSubstitute());
                        intent.putExtra("product_times", order.getHours());
                        // Passing the whole Order as an extra requires it to be Serializable or
                        // Parcelable for this putExtra overload.
                        intent.putExtra("itemorder", order);
                        context.startActivity(intent);
                    }
                }
            }
        });
        // Opens the refund form with the order's name, paid price, order number, shop and type;
        // this adapter does not change the row afterwards.
        holder.tv_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //从数据库获取最新的token
                token = UserCache.getInstance(context).getToken();
                if (TextUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {
                    Intent intent = new Intent(context, ApplyTuikuanActivity.class);
                    intent.putExtra("good_name", order.getGoodsName());
                    intent.putExtra("order_price", order.getPayPrice());
                    intent.putExtra("order_sn", order.getOrderSn());
                    intent.putExtra("shop", order.getShop());
                    intent.putExtra("type", order.getType());
                    context.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    //status 1:取消订单 0:删除订单
    public void deleteOrder(final String status) {
        //从数据库获取最新的token
        if (TextUtils.isEmpty(token)) {
            // Refilled from the cache only when empty; the click handlers already reloaded the
            // token just before opening the dialog.
            token = UserCache.getInstance(context).getToken();
        }
        if (TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(context).getUserId();
        }
        Log.i("log", "currentPosition====================" + currentPosition);
        // If currentPosition is past the end of the list, order_sn stays empty and shop and type
        // keep their values from the previous call, and the request is still sent with them.
        String order_sn = "";
        if (orders != null && orders.size() > currentPosition) {
            shop = orders.get(currentPosition).getShop();
            type = orders.get(currentPosition).getType();
            order_sn = orders.get(currentPosition).getOrderSn();
        }
        // The response handler chooses the toast by the status argument, not by the order's own
        // status.
        ApiClient.deleteOrder(context, status, shop, user_id, token, type, order_sn, new MyJsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("log", "response deleteorder====================" + response.toString());
                String code = response.optString("code");
                // Code "1200" counts as success. The row is not removed here; the posted
                // EventBusOrder with status list ["all", "1"] and type "order" lets subscribers
                // reload those lists.
                if (code != null && code.equals("1200")) {
                    if ("1".equals(status)) {
                        Tools.showToast("取消订单成功！");
                    } else {
                        Tools.showToast("删除订单成功！");
                    }

                    EventBusOrder eventBusOrder = new EventBusOrder();
                    List<String> statusList = new ArrayList<String>();
                    statusList.add("all");
                    statusList.add("1");
                    eventBusOrder.setStatus(statusList);
                    eventBusOrder.setType("order");
                    EventBus.getDefault().post(eventBusOrder);
                } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                    doTokenInvalid();
                } else {
                    if ("1".equals(status)) {
                        Tools.showToast("取消订单失败！");
                    } else {
                        Tools.showToast("删除订单失败！");
                    }

                }
            }

            // A request failure shows the same toast as a rejected one, chosen by the status
            // argument.
            @Override
            public void onFaile(String error) {
                if ("1".equals(status)) {
                    Tools.showToast("取消订单失败！");
                } else {
                    Tools.showToast("删除订单失败！");
                }

                Log.i("log", "error deleteorder====================" + error);
            }
        });
    }

    /**
     * Child views of one row, looked up once at inflation and reused each time the row view is
     * recycled.
     */
    class ViewHolder {
        ImageView image;
        TextView tv_name;
        TextView tv_details;
        TextView tv_school;
        TextView tv_order_cancel_num;
        TextView tv_limit_time;
        TextView tv_num;
        TextView tv_state;
        TextView tv_totalPrice;
        TextView tv_delete;
        TextView tv_pay;
        TextView tv_tuikuan;
        TextView tv_tuikuan_not;
    }

    /**
     * Clears the cached token and user id, posts the plain string event "type_exit" on the default
     * EventBus, opens LoginActivity and finishes the host activity. It is called when a button
     * finds no token and when the server answers 1701 to 1703.
     */
    public void doTokenInvalid() {
        Tools.showToastLong("您长时间未登录，请重新登录！");
        UserCache.getInstance(context).putToken("");
        UserCache.getInstance(context).putUserId("");
        EventBus.getDefault().post("type_exit");
        context.startActivity(new Intent(context, LoginActivity.class));
        context.finish();
    }

    /**
     * 订单商品有变动时提示，并取消该订单
     */
    private void goodChange(final OrderListModel.OrderListData.Order order) {
        // Only isGoodChange values "1" and "2" show a dialog. Both paths cancel through
        // deleteOrder, which relies on the pay handler having set currentPosition to this row
        // first.
        if ("1".equals(order.getIsGoodChange())) {
            DialogUtils.showTipDialogOneBtn(context, order.getGoodChangeMsg() + "，请重新购买！", "确定", -1, true, false, new ITipDialogListener() {
                @Override
                public void okDialog() {
                    // The order is cancelled with status "1" first; a detail screen is then opened
                    // by order type so the user can buy again.
                    deleteOrder("1");
                    //失效则直接跳到商品 或者活动详情 或者课程详情。
                    Intent intent = new Intent();
                    // Types other than "2", "3" and "5" open no screen, and an empty goodsId also
                    // skips startActivity even though the target class may already be set.
                    switch (order.getType()) { //type 课程:2,活动/门票:3 商品:5
                        case "2":
                            intent.setClass(context, CourseDetailActivity.class);
                            if (!TextUtils.isEmpty(order.getGoodsId())) {
                                intent.putExtra("course_id", order.getGoodsId());
                                intent.putExtra("type", order.getType());
                                intent.putExtra("shop", order.getShop());
                                context.startActivity(intent);
                            }
                            break;
                        case "3":
                            if (!TextUtils.isEmpty(order.getGoodsId())) {
                                // isTicket "1" selects the ticket detail screen, anything else the
                                // activity detail screen; both receive the same extras, keyed by
                                // act_id.
                                if ("1".equals(order.getIsTicket())) {
                                    intent.setClass(context, TicketDetailActivity.class);
                                } else {
                                    intent.setClass(context, ActDetailActivity.class);
                                }
                                intent.putExtra("act_id", order.getGoodsId());
                                intent.putExtra("is_ticket", order.getIsTicket());
                                intent.putExtra("type", order.getType());
                                intent.putExtra("shop", order.getShop());
                                context.startActivity(intent);
                            }
                            break;
                        case "5":
                            intent.setClass(context, GoodsDetailActivity.class);
                            if (!TextUtils.isEmpty(order.getGoodsId())) {
                                intent.putExtra("good_id", order.getGoodsId());
                                intent.putExtra("type", order.getType());
                                intent.putExtra("shop", order.getShop());
                                context.startActivity(intent);
                            }
                            break;
                    }
                }

                @Override
                public void cancelDialog() {

                }
            });
        } else if ("2".equals(order.getIsGoodChange())) {
            // For "2" the item cannot be bought again, so confirming only cancels the order and
            // opens no detail screen.
            DialogUtils.showTipDialogOneBtn(context, order.getGoodChangeMsg() + "，无法购买！", "确定", -1, true, false, new ITipDialogListener() {
                @Override
                public void okDialog() {
                    deleteOrder("1");
                }

                @Override
                public void cancelDialog() {

                }
            });
        }
    }
}
