package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of one item of a course or product package: name, count and price.
 */
public class GroupDetail implements Serializable {
    private static final long serialVersionUID = 1366670614706287832L;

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
