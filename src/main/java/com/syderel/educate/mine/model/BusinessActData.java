/*
 * Holds a page of a business's own activities as Gson reads it: a Good list and an Integer total.
 * Each Good carries the activity's time, address, prices, text, images, phone, recommended age, a
 * status kept as text, and a list of Banner objects with one URL each. The getters return these as
 * stored.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a business's own activities (data of getBusinessAct).
 */
public class BusinessActData implements Serializable {
    private static final long serialVersionUID = 905882478982676032L;

    @Expose
    private List<Good> goods = new ArrayList<Good>();
    /**
     * Unboxing a missing total throws NullPointerException. Compare the list size with it, such as
     * 10 loaded of 25, only after a null check.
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
     * One activity; put in Intent extras, hence Serializable.
     */
    public static class Good implements Serializable {
        private static final long serialVersionUID = 3676166257700048160L;

        @Expose
        private String activityTime;
        @Expose
        private String address;
        /**
         * The whole Good goes through Java serialization, so this list and each Banner in it are
         * written too. That requires Banner to be Serializable.
         */
        @Expose
        private List<Banner> banners = new ArrayList<Banner>();
        /**
         * Stored as raw text with no mapping here, so any check against it has to match the
         * server's exact string.
         */
        @Expose
        private String baseStatus;
        @Expose
        private String currentPrice;
        @Expose
        private String detail;
        @Expose
        private String goodsId;
        @Expose
        private String goodsName;
        @Expose
        private Images images;
        @Expose
        private String oldPrice;
        @Expose
        private String phone;
        @Expose
        private String recommendAge;

        public String getActivityTime() {
            return activityTime;
        }

        public String getAddress() {
            return address;
        }

        public List<Banner> getBanners() {
            return banners;
        }

        public String getBaseStatus() {
            return baseStatus;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getDetail() {
            return detail;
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

        public String getOldPrice() {
            return oldPrice;
        }

        public String getPhone() {
            return phone;
        }

        public String getRecommendAge() {
            return recommendAge;
        }

        /**
         * One banner picture of the activity.
         */
        public static class Banner implements Serializable {
            private static final long serialVersionUID = -598466379856500239L;

            /**
             * May be null when the key is absent, and nothing here substitutes a default.
             */
            @Expose
            private String bannerUrl;

            public String getBannerUrl() {
                return bannerUrl;
            }
        }
    }
}
