/*
 * Holds the news reply: a code string and the list of Data lines. The list starts empty, so a
 * reply without data gives no lines, and getData returns that same list.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the home-page news response (code/data).
 */
public class NewsModel implements Serializable {
    private static final long serialVersionUID = 7817068373165857750L;

    @Expose
    private String code;
    @Expose
    private List<Data> data = new ArrayList<Data>();

    public String getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }
}
