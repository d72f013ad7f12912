/*
 * Receives WeChat Pay results that the WeChat app delivers to this activity. On creation, and
 * again for each new intent, the SDK handle parses the intent and calls onResp. onResp maps the
 * result code to success, cancel or failure. If a listener has been registered through
 * setOnPayResultListener, it gets the result; otherwise a toast is shown. In every branch the
 * activity then finishes.
 */
package com.syderel.educate.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.Log;
import com.syderel.educate.conf.UserCache;
import com.syderel.educate.utils.Tools;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private String appId;

    private IWXAPI api;//  微信支付
    private Dialog backDialog;

    /**
     * Static, so it is shared by every instance and stays registered after a callback until it is
     * replaced.
     */
    private static IWXPayResult mPayResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
        微信支付
         */
        Log.i("log", "UserCache.getInstance(this).getAppId()===========" + UserCache.getInstance(this).getAppId());
        // A cached app id overrides the built-in APP_ID. Both lookups must agree with the id the
        // payment was started under.
        if (!TextUtils.isEmpty(UserCache.getInstance(this).getAppId())) {
            appId = UserCache.getInstance(this).getAppId();
        } else {
            appId = WXPayUtil.APP_ID;
        }
        api = WXAPIFactory.createWXAPI(this, appId, false);

        // The handle parses the intent and calls back into onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest intent when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are accepted but ignored; only responses are acted on.
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay response
        if (resp.getType() == 5) {
            Log.i("log", "resp.errCode===========================" + resp.errCode);
            // 0 means paid and -2 means the user cancelled; every other code, such as -1, takes
            // the failure path.
            switch (resp.errCode) {
                case 0:
                    if (mPayResult != null) {
                        // Here finish() runs before the listener is notified, while the cancel and
                        // failure branches notify first.
                        finish();
                        mPayResult.paySuccess();
                    } else {
                        Tools.showToastLong("支付成功!");
                        finish();
                    }
                    break;
                case -2:
                    Log.i("log", "支付取消0===========================");
                    if (mPayResult != null) {
                        Log.i("log", "支付取消1===========================");
                        mPayResult.payCancle();
                        finish();
                    } else {
                        Tools.showToastLong("支付取消");
                        finish();
                    }
                    break;
                default:
                    if (mPayResult != null) {
                        Log.i("log", "支付失败1===========================");
                        mPayResult.payFail();
                        finish();
                    } else {
                        Tools.showToastLong("支付失败,请重试");
                        finish();
                    }
                    break;
            }
        }
    }

    //支付回调
    public interface IWXPayResult {
        void paySuccess();

        void payCancle();

        void payFail();
    }

    /**
     * Pass null to fall back to the toast messages.
     */
    public static void setOnPayResultListener(IWXPayResult mPayResult) {
        WXPayEntryActivity.mPayResult = mPayResult;
    }

}
