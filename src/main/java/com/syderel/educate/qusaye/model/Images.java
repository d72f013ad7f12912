package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of the main image of an activity or goods.
 */
public class Images implements Serializable {
    private static final long serialVersionUID = 3197711501800365668L;

    @Expose
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
