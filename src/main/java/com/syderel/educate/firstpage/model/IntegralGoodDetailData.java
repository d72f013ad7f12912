/*
 * Holds one points-goods detail and has no code field of its own, unlike the response wrappers. It
 * carries money prices next to integralPrice and totalIntegral, plus stock and sales counters, the
 * refund flag, limitTime, share link, image and goodsDetail items. All of it is read-only and kept
 * as the server's strings.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a points-goods detail (data of getIntegralGoodDetail).
 */
public class IntegralGoodDetailData implements Serializable {
    private static final long serialVersionUID = -4862601780299812226L;

    @Expose
    private String currentPrice;
    /**
     * Empty by default, so a missing goodsDetail key gives an empty list rather than null.
     */
    @Expose
    private List<GoodsDetail> goodsDetail = new ArrayList<GoodsDetail>();
    @Expose
    private String goodsId;
    @Expose
    private String goodsName;
    @Expose
    private Images images;
    /**
     * integralPrice, totalIntegral and isRefundable are strings; comparing points or testing the
     * flag needs the caller to parse them.
     */
    @Expose
    private String integralPrice;
    @Expose
    private String isRefundable;
    @Expose
    private String limitTime;
    @Expose
    private String oldPrice;
    @Expose
    private String remainBuyNum;
    @Expose
    private String selled;
    @Expose
    private String shareUrl;
    @Expose
    private String totalIntegral;
    @Expose
    private String type;

    public String getCurrentPrice() {
        return currentPrice;
    }

    public List<GoodsDetail> getGoodsDetail() {
        return goodsDetail;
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

    public String getIntegralPrice() {
        return integralPrice;
    }

    public String getIsRefundable() {
        return isRefundable;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getRemainBuyNum() {
        return remainBuyNum;
    }

    public String getSelled() {
        return selled;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTotalIntegral() {
        return totalIntegral;
    }

    public String getType() {
        return type;
    }
}
