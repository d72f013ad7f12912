/*
 * Holds one order found for check-off: its number, check-off code, check status, buyer name and
 * phone, and its add and pay times. Every field is a String filled by Gson by field name.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of an order looked up for check-off by its code (data of getHXOrderDetail).
 */
public class HXOrderInfo implements Serializable {
    private static final long serialVersionUID = -3620305892610781098L;

    /**
     * Times stay in the reply's text form; nothing here parses them or applies a time zone.
     */
    @Expose
    private String addTime;
    @Expose
    private String goodsName;
    /**
     * A plain String, so callers must compare it against the exact status text the server sends.
     */
    @Expose
    private String orderCheckStatus;
    @Expose
    private String orderHxNum;
    @Expose
    private String orderSn;
    @Expose
    private String payTime;
    @Expose
    private String phone;
    @Expose
    private String userName;

    public String getAddTime() {
        return addTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getOrderCheckStatus() {
        return orderCheckStatus;
    }

    public String getOrderHxNum() {
        return orderHxNum;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }
}
