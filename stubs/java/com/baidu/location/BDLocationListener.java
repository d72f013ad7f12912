/*
 * Stand-in for the Baidu location SDK's BDLocationListener, written for this project (not the real
 * SDK): the one callback the LocationClient stand-in reports to.
 */
package com.baidu.location;

/**
 * Receives location results on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
