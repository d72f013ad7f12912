/*
 * Gson target for the shared red packets response. The top level holds a code string and a Data
 * page, Data holds the page's Good entries and a totalNum count, and each Good describes one red
 * packet together with its order's goods, payment and state fields. Every class is Serializable
 * with a fixed serialVersionUID.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the shared red packets response (code/data).
 */
public class ShareRedData implements Serializable {
    private static final long serialVersionUID = -6355547245815714589L;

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
     * One page of red packets and the total count.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 5214937055375045100L;

        /**
         * Empty when the key is absent; an explicit JSON null replaces it with null.
         */
        @Expose
        private List<Good> goods = new ArrayList<Good>();
        /**
         * Integer, so a missing count reads as null rather than 0.
         */
        @Expose
        private Integer totalNum;

        public List<Good> getGoods() {
            return goods;
        }

        public Integer getTotalNum() {
            return totalNum;
        }

        /**
         * One shared red packet and the order it came from.
         */
        public static class Good implements Serializable {
            private static final long serialVersionUID = 5747436706886416508L;

            /**
             * Gson matches the JSON key getMoney to this field by name, which is why its getter
             * reads getGetMoney; renaming the field would break the match.
             */
            @Expose
            private String getMoney;
            @Expose
            private String goodsId;
            @Expose
            private String goodsName;
            @Expose
            private String image;
            @Expose
            private String num;
            @Expose
            private String payStatus;
            @Expose
            private String shop;
            @Expose
            private String state;
            @Expose
            private String type;

            public String getGetMoney() {
                return getMoney;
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

            public String getNum() {
                return num;
            }

            public String getPayStatus() {
                return payStatus;
            }

            public String getShop() {
                return shop;
            }

            public String getState() {
                return state;
            }

            public String getType() {
                return type;
            }
        }
    }
}
