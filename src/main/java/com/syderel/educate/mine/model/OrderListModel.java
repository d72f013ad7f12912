/*
 * Holds a parsed order-list reply: a code string and a data object with one page of Order entries
 * and a total count. Each Order carries prices, payment and check-off details, status and type, an
 * optional Receive delivery address and a School. Gson fills every level by field name. Since
 * Order and Receive are Serializable, an Order can go into Intent extras, which serializes its
 * Images, Receive and School with it.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;
import com.syderel.educate.firstpage.model.School;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the order list response (code/data).
 */
public class OrderListModel implements Serializable {
    private static final long serialVersionUID = 7833239585687704920L;

    @Expose
    private String code;
    /**
     * Stays null when the reply lacks data, so read the code before dereferencing it.
     */
    @Expose
    private OrderListData data;

    public String getCode() {
        return code;
    }

    public OrderListData getData() {
        return data;
    }

    /**
     * One page of orders and the total count.
     */
    public static class OrderListData implements Serializable {
        private static final long serialVersionUID = 2616991688361768689L;

        /**
         * Starts as an empty list and is returned as the same list, so a caller adding or removing
         * orders changes this model.
         */
        @Expose
        private List<Order> orders = new ArrayList<Order>();
        /**
         * Kept as a String here, unlike the Integer totalNum in several other page classes; Gson's
         * String adapter also accepts a JSON number.
         */
        @Expose
        private String totalNum;

        public List<Order> getOrders() {
            return orders;
        }

        public String getTotalNum() {
            return totalNum;
        }

        /**
         * One order; put in Intent extras, hence Serializable. waitJiabiPrice (the 加币 still to pay)
         * is read as a field.
         */
        public static class Order implements Serializable {
            private static final long serialVersionUID = 7674796710881950862L;

            @Expose
            private String addTime;
            @Expose
            private String bonusSubstitute;
            @Expose
            private String currentPrice;
            @Expose
            private String delivery;
            @Expose
            private String dreamNumberOut;
            @Expose
            private String dreamPrice;
            @Expose
            private String goodChangeMsg;
            @Expose
            private String goodsId;
            @Expose
            private String goodsName;
            @Expose
            private String hours;
            @Expose
            private Images images;
            @Expose
            private String isGoodChange;
            @Expose
            private String isRefundable;
            @Expose
            private String isTicket;
            /**
             * Has a getter, while waitJiabiPrice is public with none; code reading the two must
             * use different access.
             */
            @Expose
            private String jiabiPrice;
            @Expose
            private String num;
            @Expose
            private String oldPrice;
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
            /**
             * Null whenever the reply omits the address, so callers must check it before reading
             * consignee or mobile.
             */
            @Expose
            private Receive receive;
            /**
             * Putting an Order into Intent extras serializes this School too, and that fails
             * unless School is serializable.
             */
            @Expose
            private School school;
            @Expose
            private String shop;
            /**
             * Status and type are raw Strings; callers switch on the exact text, and an absent key
             * gives null.
             */
            @Expose
            private String status;
            @Expose
            private String type;
            @Expose
            public String waitJiabiPrice;
            @Expose
            private String waitPrice;

            public String getAddTime() {
                return addTime;
            }

            public String getBonusSubstitute() {
                return bonusSubstitute;
            }

            public String getCurrentPrice() {
                return currentPrice;
            }

            public String getDelivery() {
                return delivery;
            }

            public String getDreamNumberOut() {
                return dreamNumberOut;
            }

            public String getDreamPrice() {
                return dreamPrice;
            }

            public String getGoodChangeMsg() {
                return goodChangeMsg;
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

            public String getIsGoodChange() {
                return isGoodChange;
            }

            public String getIsRefundable() {
                return isRefundable;
            }

            public String getIsTicket() {
                return isTicket;
            }

            public String getJiabiPrice() {
                return jiabiPrice;
            }

            public String getNum() {
                return num;
            }

            public String getOldPrice() {
                return oldPrice;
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

            public Receive getReceive() {
                return receive;
            }

            public School getSchool() {
                return school;
            }

            public String getShop() {
                return shop;
            }

            public String getStatus() {
                return status;
            }

            public String getType() {
                return type;
            }

            public String getWaitPrice() {
                return waitPrice;
            }

            /**
             * Delivery address of the order; put in Intent extras, hence Serializable.
             */
            public static class Receive implements Serializable {
                /**
                 * Changing this value breaks deserialization of Receive instances written under
                 * the current value, including those inside a serialized Order.
                 */
                private static final long serialVersionUID = -1369738474812247333L;

                @Expose
                private String address;
                @Expose
                private String consignee;
                @Expose
                private String mobile;

                public String getAddress() {
                    return address;
                }

                public String getConsignee() {
                    return consignee;
                }

                public String getMobile() {
                    return mobile;
                }
            }
        }
    }
}
