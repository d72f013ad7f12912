/*
 * Holds a product's id, images, prices, counts and its list of combos. Gson fills it through
 * @Expose fields, and being Serializable it can be put into an Intent or Bundle. Prices, sold
 * count, num and inventory all stay strings, so callers parse them before doing arithmetic.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class Good implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1351823849358551856L;
    @Expose
    private String goodsId;
    @Expose
    private Images images;
    @Expose
    private String currentPrice;
    @Expose
    private String goodsName;
    /**
     * The detail here is a plain string, not a GoodsDetail object.
     */
    @Expose
    private String goodsDetail;
    @Expose
    private String priceStatus;
    @Expose
    private String typeId;
    @Expose
    private String selled;
    @Expose
    private String num;
    @Expose
    private String teamPrice;
    @Expose
    private String oldPrice;
    /**
     * A constructor-made instance starts with an empty list, so getGoodsCombos returns a list
     * rather than null until a setter replaces it. It is an ArrayList, which is Serializable, so
     * the whole Good can be serialized with its combos.
     */
    @Expose
    private ArrayList<GoodsCombo> goodsCombos = new ArrayList<GoodsCombo>();
    @Expose
    private String inventory;


    public ArrayList<GoodsCombo> getGoodsCombos() {
        return goodsCombos;
    }

    public void setGoodsCombos(ArrayList<GoodsCombo> goodsCombos) {
        this.goodsCombos = goodsCombos;
    }

    public String getTeamPrice() {
        return teamPrice;
    }

    public void setTeamPrice(String teamPrice) {
        this.teamPrice = teamPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSelled() {
        return selled;
    }

    public void setSelled(String selled) {
        this.selled = selled;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getPriceStatus() {
        return priceStatus;
    }

    public void setPriceStatus(String priceStatus) {
        this.priceStatus = priceStatus;
    }

    /**
     * These accessors spell the name "Typeid" but read and write the typeId field. Bean-style
     * tools that derive property names from accessors will see "typeid".
     */
    public String getTypeid() {
        return typeId;
    }

    public void setTypeid(String typeid) {
        this.typeId = typeid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

}
