/*
 * Holds six string fields for Gson, each marked @Expose so it is read and written even when Gson
 * is built to skip unannotated fields. Unlike ADPageData, this class is not Serializable.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

public class AboutBonusModel {
	
	@Expose
	private String bonusLogoImgUrl;

	@Expose
	private String newBonus;
	
	@Expose
	private String detail;
	
	@Expose
	private String bonusLogoName;
	
	/**
	 * A status kept as text; this class gives no meaning to its values and does no parsing.
	 */
	@Expose
	private String receivedBonusStatus;
	
	@Expose
	private String describe;

	public String getBonusLogoImgUrl() {
		return bonusLogoImgUrl;
	}

	public void setBonusLogoImgUrl(String bonusLogoImgUrl) {
		this.bonusLogoImgUrl = bonusLogoImgUrl;
	}

	public String getNewBonus() {
		return newBonus;
	}

	public void setNewBonus(String newBonus) {
		this.newBonus = newBonus;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getBonusLogoName() {
		return bonusLogoName;
	}

	public void setBonusLogoName(String bonusLogoName) {
		this.bonusLogoName = bonusLogoName;
	}

	public String getReceivedBonusStatus() {
		return receivedBonusStatus;
	}

	public void setReceivedBonusStatus(String receivedBonusStatus) {
		this.receivedBonusStatus = receivedBonusStatus;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
	
}
