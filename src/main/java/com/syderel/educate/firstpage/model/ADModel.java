/*
 * Holds one banner entry exactly as Gson fills it: every field is exposed and there are only
 * getters, so the values come from the server's reply alone. All six fields stay raw strings.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of one banner entry: its image and the goods or module it opens.
 */
public class ADModel implements Serializable {
    /**
     * Fixed so serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 2971974355329814229L;

    @Expose
    private String goodsId;
    @Expose
    private String imgUrl;
    @Expose
    private String isTicket;
    @Expose
    private String module;
    @Expose
    private String shop;
    @Expose
    private String type;

    public String getGoodsId() {
        return goodsId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIsTicket() {
        return isTicket;
    }

    public String getModule() {
        return module;
    }

    public String getShop() {
        return shop;
    }

    public String getType() {
        return type;
    }
}
