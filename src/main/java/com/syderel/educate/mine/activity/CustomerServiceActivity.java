/*
 * Shows the customer-service screen: on creation it requests the service info from the server,
 * then fills the phone, the service hours and up to two account labels from the reply. It also
 * routes taps on the two consult rows, the phone row and the feedback row. The phone number from
 * the reply is kept in the phone field and read later by the call dialog, so dialing or saving a
 * contact before the reply arrives uses the empty default. The call dialog is built on the first
 * tap and reused afterwards.
 */
package com.syderel.educate.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.syderel.educate.R;
import com.syderel.educate.base.SimpleTextAdapter;
import com.syderel.educate.base.TitleBarBaseActivity;
import com.syderel.educate.factory.ITipDialogListener;
import com.syderel.educate.mine.model.CustomerModel;
import com.syderel.educate.mine.model.Wechat;
import com.syderel.educate.net.ApiClient;
import com.syderel.educate.net.MyJsonHttpResponseHandler;
import com.syderel.educate.utils.DialogUtils;
import com.syderel.educate.utils.JsonUtil;
import com.syderel.educate.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerServiceActivity extends TitleBarBaseActivity{
    public static final String TITLETAG = "pwdActivity";
    private Dialog tellDialog;
    /**
     * Labels for the call dialog rows; their order must match the position cases in tellDialog,
     * where 0 dials and 1 inserts a contact.
     */
    private String[] tellItems;
    @ViewInject(R.id.tv_customer_tell)
    private TextView tv_customer_tell;
    @ViewInject(R.id.tv_customer_time)
    private TextView tv_customer_time;
    @ViewInject(R.id.tv_customer_xjj)
    private TextView tv_customer_xjj;
    @ViewInject(R.id.tv_customer_qsy)
    private TextView tv_customer_qsy;
    private CustomerModel customerModel;
    private String serviceTime = "";
    /**
     * Empty until the server reply is parsed; the dialog reads this field at tap time rather than
     * capturing it when the dialog is built.
     */
    private String phone = "";
    private List<Wechat> wechat = new ArrayList<>();

    @Override
    public int setContentContainer() {
        return R.layout.activity_customer_service;
    }

    @Override
    public boolean initTitleBar() {
        setTitleBgColorResource(R.color.white);
        setTitleText("客服中心");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any injected field is touched; initCustomerInfo writes to the
        // injected TextViews.
        ViewUtils.inject(this);
        tellItems = new String[]{"呼叫","添加到手机通讯录"};


        getCustomerInfo();//获取客服信息

    }

    /**
     * 获取客服信息
     */
    private void getCustomerInfo() {
        showProgressDialog();
        // Both callbacks dismiss the progress dialog shown above, so every outcome hides it. Code
        // 1200 with a data object is parsed into customerModel, 1504 means no matching data, and
        // any other code, a null response or a transport failure shows the generic failure toast.
        // A 1200 reply whose data is missing or fails to parse shows no toast at all.
        ApiClient.getCustomerInfo(this, new MyJsonHttpResponseHandler(CustomerServiceActivity.this){
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.i("log", "response getCustomerInfo===================="+response);
                dismissProgressDialog();
                if (null != response){
                    String code = response.optString("code");
                    if (null != code && code.equals("1200")){
                        JSONObject data = response.optJSONObject("data");
                        if (data != null){
                            customerModel = JsonUtil.getObject(data.toString(),CustomerModel.class);
                            if (customerModel != null){

                                initCustomerInfo();
                            }
                        }
                    }else if (null != code && code.equals("1504")){
                        Tools.showToast("没有匹配的数据！");
                    }else {
                        Tools.showToast("数据获取失败！");
                    }
                }else {
                    Tools.showToast("数据获取失败！");
                }
            }

            @Override
            public void onFaile(String error) {
                super.onFaile(error);
                Log.i("log", "error getCustomerInfo===================="+error);
                dismissProgressDialog();
                Tools.showToast("数据获取失败！");
            }
        });
    }



    /**
     * 初始化客服信息
     */
    private void initCustomerInfo() {
        serviceTime = customerModel.getServiceTime();
        phone = customerModel.getPhone();
        wechat = customerModel.getWechat();
        tv_customer_tell.setText(phone);
        tv_customer_time.setText("客服时间："+serviceTime);
        // A null list leaves both labels at their layout text; one entry fills only the first
        // label, and entries after the second are ignored.
        if (wechat != null){
            if (wechat.size()>0){
                tv_customer_xjj.setText(wechat.get(0).getWechatAccount());
            }
            if (wechat.size()>1){
                tv_customer_qsy.setText(wechat.get(1).getWechatAccount());
            }
        }
    }

    @OnClick({R.id.linear_consult_course,R.id.relative_fetback,R.id.relative_customer_tell,R.id.linear_consult_activity})
    private void onClick(View v){
        // Only the feedback branch uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.linear_consult_course://课程咨询
                // Both listener methods are empty, so pressing either button starts no action from
                // this screen.
                showTipDialogTitle("请添加学加加微信客服\n进行相关咨询", "好的", -1, "取消", -1, true, new ITipDialogListener() {
                    @Override
                    public void okDialog() {}
                    @Override
                    public void cancelDialog() {}
                });
                break;

            case R.id.linear_consult_activity://活动咨询
                showTipDialogTitle("请添加趣撒野微信客服\n进行相关咨询", "好的", -1, "取消", -1, true, new ITipDialogListener() {
                    @Override
                    public void okDialog() {
                    }

                    @Override
                    public void cancelDialog() {
                    }
                });
                break;

            case R.id.relative_customer_tell://客服电话
                tellDialog(tellItems);
                break;

            case R.id.relative_fetback://意见留言
                intent.setClass(this,FetBackActivity.class);
                startActivity(intent);
                break;



            default:
                break;
        }

    }
    /**
     * 拨打电话对话框
     * @param items
     */
    private void tellDialog(String[] items) {
        // The dialog and its adapter are created on the first call only; items passed on later
        // calls are not used, and tellItems does not change after onCreate.
        if (null == tellDialog) {
            tellDialog = DialogUtils.getSimpleTextNoTitleDialog(this, true);
            ListView lv = (ListView) tellDialog.findViewById(R.id.simpleTextLV);
            lv.setAdapter(new SimpleTextAdapter(this, items));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            // Reads phone at tap time, so the number from the server reply is
                            // used; ACTION_DIAL opens the dialer with the number filled in and
                            // does not place the call itself.
                            String number = phone;
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                            startActivity(intent);
                            break;
                        case 1:
                            // Opens the system contact editor pre-filled with a name, a company,
                            // the service phone and the work phone type, so the user can save it
                            // as a new or existing contact.
                            Intent intent2 = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                            intent2.setType("vnd.android.cursor.item/person");
                            intent2.setType("vnd.android.cursor.item/contact");
                            intent2.setType("vnd.android.cursor.item/raw_contact");
                            intent2.putExtra(ContactsContract.Intents.Insert.NAME, "学加加客服");
                            intent2.putExtra(ContactsContract.Intents.Insert.COMPANY, "学加加");
                            intent2.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                            intent2.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                                    ContactsContract.CommonDataKinds.Phone.TYPE_WORK); // 工作电话
                            startActivity(intent2);
                            break;
                        default:
                            break;
                    }
                    // Dismissed after any row tap, including positions other than 0 and 1.
                    if (tellDialog != null) {
                        tellDialog.dismiss();
                    }
                }
            });

        }
        // Skips show() if the dialog is already visible; a failing show() is caught and only its
        // stack trace is printed.
        if (!tellDialog.isShowing()) {
            try {
                tellDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
