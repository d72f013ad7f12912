/*
 * Carries one news line: the message text plus goodsId, shop and type, all Strings that Gson fills
 * from the matching keys. A missing key leaves its field null.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of one home-page news line (the entries of NewsModel).
 */
public class Data implements Serializable {
    private static final long serialVersionUID = -1390029977139259296L;

    @Expose
    private String goodsId;
    @Expose
    private String message;
    @Expose
    private String shop;
    @Expose
    private String type;

    public String getGoodsId() {
        return goodsId;
    }

    public String getMessage() {
        return message;
    }

    public String getShop() {
        return shop;
    }

    public String getType() {
        return type;
    }
}
