package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of the main image of a course, school or goods.
 */
public class Images implements Serializable {
    private static final long serialVersionUID = 5996477151658805207L;

    @Expose
    private String imgId;
    @Expose
    private String imgUrl;

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
