/*
 * Pairs a detail text with its detail images and is Serializable; the fixed serialVersionUID keeps
 * serialized forms compatible while it is unchanged.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GoodsDetail implements Serializable{
	private static final long serialVersionUID = 9151861597832921747L;
	@Expose
	private String detail;
	/**
	 * Serializing throws NotSerializableException unless this is null or its object is
	 * serializable.
	 */
	@Expose
	private DetailImages detailImages;
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public DetailImages getDetailImages() {
		return detailImages;
	}
	public void setDetailImages(DetailImages detailImages) {
		this.detailImages = detailImages;
	}
}
