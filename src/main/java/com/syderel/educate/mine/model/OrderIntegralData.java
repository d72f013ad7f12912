/*
 * Holds the user's points orders as one page of entries plus a total count. Each entry has prices,
 * check-off code, order number, refund flag, type, Images and School, filled by Gson by field name
 * and serializable as a whole.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;
import com.syderel.educate.firstpage.model.School;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the user's points orders (data of getIntegralOrders).
 */
public class OrderIntegralData implements Serializable {
    private static final long serialVersionUID = 4051111415817117597L;

    /**
     * Starts as an empty list, so an absent key yields an empty list, and the getter hands out
     * this same list.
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
     * One points order.
     */
    public static class Good implements Serializable {
        private static final long serialVersionUID = -9044466752444983317L;

        @Expose
        private String currentPrice;
        @Expose
        private String goodsName;
        @Expose
        private String hours;
        @Expose
        private Images images;
        /**
         * A String flag, not a boolean; a check has to match the exact text sent, and an absent
         * key gives null.
         */
        @Expose
        private String isRefundable;
        @Expose
        private String orderHxNum;
        @Expose
        private String orderSn;
        @Expose
        private String payPrice;
        /**
         * Java serialization of a Good also writes this School, so School must be serializable for
         * that to work.
         */
        @Expose
        private School school;
        @Expose
        private String shop;
        @Expose
        private String type;

        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getHours() {
            return hours;
        }

        public Images getImages() {
            return images;
        }

        public String getIsRefundable() {
            return isRefundable;
        }

        public String getOrderHxNum() {
            return orderHxNum;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public School getSchool() {
            return school;
        }

        public String getShop() {
            return shop;
        }

        public String getType() {
            return type;
        }
    }
}
