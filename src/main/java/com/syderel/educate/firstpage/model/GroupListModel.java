/*
 * Maps one page of the group-buy list: code plus Data, whose goods list holds nested Good entries
 * and whose totalNum gives the full count for paging. Inside this file Good means the nested
 * GroupListModel.Data.Good, which hides the package's top-level Good. Code elsewhere must
 * therefore import or qualify the nested type to get joinNum, discount and teamNum.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the group-buy list response (code/data).
 */
public class GroupListModel implements Serializable {
    private static final long serialVersionUID = 7561575409134971270L;

    @Expose
    private String code;
    @Expose
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * One page of group-buy goods and the total count.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = -5391250078953883003L;

        /**
         * Empty by default, so an absent goods key yields zero entries; the element type resolves
         * to the nested Good below.
         */
        @Expose
        private List<Good> goods = new ArrayList<Good>();
        /**
         * Boxed Integer that stays null when the key is missing, so unboxing it without a check
         * throws NullPointerException.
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
         * One group-buy goods entry.
         */
        public static class Good implements Serializable {
            private static final long serialVersionUID = -1601512815763697878L;

            @Expose
            private String currentPrice;
            @Expose
            private String detail;
            /**
             * discount, joinNum and teamNum are strings as sent by the server; the class does no
             * parsing or validation.
             */
            @Expose
            private String discount;
            @Expose
            private String goodsId;
            @Expose
            private String goodsName;
            @Expose
            private Images images;
            @Expose
            private String joinNum;
            @Expose
            private String shop;
            @Expose
            private String teamNum;
            @Expose
            private String type;

            public String getCurrentPrice() {
                return currentPrice;
            }

            public String getDetail() {
                return detail;
            }

            public String getDiscount() {
                return discount;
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

            public String getJoinNum() {
                return joinNum;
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
}
