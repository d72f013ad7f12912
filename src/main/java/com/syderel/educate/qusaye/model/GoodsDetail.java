/*
 * Pairs a text detail with a DetailImages object for one piece of product description. It
 * implements Serializable.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GoodsDetail implements Serializable {
    private static final long serialVersionUID = -4272482698546659398L;
    @Expose
    private String detail;
    /**
     * Serializing a GoodsDetail succeeds only if DetailImages is Serializable too.
     */
    @Expose
    private DetailImages detailImages;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public DetailImages getDetailImages() {
        return detailImages;
    }

    public void setDetailImages(DetailImages detailImages) {
        this.detailImages = detailImages;
    }

}
