/*
 * Holds the parsed school detail reply for Gson: a code string and a Data object with the school's
 * text fields, its course list, description blocks, image list and location. Gson fills the fields
 * by reflection, and the getters hand them back unchanged, with no parsing or checks of their own.
 * Every class declared here is Serializable, so the whole reply can go through Java serialization,
 * which walks each non-null field in turn.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the school detail response (code/data).
 */
public class SchoolDetailModel implements Serializable {
    /**
     * Keeping this value fixed lets a stream written by one build still be read after edits that
     * keep the fields compatible. Changing it makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 6108078936221770320L;

    @Expose
    private String code;
    /**
     * Stays null when the reply lacks the data key, so reading from getData then needs a null
     * check.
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
     * The school, its courses and its location.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = -5623433709472202128L;

        @Expose
        private String address;
        @Expose
        private Cat cat;
        @Expose
        private String collectionId;
        @Expose
        private String commentScore;
        /**
         * Gson builds Data through its implicit no-arg constructor, so this initializer runs. A
         * reply without the course key leaves an empty list, while an explicit JSON null replaces
         * it with null.
         */
        @Expose
        private List<Course> course = new ArrayList<Course>();
        @Expose
        private List<Detail> detail = new ArrayList<Detail>();
        /**
         * ADModel resolves to this package's class, since it is not imported. Serializing Data
         * also serializes each element, so each element has to be Serializable.
         */
        @Expose
        private List<ADModel> images = new ArrayList<ADModel>();
        @Expose
        private Location location;
        @Expose
        private String phone;
        @Expose
        private String schoolName;
        @Expose
        private String shareUrl;
        /**
         * Kept as text, unlike the Integer totals of other models. Numeric use needs parsing:
         * Integer.parseInt("12") gives 12, while a blank value throws NumberFormatException.
         */
        @Expose
        private String totalNum;

        public String getAddress() {
            return address;
        }

        public Cat getCat() {
            return cat;
        }

        public String getCollectionId() {
            return collectionId;
        }

        public String getCommentScore() {
            return commentScore;
        }

        /**
         * Returns the live list, not a copy, so adding to it or clearing it changes this model.
         */
        public List<Course> getCourse() {
            return course;
        }

        public List<Detail> getDetail() {
            return detail;
        }

        public List<ADModel> getImages() {
            return images;
        }

        public Location getLocation() {
            return location;
        }

        public String getPhone() {
            return phone;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getTotalNum() {
            return totalNum;
        }

        /**
         * One course of the school.
         */
        public static class Course implements Serializable {
            private static final long serialVersionUID = 6061024611841457725L;

            @Expose
            private String currentPrice;
            @Expose
            private String goodsId;
            @Expose
            private String goodsName;
            @Expose
            private Images images;
            @Expose
            private String oldPrice;
            @Expose
            private String selled;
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

            public String getOldPrice() {
                return oldPrice;
            }

            public String getSelled() {
                return selled;
            }

            public String getShop() {
                return shop;
            }

            public String getType() {
                return type;
            }
        }

        /**
         * One text block of the school description (entry 0: founding time, entry 1: introduction).
         */
        public static class Detail implements Serializable {
            private static final long serialVersionUID = -5158083387181183157L;

            @Expose
            private String detail;

            public String getDetail() {
                return detail;
            }
        }

        /**
         * Latitude and longitude, as text.
         */
        public static class Location implements Serializable {
            private static final long serialVersionUID = -3369170668289837377L;

            /**
             * Coordinates arrive as strings. Turning them into numbers, as with
             * Double.parseDouble("31.2"), throws on empty or missing text.
             */
            @Expose
            private String lat;
            @Expose
            private String lng;

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }
    }
}
