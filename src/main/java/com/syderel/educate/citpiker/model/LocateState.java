/*
 * Status codes for a location lookup: succeeded, in progress, or failed.
 */
package com.syderel.educate.citpiker.model;

public class LocateState {
    //定位成功
    public final static int SUCCESS = 888;
    //定位中
    public final static int LOCATING = 111;
    //定位失败
    public final static int FAILED = 666;

}
