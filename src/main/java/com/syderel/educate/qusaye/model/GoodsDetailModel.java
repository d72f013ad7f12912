/*
 * Holds the parsed goods detail reply: a code string and one GoodDetailData with names, prices,
 * stock, delivery, images and detail entries. Scalars are Strings, so numeric values come as text.
 * goodsDetail starts as an empty list, so when it is absent there are no entries instead of null.
 * Both classes are Serializable, with fixed serialVersionUIDs that keep stored copies readable
 * across builds.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the goods detail response (code/data).
 */
public class GoodsDetailModel implements Serializable {
    private static final long serialVersionUID = -832397625144085847L;

    @Expose
    private String code;
    /**
     * Null if the reply has no data key; read code and check this before using the goods.
     */
    @Expose
    private GoodDetailData data;

    public String getCode() {
        return code;
    }

    public GoodDetailData getData() {
        return data;
    }

    /**
     * The goods.
     */
    public static class GoodDetailData implements Serializable {
        private static final long serialVersionUID = 1151935957687933231L;

        @Expose
        private String buyReason;
        @Expose
        private String currentPrice;
        @Expose
        private String delivery;
        /**
         * getGoodsDetail returns this same list, not a copy. Its elements must be Serializable for
         * the goods to be written out.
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
        private String isRefundable;
        @Expose
        private String oldPrice;
        @Expose
        private String origin;
        /**
         * remainBuyNum and selled come as text such as "5"; parse them before comparing them with
         * a chosen quantity.
         */
        @Expose
        private String remainBuyNum;
        @Expose
        private String selled;
        @Expose
        private String shareUrl;
        @Expose
        private String type;
        @Expose
        private String welfareTime;

        public String getBuyReason() {
            return buyReason;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getDelivery() {
            return delivery;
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

        public String getIsRefundable() {
            return isRefundable;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public String getOrigin() {
            return origin;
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

        public String getType() {
            return type;
        }

        public String getWelfareTime() {
            return welfareTime;
        }
    }
}
