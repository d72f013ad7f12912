/*
 * Sends WeChat Pay requests through a process-wide SDK handle. getInstance creates the singleton
 * and registers APP_ID once. sendPay turns a server-prepared WXPayModel into a PayReq. The result
 * comes back through WXPayEntryActivity.onResp.
 */
package com.syderel.educate.wxapi;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/*
针对微信支付的工具类
 */
public class WXPayUtil {

    private static WXPayUtil WXPayUtil;
    private static IWXAPI api;
    private Activity mContext;

    public final static String SHOP_QSY = "qsy";
    public final static String SHOP_XJJ = "xjj";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private WXPayUtil(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Only the first call creates the handle and registers the app; later calls just replace the
     * stored activity.
     */
    public static WXPayUtil getInstance(Activity activity) {
        if (WXPayUtil == null) {
            WXPayUtil = new WXPayUtil(activity);
            api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), null);
            api.registerApp(WXPayUtil.APP_ID);
        }
        WXPayUtil.mContext = activity;
        return WXPayUtil;
    }

    /**
     * Every field, including the sign, is copied from the model unchanged, so the signature must
     * already match these exact values.
     */
    public void sendPay(WXPayModel wxModel) {
        PayReq request = new PayReq();
        request.appId = wxModel.getAppId();
        request.partnerId = wxModel.getMchid();
        request.prepayId = wxModel.getPrepayid();
        request.packageValue = wxModel.getPackageStr();
        request.nonceStr = wxModel.getNonceStr();
        request.timeStamp = wxModel.getTimestamp();
        request.sign = wxModel.getPaySign(); //签名
        api.sendReq(request);
    }
}
