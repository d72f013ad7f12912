/*
 * Stand-in for the WeChat SDK's PayReq, written for this project (not the real SDK): it only
 * carries the pay parameters; the IWXAPI stand-in never pays and answers every PayReq cancelled.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A WeChat pay request.
 */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    public PayReq() {
    }

    /** 5 = COMMAND_PAY_BY_WX. */
    @Override
    public int getType() {
        return 5;
    }
}
