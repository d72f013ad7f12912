/*
 * Carries a combo's name and id as strings; @Expose lets a Gson set to require that annotation
 * read and write both fields.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

public class GoodsCombos {
	@Expose
	private String combosName;
	@Expose
	private String combosId;

	public String getCombosName() {
		return combosName;
	}
	public void setCombosName(String combosName) {
		this.combosName = combosName;
	}
	public String getCombosId() {
		return combosId;
	}
	public void setCombosId(String combosId) {
		this.combosId = combosId;
	}
}
