/*
 * Mirrors a search result: a total count plus a list of QsySchool entries, each holding a goods
 * id, images, current and old prices, a sold count and string flags. Gson fills the @Expose
 * fields. Nothing here parses prices or counts; they stay text as received.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class SearchQsyData {

    /**
     * An Integer, so a count that was never set is null rather than 0.
     */
    @Expose
    private Integer totalNum;
    /**
     * Starts as an empty list, so getGoods never returns null unless setGoods is given null. Code
     * that iterates over it needs no null check on a constructor-made instance.
     */
    @Expose
    private List<QsySchool> goods = new ArrayList<QsySchool>();

    public List<QsySchool> getGoods() {
        return goods;
    }

    public void setGoods(List<QsySchool> goods) {
        this.goods = goods;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }


    /**
     * A non-static inner class, so creating one with new needs an enclosing SearchQsyData, as in
     * data.new QsySchool().
     */
    public class QsySchool {
        @Expose
        private String goodsId;
        @Expose
        private Images images;
        @Expose
        private String currentPrice;
        @Expose
        private String goodsName;
        @Expose
        private String oldPrice;
        @Expose
        private String selled;
        /**
         * isTicket, type and shop are plain strings; nothing in this class reads or interprets
         * them.
         */
        @Expose
        private String isTicket;
        @Expose
        private String type;
        @Expose
        private String shop;

        public String getIsTicket() {
            return isTicket;
        }

        public void setIsTicket(String isTicket) {
            this.isTicket = isTicket;
        }

        public String getShop() {
            return shop;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(String oldPrice) {
            this.oldPrice = oldPrice;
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

        public String getSelled() {
            return selled;
        }

        public void setSelled(String selled) {
            this.selled = selled;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }
}
