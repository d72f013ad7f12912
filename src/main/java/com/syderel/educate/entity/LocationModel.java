package com.syderel.educate.entity;

import java.io.Serializable;

/**
 * The chosen or located city: posted through EventBus by the city picker (intent_type "xjj" or
 * "qsy" tells which tab asked) and cached by UserCache with Java serialization.
 */
public class LocationModel implements Serializable {
    private static final long serialVersionUID = -6161805515510100471L;

    private String cityName;
    private String intent_type;
    private String lat;
    private String lon;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getIntent_type() {
        return intent_type;
    }

    public void setIntent_type(String intent_type) {
        this.intent_type = intent_type;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
