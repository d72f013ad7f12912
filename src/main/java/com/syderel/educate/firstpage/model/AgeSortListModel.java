/*
 * Carries one age-based category entry as three @Expose strings (an id, a name and an image URL)
 * with plain getters and setters.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

/**
 * 根据年龄段展开分类
 */
public class AgeSortListModel {
	
	/**
	 * The id is a string, so compare it with equals rather than ==.
	 */
	@Expose
	private String ageSortId;
	
	@Expose
	private String ageSortName;
	
	@Expose
	private String imgUrl;

	public String getAgeSortId() {
		return ageSortId;
	}

	public void setAgeSortId(String ageSortId) {
		this.ageSortId = ageSortId;
	}

	public String getAgeSortName() {
		return ageSortName;
	}

	public void setAgeSortName(String ageSortName) {
		this.ageSortName = ageSortName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
}
