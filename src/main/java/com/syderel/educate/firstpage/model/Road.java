package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of a road (street) inside an area.
 */
public class Road implements Serializable {
    private static final long serialVersionUID = -2701266231355534646L;

    /** True for a road, which has no sub-list. */
    @Expose
    private boolean leaf;
    @Expose
    private String roadId;
    @Expose
    private String roadName;

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public String getRoadId() {
        return roadId;
    }

    public void setRoadId(String roadId) {
        this.roadId = roadId;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }
}
