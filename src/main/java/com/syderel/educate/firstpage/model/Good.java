package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of a course shown in the home and learn-art lists; image, orgName and goodsFrom are
 * read directly as fields by the recommendation strip.
 */
public class Good implements Serializable {
    private static final long serialVersionUID = 1793216671937416154L;

    @Expose
    private String currentPrice;
    @Expose
    private String goodsId;
    @Expose
    private String goodsName;
    @Expose
    private Images images;
    @Expose
    private String oldPrice;
    @Expose
    private School school;
    @Expose
    private String shop;
    @Expose
    private String type;
    @Expose
    public String image;
    @Expose
    public String orgName;
    @Expose
    public String goodsFrom;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public Images getImages() {
        return images;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public School getSchool() {
        return school;
    }

    public String getShop() {
        return shop;
    }

    public String getType() {
        return type;
    }
}
