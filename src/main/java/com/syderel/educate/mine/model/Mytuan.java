/*
 * Holds one group-buy order as Gson reads it from JSON or writes it out, including prices, team
 * progress, payment state and the delivery contact in the nested Receive. Every field carries
 * @Expose, so each is kept when Gson is set to handle only exposed fields. Most values, statuses
 * and prices included, are kept as the strings received, so callers must parse them. The order can
 * also pass through Java serialization.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Mytuan implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized earlier fail to read back.
	 */
	private static final long serialVersionUID = -8185617565682094332L;
	@Expose
	private String orderSn;
	@Expose
	private String teamFirst;
	@Expose
	private String teamNum;
	/**
	 * The status codes arrive as text, so a check for "already formed" must compare with
	 * "4".equals(...), not a number; a missing value stays null.
	 */
	@Expose
	private String teamStatus; // 团购状态（0：待付款；1：未开团；2：开团中；3：已达到开团要求；4：已成团；5：未成团；6：已取消；）
	/**
	 * The only numeric field, an Integer, is null when the JSON omits it, and unboxing it to int
	 * would then throw NullPointerException.
	 */
	@Expose
	private Integer teamLackNum;// 差几人成团
	/**
	 * No code here keeps teamSign, teammenNum and teamLackNum consistent with each other; each
	 * holds whatever was received.
	 */
	@Expose
	private String teamSign;// 要求的团队人数
	@Expose
	private Images images;
	@Expose
	private String goodsName;
	/**
	 * All price fields are strings, so they must be parsed before adding or comparing; comparing
	 * "9.00" and "10.00" as text puts "10.00" first.
	 */
	@Expose
	private String payPrice; // 支付金额
	@Expose
	private String oldPrice; // 原价
	@Expose
	private String teamPrice; // 团购价
	@Expose
	private String currentPrice; // 目前价
	@Expose
	private String validTime; // 团购有效时间
	@Expose
	private String teammenNum; // 开团需要之人数
	/**
	 * Payment codes are also text, so compare with "0".equals(...), and treat null as not sent.
	 */
	@Expose
	private String payStatus; // 支付状态（0：未支付；1：待支付）
	@Expose
	private Receive receive;
	@Expose
	private String orderHxNum;
	@Expose
	private String goodsId;
	@Expose
	private String shop;
	@Expose
	private String note; // 开团后还剩余有效付款时间
	@Expose
	private String waitPrice; //团购待付款

	public String getOrderHxNum() {
		return orderHxNum;
	}

	public void setOrderHxNum(String orderHxNum) {
		this.orderHxNum = orderHxNum;
	}

	/**
	 * Non-static inner class, so each Receive keeps a hidden reference to an enclosing Mytuan, and
	 * Java serialization of a Receive writes that Mytuan too. It holds the consignee's address,
	 * name and mobile number.
	 */
	public class Receive implements Serializable {
		/**
		 * Separate fixed id for the inner class; it also has to stay unchanged for stored
		 * instances to read back.
		 */
		private static final long serialVersionUID = 5007029138066257859L;
		@Expose
		private String address;
		@Expose
		private String consignee;
		@Expose
		private String mobile;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getConsignee() {
			return consignee;
		}

		public void setConsignee(String consignee) {
			this.consignee = consignee;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

	}

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	/**
	 * Returns null until setReceive or Gson fills it, so callers check before reading the address.
	 */
	public Receive getReceive() {
		return receive;
	}

	public void setReceive(Receive receive) {
		this.receive = receive;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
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

	public String getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public String getWaitPrice() {
		return waitPrice;
	}

	public void setWaitPrice(String waitPrice) {
		this.waitPrice = waitPrice;
	}

	public String getTeamFirst() {
		return teamFirst;
	}

	public void setTeamFirst(String teamFirst) {
		this.teamFirst = teamFirst;
	}

	public String getTeamNum() {
		return teamNum;
	}

	public void setTeamNum(String teamNum) {
		this.teamNum = teamNum;
	}

	public String getTeamStatus() {
		return teamStatus;
	}

	public void setTeamStatus(String teamStatus) {
		this.teamStatus = teamStatus;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public Integer getTeamLackNum() {
		return teamLackNum;
	}

	public void setTeamLackNum(Integer teamLackNum) {
		this.teamLackNum = teamLackNum;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getTeamSign() {
		return teamSign;
	}

	public void setTeamSign(String teamSign) {
		this.teamSign = teamSign;
	}

	public String getTeammenNum() {
		return teammenNum;
	}

	public void setTeammenNum(String teammenNum) {
		this.teammenNum = teammenNum;
	}

	public Images getImages() {
		return images;
	}

	public void setImages(Images images) {
		this.images = images;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

}
