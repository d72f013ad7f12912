/*
 * Stand-in for the Baidu location SDK's LocationClientOption, written for this project (not the
 * real SDK): it only keeps the settings; the LocationClient stand-in does not depend on them (it
 * reports one result per start() or requestLocation(), never periodically).
 */
package com.baidu.location;

/**
 * Settings for a LocationClient.
 */
public class LocationClientOption {

    /**
     * How the location is made.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode locationMode;
    private boolean openGps;
    private boolean isNeedAddress;
    private boolean needDeviceDirect;
    private String prodName;
    private String coorType;
    private int scanSpan;

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
