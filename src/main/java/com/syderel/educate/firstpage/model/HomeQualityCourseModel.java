/*
 * Maps one page of quality courses. data holds top-level Good entries and totalNum, the full count
 * a pager can compare against the entries loaded so far.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the quality courses response (code/data).
 */
public class HomeQualityCourseModel implements Serializable {
    private static final long serialVersionUID = -5626821270390870860L;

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
     * One page of courses and the total count.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 3501189277731601848L;

        /**
         * Empty by default, so a missing goods key gives no entries.
         */
        @Expose
        private List<Good> goods = new ArrayList<Good>();
        /**
         * Boxed Integer that stays null if the key is absent; unboxing it unchecked throws
         * NullPointerException.
         */
        @Expose
        private Integer totalNum;

        public List<Good> getGoods() {
            return goods;
        }

        public Integer getTotalNum() {
            return totalNum;
        }
    }
}
