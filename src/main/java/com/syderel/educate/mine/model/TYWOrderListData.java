/*
 * Models an order list response: an apply status, a total count, a Fees block of account amounts
 * and a list of Order rows, all filled by Gson from exposed fields. Order and Fees are non-static
 * inner classes, so Java-serializing either one also writes the enclosing TYWOrderListData.
 * Amounts and statuses are held as strings, while the counts are Integer and may be null.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TYWOrderListData implements Serializable {

	/**
	 * Fixed serialization id for the outer class; the inner classes keep their own ids.
	 */
	private static final long serialVersionUID = -3759864510560995572L;

	/**
	 * One order row; orderNumber is an Integer that stays null when absent, while orderCheckStatus
	 * and payPrice are kept as text to be parsed by the caller.
	 */
	public class Order implements Serializable {

		private static final long serialVersionUID = 3313586817421176103L;

		@Expose
		private String orderCheckStatus;
		@Expose
		private String orderSn;
		@Expose
		private Integer orderNumber;
		@Expose
		private String payPrice;

		public String getOrderSn() {
			return orderSn;
		}

		public void setOrderSn(String orderSn) {
			this.orderSn = orderSn;
		}

		public String getOrderCheckStatus() {
			return orderCheckStatus;
		}

		public void setOrderCheckStatus(String orderCheckStatus) {
			this.orderCheckStatus = orderCheckStatus;
		}

		public String getPayPrice() {
			return payPrice;
		}

		public void setPayPrice(String payPrice) {
			this.payPrice = payPrice;
		}

		public Integer getOrderNumber() {
			return orderNumber;
		}

		public void setOrderNumber(Integer orderNumber) {
			this.orderNumber = orderNumber;
		}

	}

	/**
	 * Five account amounts, all kept as raw strings; each must be parsed before summing or
	 * comparing, and any of them may be null.
	 */
	public class Fees implements Serializable {

		private static final long serialVersionUID = 7575445534382973436L;

		@Expose
		private String totalAccountFee;
		@Expose
		private String usableAccountFee;
		@Expose
		private String underwayAccountFee;
		@Expose
		private String hadAccountFee;
		@Expose
		private String abnormalAccountFee;

		public String getTotalAccountFee() {
			return totalAccountFee;
		}

		public void setTotalAccountFee(String totalAccountFee) {
			this.totalAccountFee = totalAccountFee;
		}

		public String getUsableAccountFee() {
			return usableAccountFee;
		}

		public void setUsableAccountFee(String usableAccountFee) {
			this.usableAccountFee = usableAccountFee;
		}

		public String getUnderwayAccountFee() {
			return underwayAccountFee;
		}

		public void setUnderwayAccountFee(String underwayAccountFee) {
			this.underwayAccountFee = underwayAccountFee;
		}

		public String getHadAccountFee() {
			return hadAccountFee;
		}

		public void setHadAccountFee(String hadAccountFee) {
			this.hadAccountFee = hadAccountFee;
		}

		public String getAbnormalAccountFee() {
			return abnormalAccountFee;
		}

		public void setAbnormalAccountFee(String abnormalAccountFee) {
			this.abnormalAccountFee = abnormalAccountFee;
		}
	}

	@Expose
	private String applyStatus;
	/**
	 * Integer that stays null when missing; it is set apart from orders, so it need not equal
	 * orders.size(), for example when only part of the list is present.
	 */
	@Expose
	private Integer totalNum;
	@Expose
	private Fees fees;
	/**
	 * Starts as an empty list, so getOrders is not null until setOrders replaces it.
	 */
	@Expose
	private List<Order> orders = new ArrayList<Order>();

	public String getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}

	public Integer getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(Integer totalNum) {
		this.totalNum = totalNum;
	}

	public Fees getFees() {
		return fees;
	}

	public void setFees(Fees fees) {
		this.fees = fees;
	}

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

}
