/*
 * Holds a combo's id and name as Gson-exposed strings. Unlike GoodsCombo, it does not implement
 * Serializable.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

public class Combos {
	@Expose
	private String combosId;
	@Expose
	private String combosName;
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
