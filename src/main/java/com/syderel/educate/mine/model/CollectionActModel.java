/*
 * Holds a page of the user's collected activities as Gson parses it: a code, and a data object
 * with a CollectionAct list and an Integer total. Each entry has a goods id and name, prices as
 * text, images, shop, type and an isTicket flag. The getters return these unchanged.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the collected activities response (code/data).
 */
public class CollectionActModel implements Serializable {
    private static final long serialVersionUID = -2098020242774418858L;

    @Expose
    private String code;
    /**
     * Null when the reply lacks data, in which case getData().getCollection() throws before the
     * list is reached.
     */
    @Expose
    private CollectActData data;

    public String getCode() {
        return code;
    }

    public CollectActData getData() {
        return data;
    }

    /**
     * One page of collected entries and the total count.
     */
    public static class CollectActData implements Serializable {
        private static final long serialVersionUID = -8449028274543254105L;

        /**
         * The initializer gives an empty list for a missing key, but an explicit null in the JSON
         * overwrites it with null.
         */
        @Expose
        private List<CollectionAct> collection = new ArrayList<CollectionAct>();
        /**
         * A boxed Integer is null when the key is absent, and unboxing null throws
         * NullPointerException.
         */
        @Expose
        private Integer totalNum;

        public List<CollectionAct> getCollection() {
            return collection;
        }

        public Integer getTotalNum() {
            return totalNum;
        }

        /**
         * One collected activity.
         */
        public static class CollectionAct implements Serializable {
            private static final long serialVersionUID = -8074399799039575720L;

            @Expose
            private String currentPrice;
            @Expose
            private String goodsId;
            @Expose
            private String goodsName;
            @Expose
            private Images images;
            /**
             * A text flag with no meaning assigned here, so code that tests it must match the
             * exact string sent.
             */
            @Expose
            private String isTicket;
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

            public String getIsTicket() {
                return isTicket;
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
