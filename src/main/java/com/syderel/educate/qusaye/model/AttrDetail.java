/*
 * Holds one product attribute option in public fields: id, name, prices, a count and a chosen
 * count. The int and double fields default to 0 when never set.
 */
package com.syderel.educate.qusaye.model;

import java.io.Serializable;

public class AttrDetail implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -1227440406551365996L;
    public String attrId;
    public String attrName;
    public double attrPrice;
    public String attrMarketPrice;
    public int attrNum;
    public int chooseNum;
    public double attrJiabiPrice;

    @Override
    public String toString() {
        return "AttrDetail{" +
                "attrId='" + attrId + '\'' +
                ", attrName='" + attrName + '\'' +
                ", attrPrice=" + attrPrice +
                ", attrMarketPrice='" + attrMarketPrice + '\'' +
                ", attrNum=" + attrNum +
                ", chooseNum=" + chooseNum +
                '}';
    }
}
