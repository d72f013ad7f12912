/*
 * Maps the group-buy detail response: code plus one Data object with the goods' prices, stock
 * counters, team settings, share link and its item list. Every member is read-only and filled by
 * Gson through reflection. The nested image and each goodsDetail element are parsed through their
 * own Gson models. Callers go through getData() first, then the getters.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the group-buy detail response (code/data).
 */
public class GroupDetailModel implements Serializable {
    private static final long serialVersionUID = 6053060027183272128L;

    @Expose
    private String code;
    /**
     * Null when the response carries no data object, so getData() must be checked before use.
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
     * The group-buy goods.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = -7095163634422470732L;

        @Expose
        private String collectionId;
        @Expose
        private String currentPrice;
        @Expose
        private String detail;
        /**
         * Empty by default, so a missing goodsDetail key gives an empty list instead of null.
         */
        @Expose
        private List<GoodsDetail> goodsDetail = new ArrayList<GoodsDetail>();
        @Expose
        private String goodsId;
        @Expose
        private String goodsName;
        @Expose
        private Images images;
        @Expose
        private String note;
        @Expose
        private String oldPrice;
        /**
         * Money and count fields such as reducePrice, remainBuyNum, teamNum and teamPrice arrive
         * as text; any arithmetic on them needs parsing and a fallback for blank values.
         */
        @Expose
        private String reducePrice;
        @Expose
        private String remainBuyNum;
        @Expose
        private String selled;
        @Expose
        private String shareUrl;
        @Expose
        private String singleType;
        /**
         * teamNum and teamPrice are kept exactly as received; nothing here checks them against
         * currentPrice or oldPrice.
         */
        @Expose
        private String teamNum;
        @Expose
        private String teamPrice;

        public String getCollectionId() {
            return collectionId;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getDetail() {
            return detail;
        }

        public List<GoodsDetail> getGoodsDetail() {
            return goodsDetail;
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

        public String getNote() {
            return note;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public String getReducePrice() {
            return reducePrice;
        }

        public String getRemainBuyNum() {
            return remainBuyNum;
        }

        public String getSelled() {
            return selled;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getSingleType() {
            return singleType;
        }

        public String getTeamNum() {
            return teamNum;
        }

        public String getTeamPrice() {
            return teamPrice;
        }
    }
}
