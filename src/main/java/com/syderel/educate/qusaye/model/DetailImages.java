package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of an image inside a goods detail entry.
 */
public class DetailImages implements Serializable {
    private static final long serialVersionUID = 3809100250492970600L;

    @Expose
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
