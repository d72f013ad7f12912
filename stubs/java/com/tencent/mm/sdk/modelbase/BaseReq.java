/*
 * Stand-in for the WeChat SDK's BaseReq, written for this project (not the real SDK): the base of
 * the requests the app hands to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request to WeChat.
 */
public abstract class BaseReq {

    /** The command type, e.g. 5 for pay (COMMAND_PAY_BY_WX). */
    public abstract int getType();
}
