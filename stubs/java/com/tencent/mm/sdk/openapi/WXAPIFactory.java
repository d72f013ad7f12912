/*
 * Stand-in for the WeChat SDK's WXAPIFactory, written for this project (not the real SDK). There is
 * no WeChat and nothing leaves the machine; payments are never made. sendReq(PayReq) answers
 * "cancelled" the way WeChat would deliver an answer: it starts the app's
 * <package>.wxapi.WXPayEntryActivity with the answer in the intent's extras, and handleIntent on
 * that intent gives the handler's onResp a pay BaseResp (getType() 5, errCode -2). Any other
 * request is refused (sendReq returns false).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Makes IWXAPI instances.
 */
public class WXAPIFactory {
    /** Extra holding the answer's command type (5 = pay). */
    public static final String EXTRA_RESP_TYPE = "wxapi_stand_in_resp_type";
    /** Extra holding the answer's errCode. */
    public static final String EXTRA_RESP_ERR_CODE = "wxapi_stand_in_resp_err_code";
    /** Extra holding the answer's errStr. */
    public static final String EXTRA_RESP_ERR_STR = "wxapi_stand_in_resp_err_str";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_RESP_TYPE, req.getType());
            intent.putExtra(EXTRA_RESP_ERR_CODE, -2);
            intent.putExtra(EXTRA_RESP_ERR_STR, "用户取消");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_RESP_TYPE, 0);
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra(EXTRA_RESP_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_RESP_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
