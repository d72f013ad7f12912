/*
 * Gson target for the hot places response: a code string and a Data object whose goods list holds
 * one Good per place. There is no total count here, and a Good carries a single image string
 * rather than an images object and tags. All three classes are Serializable with fixed
 * serialVersionUIDs, so the parsed tree can be serialized as a whole.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the hot places response (code/data).
 */
public class QsyHotPlaceData implements Serializable {
    private static final long serialVersionUID = -930588971797462746L;

    @Expose
    private String code;
    /**
     * Null when the response lacks a data object.
     */
    @Expose
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * The data object: the places.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 3660632493188282601L;

        /**
         * Empty when the key is absent; an explicit JSON null replaces it with null.
         */
        @Expose
        private List<Good> goods = new ArrayList<Good>();

        public List<Good> getGoods() {
            return goods;
        }

        /**
         * One place or activity; image is the picture URL.
         */
        public static class Good implements Serializable {
            private static final long serialVersionUID = 2309101881185868562L;

            @Expose
            private String goodsFrom;
            @Expose
            private String goodsId;
            @Expose
            private String goodsName;
            @Expose
            private String image;
            @Expose
            private String isTicket;
            /**
             * The price is kept as text, so parsing and formatting are left to the caller.
             */
            @Expose
            private String lowPrice;
            @Expose
            private String shop;
            @Expose
            private String type;

            public String getGoodsFrom() {
                return goodsFrom;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getImage() {
                return image;
            }

            public String getIsTicket() {
                return isTicket;
            }

            public String getLowPrice() {
                return lowPrice;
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
