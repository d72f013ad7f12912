/*
 * Plain holder for the seven string values of a WeChat pay request, each with a getter and a
 * setter; nothing is checked or derived, so a field stays null until its setter is called.
 */
package com.syderel.educate.wxapi;

/**
 * The WeChat pay request parameters, filled from PayProductData by the pay screens and read by
 * WXPayUtil.
 */
public class WXPayModel {
    private String appId;
    private String mchid;
    private String prepayid;
    /**
     * Named packageStr because package is a Java keyword and cannot be a field name.
     */
    private String packageStr;
    private String nonceStr;
    /**
     * Kept as a String, like every other field here, not as a number.
     */
    private String timestamp;
    private String paySign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMchid() {
        return mchid;
    }

    public void setMchid(String mchid) {
        this.mchid = mchid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }
}
