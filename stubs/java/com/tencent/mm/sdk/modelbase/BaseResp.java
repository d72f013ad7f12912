/*
 * Stand-in for the WeChat SDK's BaseResp, written for this project (not the real SDK): the answer
 * the IWXAPI stand-in hands to IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * An answer from WeChat.
 */
public abstract class BaseResp {
    /** 0 = success, -2 = cancelled by the user, anything else = failure. */
    public int errCode;
    public String errStr;

    /** The command type, e.g. 5 for pay (COMMAND_PAY_BY_WX). */
    public abstract int getType();
}
