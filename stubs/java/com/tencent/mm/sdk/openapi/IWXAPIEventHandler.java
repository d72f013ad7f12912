/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler, written for this project (not the real SDK):
 * the callback IWXAPI.handleIntent reports to.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what WeChat sent back to the app.
 */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
