/*
 * Mirrors a JSON reply made of a code, a message and a data object. The data holds a total count,
 * one MotherSpe entry and a list of FamilyGood entries. Every field is marked @Expose, which
 * matters when the Gson instance is built to skip unannotated fields. Values are stored as
 * received and nothing here parses or checks them.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class FamilyListModel {

    @Expose
    private FamilyData data;
    @Expose
    private String message;
    /**
     * The status code is kept as a string, so callers compare it with equals rather than
     * numerically.
     */
    @Expose
    private String code;

    public FamilyData getData() {
        return data;
    }

    public void setData(FamilyData data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * A non-static inner class: code that builds one with new needs an enclosing instance, as in
     * model.new FamilyData(). The same holds for FamilyGood and MotherSpe inside it.
     */
    public class FamilyData {
        /**
         * An Integer rather than an int, so a value that was never set reads as null instead of 0,
         * and unboxing it would throw.
         */
        @Expose
        private Integer totalNum;
        @Expose
        private MotherSpe motherSpe;
        /**
         * An instance made by the constructor starts with an empty list, so getGoods returns an
         * empty list rather than null. This holds until setGoods replaces it, and setGoods(null)
         * makes it null.
         */
        @Expose
        private List<FamilyGood> goods = new ArrayList<FamilyGood>();

        public MotherSpe getMotherSpe() {
            return motherSpe;
        }

        public void setMotherSpe(MotherSpe motherSpe) {
            this.motherSpe = motherSpe;
        }

        public List<FamilyGood> getGoods() {
            return goods;
        }

        public void setGoods(List<FamilyGood> goods) {
            this.goods = goods;
        }

        public Integer getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(Integer totalNum) {
            this.totalNum = totalNum;
        }

        /**
         * One goods entry in the list. Prices, counts, times and flags are all strings, so any
         * arithmetic or comparison needs parsing by the caller.
         */
        public class FamilyGood {
            @Expose
            private String competTime;
            @Expose
            private String goodsBrief;
            @Expose
            private String category;
            @Expose
            private String applyTime;
            @Expose
            private String awardDetail;
            @Expose
            private String type;
            @Expose
            private String shop;
            @Expose
            private String isTicket;
            /**
             * The image is a nested Images object, unlike MotherSpe, which keeps its image as a
             * plain string.
             */
            @Expose
            private Images images;
            @Expose
            private String goodsId;
            @Expose
            private String currentPrice;
            /**
             * The address is a single string here, with no location fields.
             */
            @Expose
            private String address;
            @Expose
            private String joinNum;
            @Expose
            private String goodsName;
            @Expose
            private String validTime;

            public String getCompetTime() {
                return competTime;
            }

            public void setCompetTime(String competTime) {
                this.competTime = competTime;
            }

            public String getGoodsBrief() {
                return goodsBrief;
            }

            public void setGoodsBrief(String goodsBrief) {
                this.goodsBrief = goodsBrief;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getApplyTime() {
                return applyTime;
            }

            public void setApplyTime(String applyTime) {
                this.applyTime = applyTime;
            }

            public String getAwardDetail() {
                return awardDetail;
            }

            public void setAwardDetail(String awardDetail) {
                this.awardDetail = awardDetail;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getShop() {
                return shop;
            }

            public void setShop(String shop) {
                this.shop = shop;
            }

            public String getIsTicket() {
                return isTicket;
            }

            public void setIsTicket(String isTicket) {
                this.isTicket = isTicket;
            }

            public Images getImages() {
                return images;
            }

            public void setImages(Images images) {
                this.images = images;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public String getCurrentPrice() {
                return currentPrice;
            }

            public void setCurrentPrice(String currentPrice) {
                this.currentPrice = currentPrice;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getJoinNum() {
                return joinNum;
            }

            public void setJoinNum(String joinNum) {
                this.joinNum = joinNum;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getValidTime() {
                return validTime;
            }

            public void setValidTime(String validTime) {
                this.validTime = validTime;
            }
        }

        /**
         * A single goods entry with only an id, a name and an image string, held apart from the
         * goods list.
         */
        public class MotherSpe {
            @Expose
            private String goodsId;
            @Expose
            private String goodsName;
            @Expose
            private String image;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }
        }
    }
}
