/*
 * Holds one competition application as Gson parses it. It carries the applicant's name, address
 * and time, the award and category texts, the linked goods with images and shop, the school, and a
 * Share object for the share button. All values are flat fields with getters, and nothing is
 * derived.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;
import com.syderel.educate.firstpage.model.School;

import java.io.Serializable;

/**
 * Gson model of one competition application (data of getCompetApplicationDetail).
 */
public class ApplyCompetDetail implements Serializable {
    private static final long serialVersionUID = 5574949238426600007L;

    @Expose
    private String applyAddress;
    @Expose
    private String applyName;
    @Expose
    private String applyTime;
    @Expose
    private String awardDetail;
    @Expose
    private String category;
    @Expose
    private String competType;
    @Expose
    private String goodsId;
    @Expose
    private String goodsName;
    /**
     * Images resolves to this package's class, while the School below is imported from the
     * firstpage package. The two types come from different packages.
     */
    @Expose
    private Images images;
    /**
     * Java serialization also writes this imported School when it is non-null, so School has to
     * stay Serializable.
     */
    @Expose
    private School school;
    @Expose
    private Share share;
    @Expose
    private String shop;
    @Expose
    private String type;

    public String getApplyAddress() {
        return applyAddress;
    }

    public String getApplyName() {
        return applyName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getAwardDetail() {
        return awardDetail;
    }

    public String getCategory() {
        return category;
    }

    public String getCompetType() {
        return competType;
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

    public School getSchool() {
        return school;
    }

    public Share getShare() {
        return share;
    }

    public String getShop() {
        return shop;
    }

    public String getType() {
        return type;
    }

    /**
     * What the share button sends: image, text, title and link.
     */
    public static class Share implements Serializable {
        private static final long serialVersionUID = -8864596021515354276L;

        /**
         * Any Share field can be null when its key is missing, and nothing here falls back to
         * another value.
         */
        @Expose
        private String imgUrl;
        @Expose
        private String shareContent;
        @Expose
        private String shareTitle;
        @Expose
        private String shareUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
