/*
 * Holds a page of the user's collected courses as Gson parses it, in the same code, data, list and
 * total shape as the collected activities model. Each CollectionCourse carries a goods id and
 * name, prices as text, images, the school's name, shop and type.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the collected courses response (code/data).
 */
public class CollectionCourseModel implements Serializable {
    private static final long serialVersionUID = -4569021826265554372L;

    @Expose
    private String code;
    @Expose
    private CollectCourseData data;

    public String getCode() {
        return code;
    }

    public CollectCourseData getData() {
        return data;
    }

    /**
     * One page of collected entries and the total count.
     */
    public static class CollectCourseData implements Serializable {
        private static final long serialVersionUID = 2866050546424453609L;

        @Expose
        private List<CollectionCourse> collection = new ArrayList<CollectionCourse>();
        /**
         * Null when the key is absent. Comparing it with the list size, such as 20 of 20 loaded,
         * needs a null check first.
         */
        @Expose
        private Integer totalNum;

        public List<CollectionCourse> getCollection() {
            return collection;
        }

        public Integer getTotalNum() {
            return totalNum;
        }

        /**
         * One collected course.
         */
        public static class CollectionCourse implements Serializable {
            private static final long serialVersionUID = 3814035627918814138L;

            /**
             * Prices are strings, and compared as text "19.9" sorts before "9.9", so numeric use
             * needs parsing.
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
            /**
             * Of the collection models here, only this one carries the school name on each entry.
             */
            @Expose
            private String schoolName;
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

            public String getSchoolName() {
                return schoolName;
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
