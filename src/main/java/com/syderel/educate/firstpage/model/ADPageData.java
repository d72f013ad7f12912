/*
 * Holds one link entry as plain strings, each marked @Expose for Gson and reached through a getter
 * and setter pair. The class is Serializable, so an instance can be written whole with Java
 * serialization.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ADPageData implements Serializable{

	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable after the class is
	 * recompiled, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 5800349844303560186L;

	@Expose private String linkTitle;//链接标题

	@Expose private String module;//链接模块

	@Expose private String type;//跳转类型

	@Expose private String shop;//课程所属商家

	@Expose private String goodsId;//课程ID

	/**
	 * Kept as a string, not a boolean, so callers compare its text themselves.
	 */
	@Expose private String isTicket;//是否是提货券

	@Expose private String startUrl;//启动页广告图链接

	@Expose private String linkUrl;//链接url地址

	/**
	 * Also a string; a caller that needs a time value must parse it and handle text that is not a
	 * number.
	 */
	@Expose private String stayTime;//启动页广告停留时间

	public String getLinkTitle() {
		return linkTitle;
	}

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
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

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getIsTicket() {
		return isTicket;
	}

	public void setIsTicket(String isTicket) {
		this.isTicket = isTicket;
	}

	public String getStartUrl() {
		return startUrl;
	}

	public void setStartUrl(String startUrl) {
		this.startUrl = startUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getStayTime() {
		return stayTime;
	}

	public void setStayTime(String stayTime) {
		this.stayTime = stayTime;
	}
}
