/*
 * Carries the reply of an order call: orderSn and totalPrice for the app, and the payment fields
 * next to them. Gson fills every field by reflection and there are no setters, so the values reach
 * the caller exactly as the server sent them.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a placed order (data of the order/pay calls): order number, total and the
 * WeChat prepay parameters.
 */
public class PayProductData implements Serializable {
    private static final long serialVersionUID = 9056441296614439615L;

    @Expose
    private String appid;
    @Expose
    private String applicationId;
    @Expose
    private String nonceStr;
    @Expose
    private String orderSn;
    /** JSON key "package" (a Java keyword). */
    @SerializedName("package")
    @Expose
    private String packageValue;
    @Expose
    private String partnerId;
    @Expose
    private String prepayId;
    @Expose
    private String sign;
    /**
     * timeStamp stays a string as received; callers that need a number must parse it.
     */
    @Expose
    private String timeStamp;
    @Expose
    private String totalPrice;

    public String getAppid() {
        return appid;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOrderSn() {
        return orderSn;
    }

    /**
     * The getter uses the JSON name while the field cannot, so callers see getPackage() and never
     * packageValue.
     */
    public String getPackage() {
        return packageValue;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTotalPrice() {
        return totalPrice;
    }
}
