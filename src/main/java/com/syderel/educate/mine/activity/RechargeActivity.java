/*
 * Runs the recharge screen: it loads the recharge tiers from the server, lists them, and takes the
 * user through choosing a tier, choosing WeChat Pay or Alipay, placing an order and handing the
 * order to the chosen payment SDK. A tap on a tier saves its amount, coin and credit values and
 * opens a bottom payment dialog; that dialog can open a second dialog that changes payId and the
 * shared pay-type label. Confirming calls rechargeMoney, which places the order and then calls
 * payWeixin or payAlipay based on payId. WeChat results return through the payResult listener and
 * Alipay results return through handler messages; both show the same success or failure dialogs.
 */
package com.syderel.educate.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.alipay.AlipayUtil;
import com.syderel.educate.base.SimpleTextAdapter;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.firstpage.model.PayProductData;
import com.syderel.educate.mine.model.RechargeLevelModel;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.DisplayUtil;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;
import com.syderel.educate.view.NoScrollListView;
import com.syderel.educate.wxapi.WXPayEntryActivity;
import com.syderel.educate.wxapi.WXPayModel;
import com.syderel.educate.wxapi.WXPayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RechargeActivity extends TitleBarBaseActivity {

    /**
     * The tier list, filled by levelAdapter from the levels field once the tier request succeeds.
     */
    @ViewInject(R.id.list_level)
    private NoScrollListView listView;

    @ViewInject(R.id.tv_wechat)
    private TextView tv_wechat;

    @ViewInject(R.id.tv_moneyscaletip)
    private TextView tv_moneyscaletip;

    /**
     * Customer-service WeChat ID from the tier response; it is shown in tv_wechat only when it is
     * non-empty.
     */
    private String wechat = "";
    private String[] tellItems;
    private Dialog tellDialog;

    private LevelAdapter levelAdapter;
    /**
     * LevelAdapter reads this field on every call, so initRechargeInfo only has to swap the
     * reference and notify the adapter for the list to change.
     */
    private List<RechargeLevelModel.Level> levels = new ArrayList<>();

    /**
     * Stays null until getRechargeLevel succeeds; tellDialog checks for null and falls back to its
     * built-in number.
     */
    private RechargeLevelModel rechargeLevelData;
    /**
     * The order returned by rechargeMoney; payWeixin and payAlipay read their payment parameters
     * from it, so it must be set before either is called.
     */
    private PayProductData payProductData;
    private String userId = "";
    private String token = "";

    /**
     * Set from the tapped tier in onItemClick; showSuccessDialog later reads getJiabi and
     * getIntegral to word its message.
     */
    private String rechargeMoney = "";
    private String getJiabi = "";
    private String getIntegral = "";

    /**
     * Created once and reused; payDialog replaces its content view each time it opens.
     */
    private Dialog payDialog;
    private Dialog payChooseDialog;
    /**
     * Label inside the current payment dialog. payDialog rebinds it on every open, and the choose
     * dialog writes the new method's name into it.
     */
    private TextView tv_pay_type;
    /**
     * Read both when the order is placed and when rechargeMoney picks the SDK; it is not reset
     * between dialogs, so the last choice carries over to the next tier.
     */
    private int payId = 4;    // 4:微信支付,5:支付宝支付
    @Override
    public int setContentContainer() {
        return R.layout.activity_recharge;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("充值");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewUtils.inject must run before initListView, because listView stays null until
        // injection fills the @ViewInject fields.
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initListView();
        // The list starts empty and fills only when this request's success callback reaches
        // initRechargeInfo.
        getRechargeLevel();
    }

    private void initListView() {
        levelAdapter = new LevelAdapter();
        listView.setAdapter(levelAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tier comes from the adapter, so position maps straight into the levels list.
                RechargeLevelModel.Level itemLevel = (RechargeLevelModel.Level) parent.getAdapter().getItem(position);
                if(itemLevel != null) {
                    rechargeMoney = itemLevel.getRechargeMoney();
                    getJiabi = itemLevel.getJiabi();
                    getIntegral = itemLevel.getGiveIntegral();
                    // Opens the payment dialog with the tier's price and coin count; the order
                    // itself is not placed until the dialog's confirm button is pressed.
                    payDialog(itemLevel.getRechargeMoney(), itemLevel.getJiabi());
                }
            }
        });
    }

    //==============================================================================================充值档，各个档位
    private void getRechargeLevel() {
        // Both the success and failure callbacks dismiss this progress dialog, so it closes
        // whichever way the request ends.
        showProgressDialog();
        ApiClient.getRechargeLevel(this, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response getRechargeLevel====================" + response);
                dismissProgressDialog();
                if (response != null) {
                    String code = response.optString("code");
                    // "1200" is the only code that leads to parsing data; "1504" and any other
                    // code only show a toast and leave the list empty.
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // JsonUtil maps the data object to RechargeLevelModel;
                            // initRechargeInfo runs only if that mapping returns non-null.
                            rechargeLevelData = JsonUtil.getObject(data.toString(), RechargeLevelModel.class);
                            if(rechargeLevelData != null) {
                                initRechargeInfo();
                            }
                        }
                    } else if (code != null && code.equals("1504")) {
                        Tools.showToast("没有匹配的数据！");
                    } else {
                        Tools.showToast("数据获取失败！");
                    }
                } else {
                    Tools.showToast("数据获取失败！");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                Log.i("log", "error getRechargeLevel====================" + error);
                dismissProgressDialog();
                Tools.showToast("数据获取失败！");
            }
        });
    }

    /**
     * Inner class, so it reads the activity's levels field and layout inflater directly.
     */
    private class LevelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Object getItem(int position) {
            return levels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the ViewHolder pattern: a new row is inflated only when convertView is null; a
            // recycled row returns its holder from the view tag.
            ViewHolder holder;
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_recharge, null);
                holder.tv_recharge_money = (TextView) convertView.findViewById(R.id.tv_recharge_money);
                holder.tv_jiabi = (TextView) convertView.findViewById(R.id.tv_jiabi);
                holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RechargeLevelModel.Level itemData = (RechargeLevelModel.Level) getItem(position);
            if(itemData != null) {
                // A tier whose amount is "50" shows as "50元", and a coin count of "500" shows as
                // "500加币".
                holder.tv_recharge_money.setText(itemData.getRechargeMoney() + "元");
                holder.tv_jiabi.setText(itemData.getJiabi() + "加币");
                // The credit line is written only when the tier has a credit value.
                if(!TextUtils.isEmpty(itemData.getGiveIntegral())) {
                    holder.tv_integral.setText("送" + itemData.getGiveIntegral() + "学分");
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_recharge_money;
            TextView tv_jiabi;
            TextView tv_integral;
        }
    }

    //==============================================================================================充值，调用支付之前到商城下订单
    private void rechargeMoney(String rechargeMoney) {
        showProgressDialog();
        // Token and user ID are read from UserCache on each order, so the request uses the current
        // login.
        token = UserCache.getInstance(this).getToken();
        userId = UserCache.getInstance(this).getUserId();
        // payId is sent as text, e.g. "4" for WeChat, so the server creates the order for the
        // chosen channel.
        ApiClient.rechargeMoney(this, "" + payId, userId, token, rechargeMoney, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response rechargeMoney====================" + response);
                dismissProgressDialog();
                if (response != null) {
                    String code = response.optString("code");
                    if (code != null && code.equals("1200")) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            payProductData = JsonUtil.getObject(data.toString(), PayProductData.class);
                            if(payProductData != null) {
                                // The order's app ID is kept in UserCache.
                                UserCache.getInstance(RechargeActivity.this).putAppId(payProductData.getAppid());
                            }

                            // The SDK is chosen by payId's value when the response arrives.
                            switch (payId) {
                                case 4:
                                    payWeixin();
                                    break;
                                case 5:
                                    payAlipay();
                                    break;
                            }
                        }
                    } else if (code != null && (code.equals("1701") || code.equals("1703") || code.equals("1702"))) {
                        doTokenInvalid();
                    } else {
                        Tools.showToast("提交订单失败！");
                    }
                } else {
                    Tools.showToast("提交订单失败！");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                Log.i("log", "error rechargeMoney====================" + error);
                dismissProgressDialog();
                Tools.showToast("提交订单失败！");
            }
        });
    }

    private void initRechargeInfo() {
        // The model's list replaces the field outright; the adapter is notified only when that
        // list is non-null.
        levels = rechargeLevelData.getLevel();
        if(levels != null) {
            levelAdapter.notifyDataSetChanged();
        }
        wechat = rechargeLevelData.getXjjWechat();
        if(!TextUtils.isEmpty(wechat)) {
            // The server's tip texts go into fixed numbered lines, e.g. WeChat ID "abc" shows as
            // "3、示例客服微信号：abc".
            tv_wechat.setText("3、示例客服微信号：" + wechat);
        }
        if(!TextUtils.isEmpty(rechargeLevelData.getMoneyScaleTip())) {
            tv_moneyscaletip.setText("1、" + rechargeLevelData.getMoneyScaleTip());
        }
    }

    /**
     * xUtils binds this one method to both the copy and recharge buttons through the annotation,
     * and it separates them by view ID.
     */
    @OnClick({R.id.btn_copy, R.id.btn_recharge})
    private void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Shows a phone menu whose item positions are fixed: 0 dials the service number and 1 opens
     * the add-or-edit contact screen.
     */
    private void tellDialog(String[] items) {
        // Built only on the first call; later calls reuse the dialog and its adapter, so the items
        // passed later are not applied.
        if (tellDialog == null) {
            tellDialog = DialogUtils.getSimpleTextNoTitleDialog(this, true);
            ListView lv = (ListView) (tellDialog.findViewById(R.id.simpleTextLV));
            lv.setAdapter(new SimpleTextAdapter(this, items));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    switch (position) {
                        case 0:
                            String number = "010-55501001";
                            // Uses the number from the tier response when it is present and
                            // non-empty, otherwise the built-in one; ACTION_DIAL only fills in the
                            // dialer and does not place the call.
                            if(rechargeLevelData != null && !TextUtils.isEmpty(rechargeLevelData.getSevicePhone())) {
                                number = rechargeLevelData.getSevicePhone();
                            }
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                            startActivity(intent);
                            break;
                        case 1:
                            Intent intent2 = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            // Intent.setType replaces the type set before it, so only the last of
                            // these three calls takes effect.
                            intent2.setType("vnd.android.cursor.item/person");
                            intent2.setType("vnd.android.cursor.item/contact");
                            intent2.setType("vnd.android.cursor.item/raw_contact");
                            intent2.putExtra(ContactsContract.Intents.Insert.NAME, "示例客服");
                            intent2.putExtra(ContactsContract.Intents.Insert.COMPANY, "示例");
                            intent2.putExtra(ContactsContract.Intents.Insert.PHONE, "010-55501002");
                            intent2.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                            startActivity(intent2);
                            break;
                    }
                    // Dismissed after any tap, including positions with no matching case.
                    if (tellDialog != null) {
                        tellDialog.dismiss();
                    }
                }
            });
        }
        if (!tellDialog.isShowing()) {
            // show() can throw if the window cannot be attached; the exception is caught and only
            // printed.
            try {
                tellDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void payDialog(String money, String jiabi) {
        if(payDialog == null) {
            payDialog = new Dialog(this, R.style.PopupAnimation);
        }
        // A new view is inflated on each call, so the listeners below capture this call's money
        // and replace those from the previous open.
        final View  view = LayoutInflater.from(this).inflate(R.layout.dialog_pay, null);
        payDialog.setContentView(view);
        payDialog.setCanceledOnTouchOutside(false);
        final TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        TextView tv_jiabi = (TextView) view.findViewById(R.id.tv_jiabi);
        // Rebinding the shared label here makes later changes from the choose dialog appear in the
        // dialog currently shown.
        tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
        tv_money.setText("¥" + money);
        tv_jiabi.setText(jiabi + "加币");
        // The label starts from the current payId, so the last chosen method appears first.
        switch (payId) {
            case 4:
                tv_pay_type.setText("微信支付");
                break;
            case 5:
                tv_pay_type.setText("支付宝支付");
                break;
        }

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

        view.findViewById(R.id.linear_pay_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChooseDialog();
            }
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Places the order for the amount this dialog was opened with, using the payId in
                // effect when the button is tapped.
                rechargeMoney(money);
                payDialog.dismiss();
            }
        });

        // Full width, content height, aligned to the bottom, so the dialog appears as a bottom
        // sheet.
        Window window = payDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);

        if (!payDialog.isShowing()) {
            try {
                payDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Can be reached only from the payment dialog's method row, so tv_pay_type is already bound
     * when these listeners write to it.
     */
    private void payChooseDialog() {
        if(payChooseDialog == null) {
            payChooseDialog = new Dialog(this, R.style.PopupAnimation);
        }
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_choose, null);
        payChooseDialog.setContentView(view);
        payChooseDialog.setCanceledOnTouchOutside(false);
        LinearLayout linear_wechat = (LinearLayout) view.findViewById(R.id.linear_wechat);
        LinearLayout linear_alipay = (LinearLayout) view.findViewById(R.id.linear_alipay);
        final ImageView iv_select_wechat = (ImageView) view.findViewById(R.id.iv_select_wechat);
        final ImageView iv_select_alipay = (ImageView) view.findViewById(R.id.iv_select_alipay);
        // Only the current method's check mark is visible.
        switch (payId) {
            case 4:
                iv_select_wechat.setVisibility(View.VISIBLE);
                iv_select_alipay.setVisibility(View.GONE);
                break;
            case 5:
                iv_select_wechat.setVisibility(View.GONE);
                iv_select_alipay.setVisibility(View.VISIBLE);
                break;
        }

        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChooseDialog.dismiss();
            }
        });

        linear_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the field, the label in the payment dialog and this dialog's check marks
                // together, then closes; the order is not placed until confirm is pressed.
                payId = 4;
                tv_pay_type.setText("微信支付");
                iv_select_wechat.setVisibility(View.VISIBLE);
                iv_select_alipay.setVisibility(View.GONE);
                payChooseDialog.dismiss();
            }
        });

        linear_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payId = 5;
                tv_pay_type.setText("支付宝支付");
                iv_select_wechat.setVisibility(View.GONE);
                iv_select_alipay.setVisibility(View.VISIBLE);
                payChooseDialog.dismiss();
            }
        });

        Window window = payChooseDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);

        if (!payChooseDialog.isShowing()) {
            try {
                payChooseDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shown after a successful payment from either SDK; pressing OK closes the dialog and also
     * finishes the activity.
     */
    private void showSuccessDialog() {
        final Dialog dialog = new Dialog(this,
                R.style.custom_dialog_dim_enabled);
        View view = getLayoutInflater().inflate(R.layout.dialog_recharge_success, null);
        TextView tvJiabi = (TextView) view.findViewById(R.id.tv_jiabi);
        TextView tvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        tvJiabi.setText("您已成功充值" + getJiabi + "加币");
        tvIntegral.setText("并获得" + getIntegral + "学分");
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // Width is two thirds of DisplayUtil's x value with integer division; for example 1080
        // gives 720 and 1000 gives 666.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DisplayUtil.getDisplayMetrics().x * 2 / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Passed to AlipayUtil in payAlipay; the Alipay result arrives as one of these message codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1001 is handled as success, sets RESULT_OK for the caller and shows the same
                // dialog as WeChat success; 1002 is failure, 1003 is pending confirmation and 1004
                // is cancellation.
                case 1001:
                    setResult(RESULT_OK);
                    showSuccessDialog();
                    break;
                case 1002:
                    DialogUtils.showTipDialogOneBtn(RechargeActivity.this, "充值失败", "知道了", -1, false);
                    break;
                case 1003:
                    Tools.showToastLong("支付结果确认中");
                    break;
                case 1004:
                    DialogUtils.showTipDialogOneBtn(RechargeActivity.this, "订单充值已取消！", "知道了",
                            -1, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the order number and total price from payProductData to Alipay with a fixed subject
     * and an empty body; the result returns through handler.
     */
    private void payAlipay() {
        String subject = "示例商品支付宝支付";
        String body = "";
        String orderId = payProductData.getOrderSn();
        String payFee = payProductData.getTotalPrice();
        AlipayUtil.getInstance(this, handler).payOrder(subject, body, payFee, orderId, ""+payId, "");
    }

    //==============================================================================================微信支付
    private void payWeixin() {
        WXPayModel wxModel = new WXPayModel();
        wxModel.setAppId(payProductData.getAppid());
        wxModel.setMchid(payProductData.getPartnerId());
        wxModel.setNonceStr(payProductData.getNonceStr());
        wxModel.setPackageStr(payProductData.getPackage());
        wxModel.setPaySign(payProductData.getSign());
        wxModel.setPrepayid(payProductData.getPrepayId());
        // The timestamp is turned into a string by concatenation, because the model setter takes
        // text.
        wxModel.setTimestamp(payProductData.getTimeStamp() + "");
        // The listener is registered before the request is sent, so WXPayEntryActivity already has
        // it when the result comes back.
        WXPayEntryActivity.setOnPayResultListener(payResult);
        WXPayUtil.getInstance(this).sendPay(wxModel);
    }


    /**
     * Its three callbacks give the same outcomes as handler codes 1001, 1002 and 1004 for Alipay.
     */
    private WXPayEntryActivity.IWXPayResult payResult = new WXPayEntryActivity.IWXPayResult() {
        @Override
        public void paySuccess() {
            setResult(RESULT_OK);
            showSuccessDialog();
        }

        @Override
        public void payFail() {
            Log.i("log", "支付失败2===========================");
            DialogUtils.showTipDialogOneBtn(RechargeActivity.this, "充值失败", "知道了", -1, false);
        }

        @Override
        public void payCancle() {
            Log.i("log", "支付取消2===========================");
            DialogUtils.showTipDialogOneBtn(RechargeActivity.this, "订单充值已取消！", "知道了",
                    -1, false);
        }
    };
}
