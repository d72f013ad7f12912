/*
 * Holds the user's group-buy orders as a list of Mytuan entries, which starts empty, and a total
 * count kept as a String, both filled by Gson by field name.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the user's group-buy orders (data of getGroupList).
 */
public class OrderGroupData implements Serializable {
    private static final long serialVersionUID = -6297980639283918891L;

    @Expose
    private List<Mytuan> mytuan = new ArrayList<Mytuan>();
    @Expose
    private String totalNum;

    public List<Mytuan> getMytuan() {
        return mytuan;
    }

    public String getTotalNum() {
        return totalNum;
    }
}
