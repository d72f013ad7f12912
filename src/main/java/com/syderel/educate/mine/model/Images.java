package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of the main image of an order, collection or message entry.
 */
public class Images implements Serializable {
    private static final long serialVersionUID = 5661886272261880508L;

    @Expose
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
