/*
 * Holds a parsed order-detail reply: a code string and one data object describing the order. That
 * object carries payment, check-off, school and contact details plus a like list of suggested
 * goods. Gson fills every level by field name, and each class is Serializable, so the whole tree,
 * including Images and School, can be written with Java serialization.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;
import com.syderel.educate.firstpage.model.School;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the order detail response (code/data).
 */
public class OrderDetailModel implements Serializable {
    private static final long serialVersionUID = -5876781696672657701L;

    @Expose
    private String code;
    /**
     * Stays null when the reply has no data key, so read the code before dereferencing it.
     */
    @Expose
    private OrderDtailData data;

    public String getCode() {
        return code;
    }

    public OrderDtailData getData() {
        return data;
    }

    /**
     * The order, with the goods suggested under it.
     */
    public static class OrderDtailData implements Serializable {
        private static final long serialVersionUID = 2009123739524458322L;

        @Expose
        private String address;
        /**
         * Prices and amounts here are Strings exactly as received; arithmetic on them needs
         * parsing, which fails on empty or non-numeric text.
         */
        @Expose
        private String bonusSubstitute;
        @Expose
        private String currentPrice;
        @Expose
        private String dreamNumberOut;
        @Expose
        private String dreamPrice;
        @Expose
        private String goodsId;
        @Expose
        private String goodsName;
        @Expose
        private String hours;
        @Expose
        private Images images;
        /**
         * These flags are Strings, not booleans: a check must match the server's exact text, and
         * an absent key gives null, not false.
         */
        @Expose
        private String isRefundable;
        @Expose
        private String isTicket;
        /**
         * Starts as an empty list and stays so when the reply has no suggestions; an explicit JSON
         * null would replace it with null.
         */
        @Expose
        private List<Like> like = new ArrayList<Like>();
        @Expose
        private String mobile;
        @Expose
        private String num;
        /**
         * Uses the same key name as HXOrderInfo and the order-list entries, so one code string can
         * be passed between those models.
         */
        @Expose
        private String orderHxNum;
        @Expose
        private String orderSn;
        @Expose
        private String payId;
        @Expose
        private String payPrice;
        @Expose
        private String payTime;
        @Expose
        private String phone;
        /**
         * Serializing this data object also serializes the School, which must itself be
         * serializable for that to succeed.
         */
        @Expose
        private School school;
        @Expose
        private String shop;
        /**
         * Here a String, while several page classes in this package use Integer for a field of the
         * same name; Gson's String adapter also accepts a JSON number here.
         */
        @Expose
        private String totalNum;
        @Expose
        private String validTime;

        public String getAddress() {
            return address;
        }

        public String getBonusSubstitute() {
            return bonusSubstitute;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getDreamNumberOut() {
            return dreamNumberOut;
        }

        public String getDreamPrice() {
            return dreamPrice;
        }

        public String getGoodsId() {
            return goodsId;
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

        public String getIsTicket() {
            return isTicket;
        }

        public List<Like> getLike() {
            return like;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNum() {
            return num;
        }

        public String getOrderHxNum() {
            return orderHxNum;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getPayId() {
            return payId;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getPhone() {
            return phone;
        }

        public School getSchool() {
            return school;
        }

        public String getShop() {
            return shop;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getValidTime() {
            return validTime;
        }

        /**
         * One suggested goods entry.
         */
        public static class Like implements Serializable {
            private static final long serialVersionUID = -6523456002766686347L;

            @Expose
            private String currentPrice;
            @Expose
            private String goodsId;
            @Expose
            private String goodsName;
            @Expose
            private Images images;
            @Expose
            private String isTicket;
            @Expose
            private String oldPrice;
            /**
             * Like the other counts and prices in this class, kept as a String and left null when
             * absent.
             */
            @Expose
            private String selled;
            @Expose
            private String shop;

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

            public String getSelled() {
                return selled;
            }

            public String getShop() {
                return shop;
            }
        }
    }
}
