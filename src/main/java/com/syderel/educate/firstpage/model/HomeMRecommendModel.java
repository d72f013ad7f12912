/*
 * Maps the recommended courses response; data wraps a single list of the package's top-level Good,
 * so each entry also carries image, orgName and goodsFrom.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the recommended courses response (code/data).
 */
public class HomeMRecommendModel implements Serializable {
    private static final long serialVersionUID = 8919649571905374019L;

    @Expose
    private String code;
    @Expose
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * The recommended courses.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 8174554510027222348L;

        /**
         * A missing goods key leaves this list empty, while a missing data object makes getData()
         * return null.
         */
        @Expose
        private List<Good> goods = new ArrayList<Good>();

        public List<Good> getGoods() {
            return goods;
        }
    }
}
