package com.syderel.educate.firstpage.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a district and its roads, as listed in the area filter (QyView).
 */
public class Area implements Serializable {
    private static final long serialVersionUID = -2927906684292108349L;

    @Expose
    private String areaId;
    @Expose
    private String areaName;
    /** True when the entry has no sub-list of roads. */
    @Expose
    private boolean leaf;
    @Expose
    private List<Road> road = new ArrayList<Road>();

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public List<Road> getRoad() {
        return road;
    }

    public void setRoad(List<Road> road) {
        this.road = road;
    }
}
