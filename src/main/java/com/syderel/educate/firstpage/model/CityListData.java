/*
 * Plain Gson bean holding one city's id and name as strings; the setters let code build an entry
 * by hand as well as through Gson.
 */
package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of one city the app serves (id and name).
 */
public class CityListData implements Serializable {
    /**
     * Fixed so that Java-serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1442984969936020973L;

    @Expose
    private String cityId;
    @Expose
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
