/*
 * Holds one page of the welfare goods list as Gson reads it: a code, and a Data object with the
 * Good entries and a total kept as text. Each Good carries only an id, images, shop and type.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the welfare goods list response (code/data).
 */
public class WelfareListModel implements Serializable {
    private static final long serialVersionUID = 1367007624823491293L;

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
     * One page of welfare goods and the total count.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = -4179276800088337641L;

        @Expose
        private List<Good> goods = new ArrayList<Good>();
        /**
         * Unlike the Integer totals elsewhere, this is a String, so a paging check needs parsing
         * first. For example, Integer.parseInt("25") gives 25, but parsing fails on null.
         */
        @Expose
        private String totalNum;

        /**
         * Returns the stored list itself, so changes made through it show in this model.
         */
        public List<Good> getGoods() {
            return goods;
        }

        public String getTotalNum() {
            return totalNum;
        }

        /**
         * One welfare goods entry.
         */
        public static class Good implements Serializable {
            private static final long serialVersionUID = -9016402403819029671L;

            @Expose
            private String goodsId;
            @Expose
            private Images images;
            @Expose
            private String shop;
            @Expose
            private String type;

            public String getGoodsId() {
                return goodsId;
            }

            public Images getImages() {
                return images;
            }

            public String getShop() {
                return shop;
            }

            public String getType() {
                return type;
            }
        }
    }
}
