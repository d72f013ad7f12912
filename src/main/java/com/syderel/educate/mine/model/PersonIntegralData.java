/*
 * Holds the user's points account: total points, sign-in, share and recharge flags and points for
 * today, this month's sign-in count, share links, and a page of points goods with its total. The
 * same class parses both replies named in its comment, so any field a given reply lacks stays
 * null, and goods stays an empty list. Gson fills it by field name, and each Good carries Images
 * and a School.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;
import com.syderel.educate.firstpage.model.School;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the user's points: balance, today's tasks and the points goods (data of
 * getPersonIntegral and getIntegralGoods).
 */
public class PersonIntegralData implements Serializable {
    private static final long serialVersionUID = 5672169830772456714L;

    /**
     * Starts as an empty list, so the balance reply, which may carry no goods, still gives an
     * empty list here.
     */
    @Expose
    private List<Good> goods = new ArrayList<Good>();
    @Expose
    private String imageUrl;
    /**
     * Today's flags are Strings, not booleans; a check must match the exact text, and an absent
     * key gives null.
     */
    @Expose
    private String isRechargeToday;
    @Expose
    private String isShareToday;
    @Expose
    private String isSignToday;
    @Expose
    private String shareUrl;
    /**
     * Counts and point amounts are Strings as received; showing them needs no parsing, but
     * arithmetic on them does.
     */
    @Expose
    private String thisMonthTotalSign;
    @Expose
    private String todayHighestInteg;
    @Expose
    private String todayRecHighInteg;
    @Expose
    private String todayShareInteg;
    @Expose
    private String todaySignInteg;
    @Expose
    private String totalIntegral;
    /**
     * A boxed Integer, null when the reply omits it; unboxing it to int then throws a
     * NullPointerException.
     */
    @Expose
    private Integer totalNum;

    public List<Good> getGoods() {
        return goods;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsRechargeToday() {
        return isRechargeToday;
    }

    public String getIsShareToday() {
        return isShareToday;
    }

    public String getIsSignToday() {
        return isSignToday;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getThisMonthTotalSign() {
        return thisMonthTotalSign;
    }

    public String getTodayHighestInteg() {
        return todayHighestInteg;
    }

    public String getTodayRecHighInteg() {
        return todayRecHighInteg;
    }

    public String getTodayShareInteg() {
        return todayShareInteg;
    }

    public String getTodaySignInteg() {
        return todaySignInteg;
    }

    public String getTotalIntegral() {
        return totalIntegral;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    /**
     * One points goods entry.
     */
    public static class Good implements Serializable {
        private static final long serialVersionUID = -765460427606064224L;

        @Expose
        private String currentPrice;
        @Expose
        private String goodsId;
        @Expose
        private String goodsName;
        @Expose
        private String hours;
        @Expose
        private Images images;
        @Expose
        private String integralPrice;
        /**
         * Java serialization of a Good also writes this School, which must itself be serializable
         * for that to succeed.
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

        public String getIntegralPrice() {
            return integralPrice;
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
