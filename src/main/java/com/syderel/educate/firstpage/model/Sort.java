package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of a sort order of the filter (id and name).
 */
public class Sort implements Serializable {
    private static final long serialVersionUID = 1382837634959527214L;

    @Expose
    private String sortId;
    @Expose
    private String sortName;

    public String getSortId() {
        return sortId;
    }

    public String getSortName() {
        return sortName;
    }
}
