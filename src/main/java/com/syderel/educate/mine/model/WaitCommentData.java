/*
 * Holds a total count and a list of items waiting for a comment, filled by Gson, and can go
 * through Java serialization.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WaitCommentData implements Serializable {

	private static final long serialVersionUID = 2013450238327867497L;
	/**
	 * Integer, so it stays null when the JSON lacks it.
	 */
	@Expose
	private Integer totalNum;

	public Integer getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(Integer totalNum) {
		this.totalNum = totalNum;
	}

	public List<WaitComment> getWaitComments() {
		return waitComments;
	}

	public void setWaitComments(List<WaitComment> waitComments) {
		this.waitComments = waitComments;
	}

	/**
	 * Starts as an empty list, so getWaitComments is not null unless replaced; declaring it after
	 * the accessors does not change how Gson maps it.
	 */
	@Expose
	private List<WaitComment> waitComments = new ArrayList<WaitComment>();

}
