/*
 * Gson target for the hot activities response. The top level carries a code string and a Data
 * page, Data carries the page's Good entries and totalNum, and each Good carries one activity's
 * fields plus its Tag labels. Every class is Serializable with a fixed serialVersionUID, so the
 * whole tree can be serialized, and the getters hand out the stored lists themselves, not copies.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the hot activities response (code/data).
 */
public class QsyHotActModel implements Serializable {
    private static final long serialVersionUID = 6909961421169363546L;

    @Expose
    private String code;
    /**
     * Null when the response has no data object, so callers must check it before reading goods.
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
     * One page of activities and the total count.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 5795269014773817792L;

        /**
         * Empty when the key is absent; an explicit JSON null replaces it with null.
         */
        @Expose
        private List<Good> goods = new ArrayList<Good>();
        /**
         * Integer, not int, so a missing count reads as null rather than 0.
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
         * One activity.
         */
        public static class Good implements Serializable {
            private static final long serialVersionUID = 5068605755902027928L;

            @Expose
            private String area;
            @Expose
            private String city;
            @Expose
            private String goodsId;
            @Expose
            private String goodsName;
            @Expose
            private Images images;
            @Expose
            private String isTicket;
            /**
             * joinNum and lowPrice arrive as text; a caller that wants numbers must parse them.
             */
            @Expose
            private String joinNum;
            @Expose
            private String lowPrice;
            @Expose
            private String shop;
            /**
             * Each Tag holds one label string; the list stays empty when the response lists none.
             */
            @Expose
            private List<Tag> tags = new ArrayList<Tag>();
            @Expose
            private String type;

            public String getArea() {
                return area;
            }

            public String getCity() {
                return city;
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

            public String getJoinNum() {
                return joinNum;
            }

            public String getLowPrice() {
                return lowPrice;
            }

            public String getShop() {
                return shop;
            }

            public List<Tag> getTags() {
                return tags;
            }

            public String getType() {
                return type;
            }
        }
    }
}
