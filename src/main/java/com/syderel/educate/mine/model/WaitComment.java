/*
 * Holds one order waiting for a comment. Gson fills it from a list reply, or code fills it through
 * its setters. The setters cover only goodsId, goodsName, shop, type and waitCommentId, so an
 * instance built in code keeps createTime and images null.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of an order waiting for a comment; also built from a message and put in Intent
 * extras, hence Serializable.
 */
public class WaitComment implements Serializable {
    private static final long serialVersionUID = -5997206507398819267L;

    @Expose
    private String createTime;
    @Expose
    private String goodsId;
    @Expose
    private String goodsName;
    /**
     * Serialized with the order when it travels as an extra. Outside Gson parsing it stays null,
     * because there is no setter.
     */
    @Expose
    private Images images;
    @Expose
    private String shop;
    @Expose
    private String type;
    @Expose
    private String waitCommentId;

    public String getCreateTime() {
        return createTime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Images getImages() {
        return images;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWaitCommentId() {
        return waitCommentId;
    }

    public void setWaitCommentId(String waitCommentId) {
        this.waitCommentId = waitCommentId;
    }
}
