/*
 * Gson model for a user's bonus account page. It holds the remaining, used and total amounts as
 * text, the share image and share link, a usage-notes link, a total record count, and the Bonu
 * list for the current page.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MyCouponDataModel {

    /**
     * Noted as a float but held as a String, so it must be parsed before arithmetic, e.g.
     * Float.parseFloat on "12.50" gives 12.5.
     */
    @Expose
    private String remainBonus;             //O	float	我的帐户里 还剩余的 红包总额

    @Expose
    private String shareBonusImgUrl;        //O	string	分享的红包的图片链接

    @Expose
    private String shareBonusUrl;           //O	string	分享的红包的链接

    @Expose
    private String aboutBonusUseUrl;        //O	string	红包使用说明的链接

    /**
     * An Integer, so an absent count stays null rather than 0, and unboxing it without a check
     * throws NullPointerException.
     */
    @Expose
    private Integer totalNum;               //O	int	孩加加的红包总条数

    @Expose
    private String haveUsedBonus;           //(Optional) P	string	我已使用的 红包总额

    @Expose
    private String totalBonus;              //(Optional) P	string	我一共拥有的 红包总额

    @Expose
    private List<Bonu> bonus = new ArrayList<Bonu>();

    public String getShareBonusImgUrl() {
        return shareBonusImgUrl;
    }

    public void setShareBonusImgUrl(String shareBonusImgUrl) {
        this.shareBonusImgUrl = shareBonusImgUrl;
    }

    public String getShareBonusUrl() {
        return shareBonusUrl;
    }

    public void setShareBonusUrl(String shareBonusUrl) {
        this.shareBonusUrl = shareBonusUrl;
    }

    public String getAboutBonusUseUrl() {
        return aboutBonusUseUrl;
    }

    public void setAboutBonusUseUrl(String aboutBonusUseUrl) {
        this.aboutBonusUseUrl = aboutBonusUseUrl;
    }

    public String getRemainBonus() {
        return remainBonus;
    }

    public void setRemainBonus(String remainBonus) {
        this.remainBonus = remainBonus;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public List<Bonu> getBonus() {
        return bonus;
    }

    public void setBonus(List<Bonu> bonus) {
        this.bonus = bonus;
    }

    public String getHaveUsedBonus() {
        return haveUsedBonus;
    }

    public void setHaveUsedBonus(String haveUsedBonus) {
        this.haveUsedBonus = haveUsedBonus;
    }

    public String getTotalBonus() {
        return totalBonus;
    }

    public void setTotalBonus(String totalBonus) {
        this.totalBonus = totalBonus;
    }


}
