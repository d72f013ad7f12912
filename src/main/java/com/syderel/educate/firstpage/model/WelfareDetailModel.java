/*
 * Holds the welfare goods detail reply as Gson parses it: a code string and one Data object with
 * the goods' prices, texts, images, per-item detail list and counts. Values stay as delivered, as
 * strings even where numbers are meant, and the getters add no conversion.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the welfare goods detail response (code/data).
 */
public class WelfareDetailModel implements Serializable {
    private static final long serialVersionUID = -3095832380381378893L;

    @Expose
    private String code;
    /**
     * Null when the reply lacks data, in which case getData().getGoodsName() throws
     * NullPointerException.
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
     * The welfare goods.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 7393262767691411102L;

        @Expose
        private String currentPrice;
        @Expose
        private String detail;
        /**
         * The initializer gives an empty list when the key is absent. GoodsDetail is this
         * package's class, and inside a Serializable tree it has to be Serializable too.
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
         * Counts such as this one and selled are text, so comparing them as numbers needs parsing
         * first. As strings, "9" sorts after "10".
         */
        @Expose
        private String provideNum;
        @Expose
        private String selled;
        @Expose
        private String type;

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

        public String getProvideNum() {
            return provideNum;
        }

        public String getSelled() {
            return selled;
        }

        public String getType() {
            return type;
        }
    }
}
