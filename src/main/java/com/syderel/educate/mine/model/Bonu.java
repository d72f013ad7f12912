/*
 * Gson model for one bonus record, as listed in MyCouponDataModel.bonus: its ID, creation time,
 * amount change, rule names and validity time, all held as strings with plain getters and setters.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

public class Bonu {
    @Expose
    private String bonusId;     //O	string	孩加加的红包ID

    @Expose
    private String createTime;    //(Optional) P	string	红包添加时间

    /**
     * The change arrives as text, so callers must parse it before any arithmetic; an absent key
     * leaves it null.
     */
    @Expose
    private String bonusChange; //O	string	红包金额变化

    @Expose
    private String bonusNames;  //(Optional) P	string	红包变化的规则

    @Expose
    private String validTime;   //（Optional）P	string	红包有效时间

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getBonusNames() {
        return bonusNames;
    }

    public void setBonusNames(String bonusNames) {
        this.bonusNames = bonusNames;
    }

    public String getBonusChange() {
        return bonusChange;
    }

    public void setBonusChange(String bonusChange) {
        this.bonusChange = bonusChange;
    }

    public String getBonusId() {
        return bonusId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
