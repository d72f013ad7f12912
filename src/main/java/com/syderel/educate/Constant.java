package com.syderel.educate;

/**
 * The last known position of the phone, set by the home page when a location fix arrives and read
 * by the school lists to show distances. 0 means no fix yet. Not the same class as net.Constant.
 */
public class Constant {

    public static double latitude;

    public static double longitude;
}
