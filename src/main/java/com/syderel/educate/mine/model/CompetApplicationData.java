/*
 * Holds the user's competition applications as one page of entries plus a total count. Each entry
 * carries its apply time, category, join count, Images and the School it belongs to, all filled by
 * Gson using field names as JSON keys.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;
import com.syderel.educate.firstpage.model.School;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the user's competition applications (data of getCompetApplications).
 */
public class CompetApplicationData implements Serializable {
    private static final long serialVersionUID = 9092662840434749193L;

    /**
     * Starts as an empty list, so a reply without goods gives an empty list rather than null.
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
     * One application.
     */
    public static class Good implements Serializable {
        private static final long serialVersionUID = -5667755641926916458L;

        @Expose
        private String applicationId;
        @Expose
        private String applyTime;
        @Expose
        private String category;
        @Expose
        private String goodsName;
        @Expose
        private Images images;
        @Expose
        private String joinNum;
        /**
         * Java serialization of a Good also writes this School, so writing fails with a
         * NotSerializableException unless School is serializable.
         */
        @Expose
        private School school;

        public String getApplicationId() {
            return applicationId;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public String getCategory() {
            return category;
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

        public School getSchool() {
            return school;
        }
    }
}
