/*
 * Stand-in for the Baidu location SDK's BDLocation, written for this project (not the real SDK):
 * a plain holder for the fix that the LocationClient stand-in reads from the system property
 * baidu.location.
 */
package com.baidu.location;

/**
 * One location result: its type code, coordinates and place names.
 */
public class BDLocation {
    /** Fix from GPS (counted as success by the app). */
    public static final int TypeGpsLocation = 61;
    /** No location could be made (what the stand-in reports when baidu.location is unset or malformed). */
    public static final int TypeCriteriaException = 62;
    /** Offline fix (counted as success by the app). */
    public static final int TypeOffLineLocation = 68;
    /** Network fix (what the stand-in reports on success). */
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;

    BDLocation(int locType, double latitude, double longitude, String city, String district) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The city, e.g. "厦门市"; null on a failed fix. */
    public String getCity() {
        return city;
    }

    /** The district, when the property gives a fourth part; otherwise null. */
    public String getDistrict() {
        return district;
    }
}
