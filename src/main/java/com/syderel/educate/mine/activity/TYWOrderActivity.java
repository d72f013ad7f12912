/*
 * Shows a paged list of the user's orders with earnings totals and a withdrawal-request button.
 * init reads the token and user id from UserCache, then getTYWOrderList fetches one page
 * (currentPage, pageSize) through ApiClient. On success the response replaces orders, totalNum,
 * fees and applyStatus, the adapter refreshes, and initData redraws the footer's amounts, page
 * counter and button states. The footer's page buttons move currentPage and refetch. The withdraw
 * button opens an amount dialog whose confirm checks the amount against accountFee, then
 * getAccount posts editMoney and reloads the list on success.
 */
package com.syderel.educate.mine.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syderel.educate.R;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.mine.model.TYWOrderListData;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.DisplayUtil;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TYWOrderActivity extends TitleBarBaseActivity {
    public ListView orderList;
    private TYWOrderListData orderData;
    /**
     * The list the adapter reads; responses clear and refill it in place, so the adapter keeps
     * pointing at the same instance.
     */
    private List<TYWOrderListData.Order> orders = new ArrayList<TYWOrderListData.Order>();
    private TYWOrderActivity.TYWOrderAdapter tywOrderAdapter;
    private HashMap<Integer, Boolean> isDeletes = new HashMap<Integer, Boolean>();
    private View viewFooter;
    private TextView tv_page_up;
    private TextView tv_page_down;
    private TextView tv_current_page;
    private TextView tv_total_page;
    private LinearLayout linear_get_price;
    private TextView tv_price;
    private TextView tv_price_yi;
    private TextView tv_get_account;

    private EditText edit_content;

    /**
     * token and user_id start empty and are refilled from UserCache whenever a click or request
     * finds them empty.
     */
    private String token = "";
    private String user_id = "";
    private String baseId = "";
    private String shop = "";

    /**
     * Set by the dialog's confirm handler and read later by getAccount, so the dialog must run
     * before each withdrawal request.
     */
    private String editMoney = "";

    /**
     * Server-supplied withdrawal state: "0" lets the withdraw click open the amount dialog, and
     * STATUS1 marks a request still in progress.
     */
    private String applyStatus = "";

    /**
     * Usable balance parsed in initData; it bounds the amount the dialog accepts and decides
     * whether the withdraw button is enabled.
     */
    private double accountFee;

    private int currentPage = 1;
    /**
     * Rows per page sent to the server; also used for the page counter and for the next-page
     * check.
     */
    private int pageSize = 5;
    private int totalNum;

    private TYWOrderListData.Fees fees;
    public static final int GET_DATA_SUCCESS = 2001;
    public static final int GET_DATA_FAIL = 2002;
    public static final int NO_MORE_DATA = 2003;

    public static final String STATUS1 = "1";//判断状态
    public static final String STATUS2 = "2";
    /**
     * Only GET_DATA_FAIL and NO_MORE_DATA produce a toast; other codes, including GET_DATA_SUCCESS
     * and 1001, fall through with no action.
     */
    private Handler getDataResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_FAIL:
                    Tools.showToast("获取数据失败！");
                    break;
                case NO_MORE_DATA:
                    Tools.showToast(getResources().getString(R.string.no_more_data));
                    break;
            }
        }
    };

    /**
     * Filled by ViewUtils.inject in onCreate, and read by initData after the first response.
     */
    @ViewInject(R.id.linear_all_price)
    public LinearLayout linear_all_price;
    @ViewInject(R.id.tv_all_price)
    public TextView tv_all_price;

    @Override
    public int setContentContainer() {
        return R.layout.activity_order_tyw;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("我的订单");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before init so the annotated views exist by the time a response reaches
        // initData.
        ViewUtils.inject(this);
        init();
    }


    public void init() {
        // orderList must be assigned before initFooterView, which adds the footer to it, and the
        // footer is added before setAdapter, the order older ListView versions require.
        orderList = (ListView) findViewById(R.id.lv_orderList);
        initFooterView();
        tywOrderAdapter = new TYWOrderActivity.TYWOrderAdapter();
        orderList.setAdapter(tywOrderAdapter);

        token = UserCache.getInstance(this).getToken();
        user_id = UserCache.getInstance(this).getUserId();

        // With no cached token the list is never requested; doTokenInvalid handles the logged-out
        // state instead.
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            getTYWOrderList();
        }
    }


    private void initFooterView() {
        viewFooter = getLayoutInflater().inflate(R.layout.footer_order_tyw, null);
        // Hidden until a response brings at least one order, so an empty list shows no pager or
        // totals.
        viewFooter.setVisibility(View.GONE);

        tv_page_up = (TextView) viewFooter.findViewById(R.id.tv_page_up);
        tv_page_down = (TextView) viewFooter.findViewById(R.id.tv_page_down);
        tv_current_page = (TextView) viewFooter.findViewById(R.id.tv_current_page);
        tv_total_page = (TextView) viewFooter.findViewById(R.id.tv_total_page);

        linear_get_price = (LinearLayout) viewFooter.findViewById(R.id.linear_get_price);
        tv_price = (TextView) viewFooter.findViewById(R.id.tv_price);
        tv_price_yi = (TextView) viewFooter.findViewById(R.id.tv_price_yi);
        tv_get_account = (TextView) viewFooter.findViewById(R.id.tv_jiesuan);

        tv_page_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(token)) {
                    token = UserCache.getInstance(TYWOrderActivity.this).getToken();
                }
                if (TextUtils.isEmpty(user_id)) {
                    user_id = UserCache.getInstance(TYWOrderActivity.this).getUserId();
                }

                // Page 1 is the lower bound; on page 1 nothing is requested.
                if (currentPage > 1) {
                    currentPage--;
                    getTYWOrderList();
                }
            }
        });

        tv_page_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(token)) {
                    token = UserCache.getInstance(TYWOrderActivity.this).getToken();
                }
                if (TextUtils.isEmpty(user_id)) {
                    user_id = UserCache.getInstance(TYWOrderActivity.this).getUserId();
                }

                // Rows seen so far. Example: on page 2 with 5 rows, (2-1)*5+5 = 10; if totalNum is
                // 12, then 10 < 12 and page 3 is requested.
                int currentNum = (currentPage - 1) * pageSize + orders.size();

                if (currentNum < totalNum) {
                    currentPage++;
                    getTYWOrderList();
                }

            }
        });

        tv_get_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any applyStatus other than "0", including null, shows the pending-withdrawal
                // notice instead of the amount dialog.
                if ("0".equals(applyStatus)) {
                    showTipDialogEdit("请输入提现金额", "确认提现", -1, "取消", -1, true, new ITipDialogListener() {
                        @Override
                        public void okDialog() {
                            getAccount();
                        }

                        @Override
                        public void cancelDialog() {
                        }

                    });
                } else {
                    showTipDialogOneBtn("您当前还有提现申请未完成，提现完成后，方可再次提现...", "知道了", -1, true);
                }
            }
        });

        orderList.addFooterView(viewFooter);
    }

    //edit的dialog
    public void showTipDialogEdit(String content, String okContent, int okColor, String cancelContent, int cancelColor, boolean isShowTitle, final ITipDialogListener tipDialogListener) {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog_dim_enabled);

        View view = getLayoutInflater().inflate(R.layout.dialog_ok_cancel_title_white, null);
        final TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        final TextView tv_content = (TextView) view.findViewById(R.id.dialog_message);
        edit_content = (EditText) view.findViewById(R.id.dialog_edit_content);
        TextView tv_ok = (TextView) view.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);

        tv_content.setTextSize(12);

        edit_content.setVisibility(View.VISIBLE);
        edit_content.setHint("可提现" + accountFee + "元");

        // Restricts keys to digits and '.', but it still lets through strings such as "." or
        // "1.2.3", which the parse in the confirm handler rejects.
        edit_content.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
                return numberChars;
            }
        });


        if (isShowTitle) {
            tv_title.setVisibility(View.VISIBLE);
        }

        tv_content.setText(content);
        if (!TextUtils.isEmpty(okContent)) {
            tv_ok.setText(okContent);
        }
        if (!TextUtils.isEmpty(cancelContent)) {
            tv_cancel.setText(cancelContent);
        }
        if (okColor != -1) {
            tv_ok.setTextColor(okColor);
        }
        if (cancelColor != -1) {
            tv_cancel.setTextColor(cancelColor);
        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored in the field rather than a local because getAccount sends this exact
                // string.
                editMoney = edit_content.getText().toString();

                if (TextUtils.isEmpty(editMoney)) {
                    Tools.showToast("请输入提现金额");
                } else {

                    double dbMoney;
                    try {
                        // A value that won't parse shows the same prompt as an empty field and
                        // leaves the dialog open.
                        dbMoney = Double.parseDouble(editMoney);
                    } catch (NumberFormatException e) {
                        Tools.showToast("请输入提现金额");
                        return;
                    }

                    // An amount equal to accountFee is allowed. Example: balance 50.0, input "50"
                    // passes and "50.5" is refused.
                    if (dbMoney > accountFee) {
                        Tools.showToast("超出可提现金额");
                    } else {
                        // The callback runs before dismiss, so getAccount starts while the dialog
                        // is still on screen.
                        tipDialogListener.okDialog();
                        dialog.dismiss();
                    }

                }


            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialogListener.cancelDialog();
                dialog.dismiss();
            }
        });


        // Dialog width is three quarters of the x value from DisplayUtil.getDisplayMetrics(); e.g.
        // 1080 gives 810, and the height wraps its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayMetrics().x*3/4, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    //获取数据
    public void getTYWOrderList() {
        showProgressDialog();

        if(TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        if(TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }

        // baseId and shop are reread from UserCache on every request, unlike token and user_id,
        // which are only refilled when empty.
        baseId = UserCache.getInstance(this).getBaseId();
        shop = UserCache.getInstance(this).getBusinessShop();

        // Page number and size are sent as strings built from currentPage and pageSize.
        ApiClient.getTYWOrderList(this, user_id, baseId, shop, currentPage + "", pageSize + "", token, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();

                Log.i("log", "response getTYWOrderList ====================" + response);

                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {

                            orderData = JsonUtil.getObject(data.toString(), TYWOrderListData.class);
                            if(orderData != null) {
                                // 获取总条数
                                totalNum = orderData.getTotalNum();

                                // A response without an order list keeps the previous page's rows
                                // rather than clearing them.
                                if(orders != null && orderData.getOrders() != null){
                                    orders.clear();
                                    orders.addAll(orderData.getOrders());
                                }

                                // Fees are replaced only when present, so missing fees keep the
                                // last known amounts; applyStatus below is always overwritten,
                                // even with null.
                                if(orderData.getFees() != null) {
                                    fees = orderData.getFees();
                                }

                                applyStatus = orderData.getApplyStatus();
                            }

                            getDataResultHandler.sendEmptyMessage(GET_DATA_SUCCESS);

                        }
                    } else if (code != null && code.equals("1504")) {
                        if (orders != null && orders.size() > 0) {
                            orders.clear();
                        }

                        Tools.showToast(getResources().getString(R.string.no_data2));
                        getDataResultHandler.sendEmptyMessage(1001);
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                        getDataResultHandler.sendEmptyMessage(1001);
                    } else {
                        getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);
                    }

                    // This refresh and the footer and initData updates below run for every
                    // non-null response, whatever its code; a null response only closes the
                    // progress dialog.
                    if (tywOrderAdapter != null) {
                        tywOrderAdapter.notifyDataSetChanged();
                    }

                    if (orders != null && orders.size() > 0) {
                        viewFooter.setVisibility(View.VISIBLE);
                    } else {
                        viewFooter.setVisibility(View.GONE);
                    }

                    initData();
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                orderList.setBackgroundColor(getResources().getColor(R.color.transparent));
                getDataResultHandler.sendEmptyMessage(GET_DATA_FAIL);

                Log.i("log", "error getTYWOrderList ====================" + error);
            }
        });
    }


    /**
     * Submits the amount in editMoney as typed, with the current user, base and shop ids. On code
     * 1200 it reloads the list so the new applyStatus and fees redraw the button and totals.
     */
    public void getAccount() {

        if(TextUtils.isEmpty(user_id)) {
            user_id = UserCache.getInstance(this).getUserId();
        }
        if(TextUtils.isEmpty(token)) {
            token = UserCache.getInstance(this).getToken();
        }

        baseId = UserCache.getInstance(this).getBaseId();
        shop = UserCache.getInstance(this).getBusinessShop();

        showProgressDialog();
        ApiClient.getAccount(this, user_id, baseId, shop, token, editMoney, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();

                Log.i("log", "response getAccount ====================" + response);

                if (response != null) {
                    String code = response.optString("code");

                    if (code != null && code.equals("1200")) {
                        Tools.showToast("提交申请成功");

                        getTYWOrderList();

                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();

                    } else {
                        Tools.showToast("提交申请失败！");
                    }
                } else {
                    Tools.showToast("提交申请失败！");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                dismissProgressDialog();
                Tools.showToast("提交申请失败！");

                Log.i("log", "error getAccount ====================" + error);
            }
        });
    }


    /**
     * Redraws the footer from applyStatus, fees, currentPage and totalNum. The first status check
     * sets the button, and the fees block below may override it. If fees is null, accountFee and
     * the two footer amounts keep their previous values and only the total shows ¥0.
     */
    private void initData() {

        if(STATUS1.equals(applyStatus)){
            tv_get_account.setBackgroundResource(R.drawable.rectangle_bg_gray3);
            tv_get_account.setEnabled(false);
            tv_get_account.setText("申请提现中...");
        }else{
            tv_get_account.setBackgroundResource(R.drawable.rectangle_bg02);
            tv_get_account.setEnabled(true);
            tv_get_account.setText("申请提现");
        }

        linear_all_price.setVisibility(View.VISIBLE);
        if (fees != null) {
            if (!TextUtils.isEmpty(fees.getUsableAccountFee())) {
                // Parsed as a double and shown with Java's default formatting, so "12.5" displays
                // as "¥12.5" and "10" as "¥10.0".
                accountFee = Double.parseDouble(fees.getUsableAccountFee());

                tv_price.setText("¥" + accountFee);
            } else {
                accountFee = 0;
                tv_price.setText("¥0");
            }

            if (!TextUtils.isEmpty(fees.getHadAccountFee())) {
                double hadAccountFee = Double.parseDouble(fees.getHadAccountFee());
                tv_price_yi.setText("¥" + hadAccountFee);
            } else {
                tv_price_yi.setText("¥0");
            }

            if (!TextUtils.isEmpty(fees.getTotalAccountFee())) {
                double totalAccountFee = Double.parseDouble(fees.getTotalAccountFee());
                tv_all_price.setText("¥" + totalAccountFee);
            } else {
                tv_all_price.setText("¥0");
            }

                // A zero or negative balance always disables the button; the label only reflects
                // whether a request is pending.
                if(accountFee<=0){
                    tv_get_account.setBackgroundResource(R.drawable.rectangle_bg_gray3);
                    tv_get_account.setEnabled(false);

                        if(STATUS1.equals(applyStatus)){
                            tv_get_account.setText("申请提现中...");
                        }else{
                            tv_get_account.setText("申请提现");
                        }

                }else{
                    // With a positive balance the button is enabled unless a request is already in
                    // progress.
                    if(STATUS1.equals(applyStatus)){
                        tv_get_account.setBackgroundResource(R.drawable.rectangle_bg_gray3);
                        tv_get_account.setEnabled(false);

                        tv_get_account.setText("申请提现中...");
                    }else{
                        tv_get_account.setBackgroundResource(R.drawable.rectangle_bg02);
                        tv_get_account.setEnabled(true);
                        tv_get_account.setText("申请提现");
                    }
                }



        } else {
            tv_all_price.setText("¥0");
        }

        tv_current_page.setText(currentPage + "");

        // Ceiling division: totalNum 12 with pageSize 5 gives 12%5 = 2, so 12/5+1 = 3 pages; 10
        // gives exactly 2; 0 gives 0, shown as "/0".
        int totalPage = totalNum % pageSize == 0 ? totalNum / pageSize : totalNum / pageSize + 1;
        tv_total_page.setText("/" + totalPage);

        if (currentPage > 1) {
            tv_page_up.setEnabled(true);
            tv_page_up.setTextColor(getResources().getColor(R.color.home_color));
        } else {
            tv_page_up.setEnabled(false);
            tv_page_up.setTextColor(getResources().getColor(R.color.font_color_8));
        }

        Log.i("log", "totalNum===================" + totalNum);
        Log.i("log", "totalPage===================" + totalPage);
        // Next is enabled only while pages remain; e.g. with 3 pages it is disabled on page 3.
        if (totalPage > 1 && totalPage > currentPage) {
            tv_page_down.setEnabled(true);
            tv_page_down.setTextColor(getResources().getColor(R.color.home_color));
        } else {
            tv_page_down.setEnabled(false);
            tv_page_down.setTextColor(getResources().getColor(R.color.font_color_8));
        }

    }


    /**
     * Rows are built straight from orders by position; getItem and getItemId return placeholders.
     */
    public class TYWOrderAdapter extends BaseAdapter {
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TYWOrderActivity.TYWOrderAdapter.ViewHolder holder = null;
            // Inflated rows keep their views in a ViewHolder tag, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                holder = new TYWOrderActivity.TYWOrderAdapter.ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_order_tyw, null);
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tv_ordersn = (TextView) convertView.findViewById(R.id.tv_ordersn);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

                convertView.setTag(holder);
            } else {
                holder = (TYWOrderActivity.TYWOrderAdapter.ViewHolder) convertView.getTag();
            }

            TYWOrderListData.Order orderItem = orders.get(position);

            holder.tv_number.setText(orderItem.getOrderNumber() + "");
            holder.tv_ordersn.setText(orderItem.getOrderSn());
            holder.tv_price.setText("¥" + orderItem.getPayPrice());
            // Only "0" counts as unchecked; any other value, including null, is shown as checked
            // in the gray font.
            if ("0".equals(orderItem.getOrderCheckStatus())) {
                holder.tv_status.setText("未核销");
                holder.tv_status.setTextColor(getResources().getColor(R.color.color_66afff));
            } else {
                holder.tv_status.setText("已核销");
                holder.tv_status.setTextColor(getResources().getColor(R.color.font_color_8));
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_number;
            TextView tv_ordersn;
            TextView tv_price;
            TextView tv_status;
        }
    }


    /**
     * Closes the progress dialog in case a request from getTYWOrderList or getAccount is still
     * pending when the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        dismissProgressDialog();
    }
}
