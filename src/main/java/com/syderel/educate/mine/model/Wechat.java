package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of one customer service WeChat account.
 */
public class Wechat implements Serializable {
    private static final long serialVersionUID = 3221595750348567395L;

    @Expose
    private String wechatAccount;

    public String getWechatAccount() {
        return wechatAccount;
    }
}
