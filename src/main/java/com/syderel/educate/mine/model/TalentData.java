/*
 * Holds one talent entry's id, name and review status as Gson-mapped strings; unlike several other
 * models, it does not implement Serializable.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

public class TalentData {
	@Expose
	private String acqierementId; // 才艺id
	@Expose
	private String acqierementName; // 才艺名字
	/**
	 * The status is compared as text, so "1".equals(...) tests for passed; a missing value stays
	 * null, not "0".
	 */
	@Expose
	private String acqierementStatus; // 才艺状态（1：通过；0：审核中；2：未通过）

	public String getAcqierementStatus() {
		return acqierementStatus;
	}

	public void setAcqierementStatus(String acqierementStatus) {
		this.acqierementStatus = acqierementStatus;
	}

	public String getAcqierementName() {
		return acqierementName;
	}

	public void setAcqierementName(String acqierementName) {
		this.acqierementName = acqierementName;
	}

	public String getAcqierementId() {
		return acqierementId;
	}

	public void setAcqierementId(String acqierementId) {
		this.acqierementId = acqierementId;
	}

}
