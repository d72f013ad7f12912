/*
 * Holds a list of recharge options plus several contact and tip strings, filled by Gson from
 * exposed fields. It does not implement Serializable, so it cannot go through Java serialization
 * as it stands.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class RechargeLevelModel {

	/**
	 * One recharge option, with amounts as strings; as a non-static inner class, building one by
	 * hand needs an outer instance, written outer.new Level().
	 */
	public class Level {

		@Expose
		private String giveIntegral;
		@Expose
		private String rechargeMoney;
		@Expose
		private String jiabi;

		public String getGiveIntegral() {
			return giveIntegral;
		}

		public void setGiveIntegral(String giveIntegral) {
			this.giveIntegral = giveIntegral;
		}

		public String getRechargeMoney() {
			return rechargeMoney;
		}

		public void setRechargeMoney(String rechargeMoney) {
			this.rechargeMoney = rechargeMoney;
		}

		public String getJiabi() {
			return jiabi;
		}

		public void setJiabi(String jiabi) {
			this.jiabi = jiabi;
		}

	}

	/**
	 * Starts as an empty list, so getLevel is not null until setLevel replaces it, and callers can
	 * loop over it directly.
	 */
	@Expose
	private List<Level> level = new ArrayList<Level>();
	@Expose
	private String sevicePhone;
	@Expose
	private String moneyScaleTip;
	@Expose
	private String xjjWechat;

	public String getMoneyScaleTip() {
		return moneyScaleTip;
	}

	public void setMoneyScaleTip(String moneyScaleTip) {
		this.moneyScaleTip = moneyScaleTip;
	}

	public String getSevicePhone() {
		return sevicePhone;
	}

	public void setSevicePhone(String sevicePhone) {
		this.sevicePhone = sevicePhone;
	}

	public List<Level> getLevel() {
		return level;
	}

	public void setLevel(List<Level> level) {
		this.level = level;
	}

	public String getXjjWechat() {
		return xjjWechat;
	}

	public void setXjjWechat(String xjjWechat) {
		this.xjjWechat = xjjWechat;
	}

}
