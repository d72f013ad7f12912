/*
 * Holds the latest coupon: amount, logo, description, detail text, share image and link, plus the
 * courses it can be spent on. The nested Good hides the package's top-level Good inside this file,
 * so goods and getGoods() use the nested type. That type adds hours to the usual price, school and
 * image fields. All values are read-only and stay as the server's strings.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the latest coupon (red packet) and the courses it can be used for (data of
 * getLatestBonus).
 */
public class LatestBonusDataModel implements Serializable {
    private static final long serialVersionUID = -515138515200309577L;

    /**
     * bonusAmount is text; showing or summing it needs parsing by the caller.
     */
    @Expose
    private String bonusAmount;
    @Expose
    private String bonusLogoImgUrl;
    @Expose
    private String bonusLogoName;
    @Expose
    private String describe;
    @Expose
    private String detail;
    /**
     * Empty by default, so a coupon sent without goods yields an empty list; the elements are the
     * nested Good below.
     */
    @Expose
    private List<Good> goods = new ArrayList<Good>();
    @Expose
    private String shareBonusImgUrl;
    @Expose
    private String shareBonusUrl;

    public String getBonusAmount() {
        return bonusAmount;
    }

    public String getBonusLogoImgUrl() {
        return bonusLogoImgUrl;
    }

    public String getBonusLogoName() {
        return bonusLogoName;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDetail() {
        return detail;
    }

    public List<Good> getGoods() {
        return goods;
    }

    public String getShareBonusImgUrl() {
        return shareBonusImgUrl;
    }

    public String getShareBonusUrl() {
        return shareBonusUrl;
    }

    /**
     * One course the coupon applies to.
     */
    public static class Good implements Serializable {
        private static final long serialVersionUID = 34925468091128093L;

        @Expose
        private String currentPrice;
        @Expose
        private String goodsId;
        @Expose
        private String goodsName;
        /**
         * hours exists only in this nested Good, not in the top-level Good, so it is lost if
         * entries are copied into that type.
         */
        @Expose
        private String hours;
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

        public String getCurrentPrice() {
            return currentPrice;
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
