package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of one item of an activity package: name, count and price.
 */
public class GroupDetail implements Serializable {
    private static final long serialVersionUID = -4322542090773415155L;

    @Expose
    private String itemName;
    @Expose
    private String itemNum;
    @Expose
    private String itemprice;

    public String getItemName() {
        return itemName;
    }

    public String getItemNum() {
        return itemNum;
    }

    public String getItemprice() {
        return itemprice;
    }
}
