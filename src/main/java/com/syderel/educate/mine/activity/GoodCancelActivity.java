/*
 * Lets a shop user redeem an order by its verification code, using two server round trips. Tapping
 * confirm checks the cached token. getOrderInfo then looks the code up, copies the returned order
 * into fields and, if the order is still unredeemed, opens showOrderCancelDialog with those
 * fields. The dialog's OK button calls orderCancel, which submits the redemption and reports
 * success with RESULT_OK. The string fields are the state shared between these steps, so the
 * lookup must finish before the dialog and the redemption read them. In either reply, server codes
 * 1701, 1702 and 1703 are handled as an invalid login.
 */
package com.syderel.educate.mine.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.BaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.mine.model.HXOrderInfo;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.AnimShakeUtil;
import com.syderel.educate.utils.DisplayUtil;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.StringUtils;
import com.syderel.educate.utils.Tools;

import org.json.JSONObject;

/**
 * 商品核销页面
 */
public class GoodCancelActivity extends BaseActivity {
    @ViewInject(R.id.edit_order_num)
    private EditText edit_order_num;

    @ViewInject(R.id.filter_edit)
    private TextView title;

    @ViewInject(R.id.tv_confirm)
    private TextView tv_confirm;

    /**
     * Filled from UserCache by the confirm click and again by orderCancel. getOrderInfo sends
     * whatever was last stored here, so it relies on the click having set them first.
     */
    private String token = "";
    private String userId = "";
    /**
     * Holds the typed code until a lookup succeeds, then the server's verification number. That
     * number is what the dialog shows and what orderCancel submits.
     */
    private String cancelOrderNum = "";
    /**
     * Order details copied from the last lookup and read only by showOrderCancelDialog. orderTime
     * and payTime hold formatted date strings, and are empty when the server sent no time.
     */
    private String userName = "";
    private String phone = "";
    private String orderSn = "";
    private String goodName = "";
    private String orderTime = "";
    private String payTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_cancel);
        ViewUtils.inject(this);
        setStatusBars();
        init();
    }


    private void init() {
        title.setText("商品核销");
    }

    /**
     * Looks up the order for the entered code. An empty field shakes the input and shows a toast
     * without sending any request. The progress dialog opened here is closed in both the success
     * and the failure callback.
     */
    private void getOrderInfo() {
        cancelOrderNum = edit_order_num.getText().toString();
        if (TextUtils.isEmpty(cancelOrderNum)) {
            AnimShakeUtil.shake(edit_order_num);
            Tools.showToast("请输入核销码！");
            return;
        }
        String id = UserCache.getInstance(this).getBaseId();
        String shop = UserCache.getInstance(this).getBusinessShop();
        showProgressDialog();
        ApiClient.getHXOrderDetail(GoodCancelActivity.this, userId, id, shop, token, cancelOrderNum, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                dismissProgressDialog();
                Log.i("log", "response getHXOrderDetail====================" + response.toString());
                if (response != null) {
                    String stateCode = response.optString("code");
                    if ("1200".equals(stateCode)) {
                        JSONObject jsonData = response.optJSONObject("data");
                        if (jsonData != null) {
                            HXOrderInfo info = JsonUtil.getObject(jsonData.toString(), HXOrderInfo.class);
                            if (info != null) {
                                // Replaces the typed code with the number the server returned, so
                                // the later redemption request uses this value.
                                cancelOrderNum = info.getOrderHxNum();
                                userName = info.getUserName();
                                phone = info.getPhone();
                                orderSn = info.getOrderSn();
                                goodName = info.getGoodsName();
                                // Both times are reset before parsing, so a lookup without times
                                // cannot show the previous order's times.
                                orderTime = "";
                                payTime = "";
                                if (!TextUtils.isEmpty(info.getAddTime())) {
                                    // The time string is parsed as an int before formatting, so it
                                    // has to hold only digits within int range.
                                    int addTime = Integer.parseInt(info.getAddTime());
                                    orderTime = Tools.getStringYMDHM(addTime);
                                }
                                if (!TextUtils.isEmpty(info.getPayTime())) {
                                    int payTimeInt = Integer.parseInt(info.getPayTime());
                                    payTime = Tools.getStringYMDHM(payTimeInt);
                                }
                                //0：未核销
                                if ("0".equals(info.getOrderCheckStatus())) {
                                    // OK starts the redemption. Cancel changes nothing, and the
                                    // next confirm tap repeats the lookup.
                                    showOrderCancelDialog(new ITipDialogListener() {
                                        @Override
                                        public void okDialog() {//去核销
                                            orderCancel();
                                        }

                                        @Override
                                        public void cancelDialog() {

                                        }
                                    });
                                } else {
                                    // Reached for any check status other than "0", including a
                                    // missing one.
                                    showTipDialogOneBtn("该订单已核销，无需再核销！", "知道了", -1, true);
                                }
                            }
                        }
                    } else if (stateCode != null && (stateCode.equals("1701") || stateCode.equals("1703") || stateCode.equals("1702"))) {
                        // These three codes mean the token was rejected. A 1200 reply without
                        // usable data ends here with no dialog or toast.
                        doTokenInvalid();
                    } else {
                        // Any other code, including a missing one, is reported as order not found.
                        Tools.showToast("未查询到该订单！");
                    }
                } else {
                    Tools.showToast("未查询到该订单！");
                }
            }

            @Override
            public void onFaile(String strMsg) {
                super.onFaile(strMsg);
                dismissProgressDialog();
                Tools.showToast("未查询到该订单！");
                Log.i("log", "error getHXOrderDetail====================" + strMsg);
            }
        });
    }


    /**
     * Submits the redemption for cancelOrderNum. Token and user id are read again from UserCache,
     * so the request uses the current cached login. An empty token goes to doTokenInvalid and no
     * request is sent.
     */
    private void orderCancel() {
        token = UserCache.getInstance(this).getToken();
        userId = UserCache.getInstance(this).getUserId();
        if (StringUtils.isEmpty(token)) {
            doTokenInvalid();
        } else {
            String id = UserCache.getInstance(this).getBaseId();
            String shop = UserCache.getInstance(this).getBusinessShop();
            showProgressDialog();
            ApiClient.getHXOrder(GoodCancelActivity.this, userId, id, shop, token, cancelOrderNum, new MyJsonHttpResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    dismissProgressDialog();
                    Log.i("log", "response getHXOrder====================" + response.toString());
                    if (response != null) {
                        String stateCode = response.optString("code");
                        if ("1200".equals(stateCode)) {
                            Tools.showToast("核销订单成功");
                            // RESULT_OK is delivered to the calling screen when this activity
                            // finishes, and marks that an order was redeemed.
                            setResult(RESULT_OK);
                            showTipDialogOneBtn("核销订单成功", "知道了", -1, true);
                        } else if (stateCode != null && (stateCode.equals("1701") || stateCode.equals("1703") || stateCode.equals("1702"))) {
                            doTokenInvalid();
                        } else {
                            Tools.showToast("核销订单失败！");
                        }
                    } else {
                        Tools.showToast("核销订单失败！");
                    }
                }

                @Override
                public void onFaile(String strMsg) {
                    super.onFaile(strMsg);
                    dismissProgressDialog();
                    Tools.showToast("核销订单失败！");
                    Log.i("log", "error getHXOrder====================" + strMsg);
                }
            });
        }

    }

    /**
     * Handles the back icon and the confirm button, both bound through xUtils injection. Confirm
     * reads the login first: an empty cached token goes to doTokenInvalid, otherwise the lookup
     * starts.
     */
    @OnClick({R.id.title_bar_left_iv, R.id.tv_confirm})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_iv:
                finish();
                break;
            case R.id.tv_confirm://去核销
                token = UserCache.getInstance(this).getToken();
                userId = UserCache.getInstance(this).getUserId();
                if (StringUtils.isEmpty(token)) {
                    doTokenInvalid();
                } else {
                    getOrderInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the confirmation dialog from the fields set by the last lookup, so it must be called
     * after getOrderInfo has filled them. Each button runs its listener callback first and then
     * dismisses the dialog.
     */
    public void showOrderCancelDialog(final ITipDialogListener tipDialogListener) {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog_dim_enabled);
        View view = getLayoutInflater().inflate(R.layout.dialog_ok_cancel_goodcancel, null);

        TextView tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
        TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        TextView tv_ordersn = (TextView) view.findViewById(R.id.tv_ordersn);
        TextView tv_goodname = (TextView) view.findViewById(R.id.tv_goodname);
        TextView tv_ordertime = (TextView) view.findViewById(R.id.tv_ordertime);
        TextView tv_paytime = (TextView) view.findViewById(R.id.tv_paytime);
        TextView tv_ok = (TextView) view.findViewById(R.id.ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        tv_ordernum.setText(cancelOrderNum);
        tv_username.setText(userName);
        tv_phone.setText(phone);
        tv_ordersn.setText(orderSn);
        tv_goodname.setText(goodName);
        tv_ordertime.setText("下单时间：" + orderTime);
        tv_paytime.setText("支付时间：" + payTime);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialogListener.okDialog();
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialogListener.cancelDialog();
                dialog.dismiss();
            }
        });
        // The dialog is three quarters of the display width and its height wraps the content. For
        // example, a width of 1080 px gives 1080 * 3 / 4 = 810 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayMetrics().x * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        // Touching outside closes the dialog without calling either listener method.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
