/*
 * Serializable Gson model of a merchant profile: address, type, phone, feature, creation time,
 * status, name, logo, email, ID-card image, scale and a usable account fee. Each of the twelve
 * fields is a String marked @Expose, with a plain getter and setter and no checks, so a key
 * missing from the JSON leaves its field null and callers must test before use. None of the values
 * are parsed or validated here; times, fees and statuses stay as the server's text.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BusinessInfoData implements Serializable {
    /**
     * Holds the same value as in Baby; the two classes are unrelated, and the value only needs to
     * stay fixed within this class so that earlier serialized forms can still be read.
     */
    private static final long serialVersionUID = -2871091368052374445L;

    @Expose
    private String baseAddress;             //（Optional）P	string	商家地址信息

    @Expose
    private String baseType;                //（Optional）P	string	商家类型

    @Expose
    private String basePhone;               //（Optional）P	string	商家电话

    @Expose
    private String baseFor;                 //(Optional） P	string	商家特色

    @Expose
    private String baseCreateTime;          //（Optional）P	string	商家创建时间

    @Expose
    private String baseStatus;              //（Optional）P	string	商家状态

    @Expose
    private String baseName;                //（Optional）P	string	商家名称

    @Expose
    private String baseLogo;                //（Optional）P	string	商家logo

    @Expose
    private String baseEmail;               //（Optional）P	string	商家邮箱

    @Expose
    private String basePassportImg;         //(Optional） P	string	身份证图片

    @Expose
    private String baseScale;               //(Optional) P	string   商家规模

    /**
     * Carries no description in its note; like the rest it is text, so any numeric use needs
     * parsing first.
     */
    @Expose
    private String usableAccountFee;        //(Optional) P	string

    public String getUsableAccountFee() {
        return usableAccountFee;
    }

    public void setUsableAccountFee(String usableAccountFee) {
        this.usableAccountFee = usableAccountFee;
    }

    public String getBasePhone() {
        return basePhone;
    }

    public void setBasePhone(String basePhone) {
        this.basePhone = basePhone;
    }

    public String getBaseCreateTime() {
        return baseCreateTime;
    }

    public void setBaseCreateTime(String baseCreateTime) {
        this.baseCreateTime = baseCreateTime;
    }

    public String getBaseFor() {
        return baseFor;
    }

    public void setBaseFor(String baseFor) {
        this.baseFor = baseFor;
    }

    public String getBaseType() {
        return baseType;
    }

    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    public String getBaseStatus() {
        return baseStatus;
    }

    public void setBaseStatus(String baseStatus) {
        this.baseStatus = baseStatus;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getBaseLogo() {
        return baseLogo;
    }

    public void setBaseLogo(String baseLogo) {
        this.baseLogo = baseLogo;
    }

    public String getBaseEmail() {
        return baseEmail;
    }

    public void setBaseEmail(String baseEmail) {
        this.baseEmail = baseEmail;
    }

    public String getBasePassportImg() {
        return basePassportImg;
    }

    public void setBasePassportImg(String basePassportImg) {
        this.basePassportImg = basePassportImg;
    }

    public String getBaseAddress() {
        return baseAddress;
    }

    public void setBaseAddress(String baseAddress) {
        this.baseAddress = baseAddress;
    }

    public String getBaseScale() {
        return baseScale;
    }

    public void setBaseScale(String baseScale) {
        this.baseScale = baseScale;
    }


}
