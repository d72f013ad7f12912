/*
 * Holds one combo's id and name as Gson-exposed strings. It implements Serializable so a Good's
 * combo list can be serialized with it.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GoodsCombo implements Serializable {
    /**
     * The fixed UID keeps serialized combos readable while the fields stay compatible.
     */
    private static final long serialVersionUID = -6111745054611588226L;
    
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
