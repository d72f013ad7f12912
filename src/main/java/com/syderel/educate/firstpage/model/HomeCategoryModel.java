/*
 * Maps the category list response, where data is a JSON array rather than an object. getData()
 * therefore returns the list of categories directly, each with icon URL, id and name.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the course category list response (code/data).
 */
public class HomeCategoryModel implements Serializable {
    private static final long serialVersionUID = -798351656096800194L;

    @Expose
    private String code;
    /**
     * Starts empty, so a response without data gives an empty list, not null.
     */
    @Expose
    private List<Datum> data = new ArrayList<Datum>();

    public String getCode() {
        return code;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * One category with its icon.
     */
    public static class Datum implements Serializable {
        private static final long serialVersionUID = -4226212112730123075L;

        /**
         * The icon URL is passed on as received; nothing here checks it.
         */
        @Expose
        private String catIcoUrl;
        @Expose
        private String catId;
        @Expose
        private String catName;

        public String getCatIcoUrl() {
            return catIcoUrl;
        }

        public String getCatId() {
            return catId;
        }

        public String getCatName() {
            return catName;
        }
    }
}
