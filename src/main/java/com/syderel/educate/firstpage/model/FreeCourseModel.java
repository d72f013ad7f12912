/*
 * Maps the course list response of one category. Gson fills the top-level code and message, then
 * data, whose goods list holds one GoodsBean per course with its category, school, image, prices
 * and rating. The class has only getters, so its fields are set only by Gson reflection or Java
 * deserialization. Callers read the tree top down: getData(), then getGoods(), then the per-course
 * getters.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the course list response of a category (code/message/data).
 */
public class FreeCourseModel implements Serializable {
    private static final long serialVersionUID = 6464349466988045635L;

    @Expose
    private String code;
    @Expose
    private String message;
    /**
     * Null when the response has no data key, so callers check it before calling getGoods().
     */
    @Expose
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The data object: the courses of the page.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 3470725784252810794L;

        /**
         * Starts as an empty list, so a response without a goods key yields no courses rather than
         * null.
         */
        @Expose
        private List<GoodsBean> goods = new ArrayList<GoodsBean>();

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * One course of the list.
         */
        public static class GoodsBean implements Serializable {
            private static final long serialVersionUID = 950082524750598074L;

            @Expose
            private Cat cat;
            @Expose
            private String commentScore;
            /**
             * Prices, score and ids come as strings; a caller that compares or formats them must
             * parse them itself and handle blank or malformed text.
             */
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
            private School school;
            @Expose
            private String shop;
            @Expose
            private String type;

            public Cat getCat() {
                return cat;
            }

            public String getCommentScore() {
                return commentScore;
            }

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
}
