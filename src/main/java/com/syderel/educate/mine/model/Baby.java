/*
 * Gson model for a baby's age and a list of BabyAcqierement entries, each holding an acquirement
 * name and ID. Both classes are Serializable, so a Baby can be put into an Intent or Bundle.
 */
package com.syderel.educate.mine.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class Baby implements Serializable {
    private static final long serialVersionUID = -2871091368052374445L;

    @Expose
    private String babyAge;

    @Expose
    private ArrayList<BabyAcqierement> babyAcqierement = new ArrayList<Baby.BabyAcqierement>();

    public String getBabyAge() {
        return babyAge;
    }

    public void setBabyAge(String babyAge) {
        this.babyAge = babyAge;
    }

    public ArrayList<BabyAcqierement> getBabyAcqierement() {
        return babyAcqierement;
    }

    public void setBabyAcqierement(ArrayList<BabyAcqierement> babyAcqierement) {
        this.babyAcqierement = babyAcqierement;
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing Baby, and
     * serializing it also writes that Baby.
     */
    public class BabyAcqierement implements Serializable {
        private static final long serialVersionUID = -3489467545151199393L;
        @Expose
        private String acqierementName;     //习得名称
        @Expose
        private String acqierementId;      //习得ID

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

}
