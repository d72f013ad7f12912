/*
 * Holds the parsed activity or competition detail reply: a code string and one ActDetailData with
 * its times, prices, packages, images, location and school. Scalar values are Strings, so numbers
 * from the server arrive as text and callers parse them. Gson fills the lists from JSON arrays and
 * the nested objects into Location, Images, School and the detail classes. ActDetailModel,
 * ActDetailData and Location are all Serializable, so the whole detail can be written out at once.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;
import com.syderel.educate.firstpage.model.School;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the activity / competition detail response (code/data).
 */
public class ActDetailModel implements Serializable {
    /**
     * Fixed so that a serialized copy still reads back after recompiling; changing it makes
     * reading an older copy fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6755819416903608225L;

    @Expose
    private String code;
    /**
     * Null when the reply has no data key, so check it, and code, before reading the detail.
     */
    @Expose
    private ActDetailData data;

    public String getCode() {
        return code;
    }

    public ActDetailData getData() {
        return data;
    }

    /**
     * The activity or competition; put in Intent extras, hence Serializable. attr (the ticket kinds)
     * and describeUrl are read as fields.
     */
    public static class ActDetailData implements Serializable {
        /**
         * Serializing this object writes every non-transient field, so each object reachable from
         * it, including list elements and the School, must be Serializable too, or writeObject
         * throws NotSerializableException.
         */
        private static final long serialVersionUID = -6730554773227549008L;

        @Expose
        private String activityTime;
        @Expose
        private String address;
        @Expose
        private String age;
        @Expose
        private String applyTime;
        /**
         * Starts as an empty list, so a reply without attr leaves it empty rather than null; Gson
         * replaces it when the key is present.
         */
        @Expose
        public List<AttrDetail> attr = new ArrayList<AttrDetail>();
        @Expose
        private String awardDetail;
        @Expose
        private String baseId;
        @Expose
        private String category;
        @Expose
        private String collectionId;
        @Expose
        private String competTime;
        /**
         * currentPrice, oldPrice and jiabiPrice stay text. Gson reads a JSON number into a String
         * field, so 12.5 arrives as "12.5", and callers must parse it before comparing or adding.
         */
        @Expose
        private String currentPrice;
        @Expose
        public String describeUrl;
        @Expose
        private String detail;
        @Expose
        private String eligibility;
        /**
         * Empty by default, like groupDetail, so a missing key gives no entries instead of null.
         */
        @Expose
        private List<GoodsDetail> goodsDetail = new ArrayList<GoodsDetail>();
        @Expose
        private String goodsId;
        @Expose
        private String goodsName;
        @Expose
        private List<GroupDetail> groupDetail = new ArrayList<GroupDetail>();
        @Expose
        private Images images;
        @Expose
        private String isDiscountByJiabi;
        @Expose
        private String isRefundable;
        @Expose
        private String jiabiPrice;
        @Expose
        private String joinNum;
        @Expose
        private Location location;
        @Expose
        private String oldPrice;
        @Expose
        private String phone;
        @Expose
        private String recommendAge;
        /**
         * Comes as text such as "3"; parse it before comparing it with a quantity, and handle null
         * when the key is missing.
         */
        @Expose
        private String remainBuyNum;
        @Expose
        private School school;
        @Expose
        private String shareUrl;
        @Expose
        private String shop;
        @Expose
        private String totalJB;
        @Expose
        private String type;
        @Expose
        private String warmRemind;

        public String getActivityTime() {
            return activityTime;
        }

        public String getAddress() {
            return address;
        }

        public String getAge() {
            return age;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public String getAwardDetail() {
            return awardDetail;
        }

        public String getBaseId() {
            return baseId;
        }

        public String getCategory() {
            return category;
        }

        public String getCollectionId() {
            return collectionId;
        }

        public String getCompetTime() {
            return competTime;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getDetail() {
            return detail;
        }

        public String getEligibility() {
            return eligibility;
        }

        /**
         * Returns the model's own list, not a copy, so a caller's changes alter this object.
         */
        public List<GoodsDetail> getGoodsDetail() {
            return goodsDetail;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public List<GroupDetail> getGroupDetail() {
            return groupDetail;
        }

        public Images getImages() {
            return images;
        }

        public String getIsDiscountByJiabi() {
            return isDiscountByJiabi;
        }

        public String getIsRefundable() {
            return isRefundable;
        }

        public String getJiabiPrice() {
            return jiabiPrice;
        }

        public String getJoinNum() {
            return joinNum;
        }

        public Location getLocation() {
            return location;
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

        public String getRemainBuyNum() {
            return remainBuyNum;
        }

        public School getSchool() {
            return school;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getShop() {
            return shop;
        }

        public String getTotalJB() {
            return totalJB;
        }

        public String getType() {
            return type;
        }

        public String getWarmRemind() {
            return warmRemind;
        }

        /**
         * Latitude and longitude of the place, as text.
         */
        public static class Location implements Serializable {
            private static final long serialVersionUID = -1613416959588421849L;

            @Expose
            private String lat;
            @Expose
            private String lng;

            /**
             * Parse with Double.parseDouble before using it as a coordinate; when the key is
             * absent the value is null, and parseDouble then throws NullPointerException.
             */
            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }
    }
}
