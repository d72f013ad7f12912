/*
 * Gson model for a page of messages: a list of News items plus totalNum, the server's total count.
 * Each News holds strings for ID, type, read state, jump type, goods ID, text, price, time, team
 * counts and statuses, a source flag, order number, goods name and application ID, plus an Images
 * object. The field notes tie many of these to one newsType, so any field can be null for a given
 * message. Every field carries @Expose, and every accessor just returns or stores the field.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MessageListData {
    @Expose
    private List<News> news = new ArrayList<News>();
    @Expose
    private Integer totalNum;

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public List<News> getNews() {
        return news;
    }

    public void setNews(List<News> news) {
        this.news = news;
    }

    /**
     * A non-static inner class, so each News holds a reference to its enclosing MessageListData,
     * and Java code can only create one through an instance of it.
     */
    public class News {

        /**
         * 消息id
         */
        @Expose
        private String newsId;
        /**
         * 消息类型
         */
        @Expose
        private String newsType;
        /**
         * （Optional）P	string	已读状态 0为未读  1为已读
         */
        @Expose
        private String readStatus;
        /**
         * 跳转的类型 团队精选类有此字段
         */
        @Expose
        private String type;
        /**
         * 商品id
         */
        @Expose
        private String goodsId;
        /**
         * 消息内容
         */
        @Expose
        private String news;
        /**
         * 消息价格
         */
        @Expose
        private String payPrice;
        /**
         * 消息时间
         */
        @Expose
        private String newsTime;
        /**
         * 团队精选  类型的团队人数
         */
        @Expose
        private String teamNum;
        /**
         * 是否为官网来源的数据
         */
        @Expose
        private String shop;
        /**
         * newsType为团队精选的缺团人数
         */
        @Expose
        private String teamLackNum;
        /**
         * newsType为消息通知的支付消息 0为失败 1为成功
         */
        @Expose
        private String payStatus;
        /**
         * newsType为消息通知的团队消息 0为组团失败 1为组团成功
         */
        @Expose
        private String teamStatus;
        /**
         * 商品图片
         */
        @Expose
        private Images images;
        /**
         * Like the fields above, orderSn, goodsName and applicationId are plain text with no
         * checks.
         */
        @Expose
        private String orderSn;
        @Expose
        private String goodsName;
        @Expose
        private String applicationId;

        public String getApplicationId() {
            return applicationId;
        }

        public void setApplicationId(String applicationId) {
            this.applicationId = applicationId;
        }

        public String getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(String readStatus) {
            this.readStatus = readStatus;
        }

        public String getNewsType() {
            return newsType;
        }

        public void setNewsType(String newsType) {
            this.newsType = newsType;
        }

        public String getShop() {
            return shop;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public String getTeamLackNum() {
            return teamLackNum;
        }

        public void setTeamLackNum(String teamLackNum) {
            this.teamLackNum = teamLackNum;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public String getTeamStatus() {
            return teamStatus;
        }

        public void setTeamStatus(String teamStatus) {
            this.teamStatus = teamStatus;
        }

        public String getNewsId() {
            return newsId;
        }

        /**
         * The parameter is named newId but fills newsId.
         */
        public void setNewsId(String newId) {
            this.newsId = newId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getNews() {
            return news;
        }

        public void setNews(String news) {
            this.news = news;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public void setPayPrice(String payPrice) {
            this.payPrice = payPrice;
        }

        public String getNewsTime() {
            return newsTime;
        }

        public void setNewsTime(String newsTime) {
            this.newsTime = newsTime;
        }

        public String getTeamNum() {
            return teamNum;
        }

        public void setTeamNum(String teamNum) {
            this.teamNum = teamNum;
        }

        /**
         * Returns the stored Images reference itself, so changes made through it show up in this
         * News.
         */
        public Images getImages() {
            return images;
        }

        public void setImages(Images images) {
            this.images = images;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

    }
}
