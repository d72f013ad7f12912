/*
 * Holds the recommended-goods reply as Gson fills it: a list of Good entries plus a total kept as
 * text. Each Good carries its prices, names and flags as the server's strings.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the "you may also like" goods shown after a payment (data of getBuyLike).
 */
public class BuyLikesData implements Serializable {
    private static final long serialVersionUID = 4011331097585071449L;

    /**
     * Starts empty, so it stays an empty list rather than null when the reply omits goods.
     */
    @Expose
    private List<Good> goods = new ArrayList<Good>();
    /**
     * The count as sent; any arithmetic on it needs parsing first.
     */
    @Expose
    private String totalNum;

    public List<Good> getGoods() {
        return goods;
    }

    public String getTotalNum() {
        return totalNum;
    }

    /**
     * One recommended goods entry.
     */
    public static class Good implements Serializable {
        /**
         * Good is serialized along with the outer object, so it needs its own fixed id too.
         */
        private static final long serialVersionUID = 5329440444232519479L;

        @Expose
        private String currentPrice;
        @Expose
        private String goodsId;
        @Expose
        private String goodsName;
        @Expose
        private Images images;
        @Expose
        private String integralPrice;
        @Expose
        private String isTicket;
        @Expose
        private String oldPrice;
        @Expose
        private String shop;

        /**
         * Prices stay strings, so they show as sent but must be parsed before any sum or
         * comparison.
         */
        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public Images getImages() {
            return images;
        }

        public String getIntegralPrice() {
            return integralPrice;
        }

        public String getIsTicket() {
            return isTicket;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public String getShop() {
            return shop;
        }
    }
}
