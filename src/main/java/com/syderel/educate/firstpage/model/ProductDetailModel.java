/*
 * Maps the product detail response: code plus one Data object. Data holds the name, category,
 * prices, rating and comment count, sales, buy reason, image, the goodsDetail list and the
 * groupDetail package items. Data has only getters and is filled by Gson, which builds Cat,
 * Images, GoodsDetail and GroupDetail through their own models.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the product detail response (code/data).
 */
public class ProductDetailModel implements Serializable {
    private static final long serialVersionUID = -744678308095885877L;

    @Expose
    private String code;
    /**
     * Null when the response carries no data, so getData() is checked before reading the product.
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
     * The product.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 4400600115909808125L;

        @Expose
        private String buyReason;
        @Expose
        private Cat cat;
        /**
         * commentNum and commentScore are strings; sorting or averaging needs parsing by the
         * caller.
         */
        @Expose
        private String commentNum;
        @Expose
        private String commentScore;
        @Expose
        private String currentPrice;
        /**
         * Both lists start empty, so a product without goodsDetail or groupDetail keys gives empty
         * lists rather than null.
         */
        @Expose
        private List<GoodsDetail> goodsDetail = new ArrayList<GoodsDetail>();
        @Expose
        private String goodsName;
        @Expose
        private List<GroupDetail> groupDetail = new ArrayList<GroupDetail>();
        @Expose
        private Images images;
        @Expose
        private String oldPrice;
        @Expose
        private String selled;

        public String getBuyReason() {
            return buyReason;
        }

        public Cat getCat() {
            return cat;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public String getCommentScore() {
            return commentScore;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public List<GoodsDetail> getGoodsDetail() {
            return goodsDetail;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public List<GroupDetail> getGroupDetail() {
            return groupDetail;
        }

        public Images getImages() {
            return images;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public String getSelled() {
            return selled;
        }
    }
}
