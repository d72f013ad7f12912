/*
 * Holds the group-buys offered after a failed one: one page of entries and a total count. Each
 * entry has prices, a team size, shop and type as strings, plus its Images, all filled by Gson by
 * field name.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the group-buys suggested after a failed one (data of getGroupLike).
 */
public class GroupLikeData implements Serializable {
    private static final long serialVersionUID = 3400075993895086996L;

    /**
     * Starts empty and is returned as the same list by the getter, so callers share it with the
     * model.
     */
    @Expose
    private List<Good> goods = new ArrayList<Good>();
    @Expose
    private Integer totalNum;

    public List<Good> getGoods() {
        return goods;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    /**
     * One suggested group-buy.
     */
    public static class Good implements Serializable {
        private static final long serialVersionUID = 7290164689383505936L;

        @Expose
        private String currentPrice;
        @Expose
        private String goodsId;
        @Expose
        private String goodsName;
        @Expose
        private Images images;
        @Expose
        private String shop;
        /**
         * Kept as a String like the prices; a caller that needs a number must parse it, and
         * parsing fails on non-numeric text.
         */
        @Expose
        private String teamNum;
        @Expose
        private String type;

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

        public String getShop() {
            return shop;
        }

        public String getTeamNum() {
            return teamNum;
        }

        public String getType() {
            return type;
        }
    }
}
