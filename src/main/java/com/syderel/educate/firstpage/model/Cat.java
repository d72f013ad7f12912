/*
 * Plain Gson bean for a category id and name, both kept as strings; course and product entries
 * nest it, and the setters let one be built without JSON.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of a course category (id and name).
 */
public class Cat implements Serializable {
    private static final long serialVersionUID = 5170230130781119234L;

    @Expose
    private String catId;
    @Expose
    private String catName;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
