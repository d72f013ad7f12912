/*
 * Holds the weekly offers reply: a code, then PreferenceData with the offers on this page and
 * totalNum, the count across all pages. Comparing totalNum with the entries loaded so far tells a
 * caller whether more remain; for example, totalNum 25 with 20 loaded leaves 5.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the weekly offers response (code/data).
 */
public class PreferenceListModel implements Serializable {
    private static final long serialVersionUID = 4797519166523101895L;

    @Expose
    private String code;
    @Expose
    private PreferenceData data;

    public String getCode() {
        return code;
    }

    public PreferenceData getData() {
        return data;
    }

    /**
     * One page of offers and the total count.
     */
    public static class PreferenceData implements Serializable {
        private static final long serialVersionUID = -1137436863245873435L;

        /**
         * Empty by default, so a page without a goods key shows no offers instead of failing on
         * null.
         */
        @Expose
        private List<PreferenceGood> goods = new ArrayList<PreferenceGood>();
        /**
         * An Integer, not an int, so it is null when the key is missing; unboxing it then throws
         * NullPointerException.
         */
        @Expose
        private Integer totalNum;

        public List<PreferenceGood> getGoods() {
            return goods;
        }

        public Integer getTotalNum() {
            return totalNum;
        }

        /**
         * One offer.
         */
        public static class PreferenceGood implements Serializable {
            private static final long serialVersionUID = -3371851523288016859L;

            @Expose
            private String currentPrice;
            @Expose
            private String goodsId;
            @Expose
            private String goodsName;
            @Expose
            private Images images;
            /**
             * inventory and the prices arrive as text; parse them before treating them as counts
             * or amounts.
             */
            @Expose
            private String inventory;
            @Expose
            private String oldPrice;
            @Expose
            private String shop;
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

            public String getInventory() {
                return inventory;
            }

            public String getOldPrice() {
                return oldPrice;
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
