/*
 * Wraps a single street name for Gson and Java serialization; the name is null until set.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Street implements Serializable {
	private static final long serialVersionUID = 7864729337645013382L;

	@Expose
	private String streetName;

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

}
