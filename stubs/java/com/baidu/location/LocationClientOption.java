/*
 * Stand-in for the Baidu location SDK's LocationClientOption, written for this project (not the
 * real SDK): it takes the settings the app makes and keeps none; the LocationClient stand-in does
 * not depend on them (it reports one result per start() or requestLocation(), never periodically).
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

    public LocationClientOption() {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setProdName(String prodName) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
