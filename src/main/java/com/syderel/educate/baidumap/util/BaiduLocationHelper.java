/*
 * Wraps the Baidu location SDK client. A caller sets an OnLocatedCompletedListener, then calls
 * getLocation or getLocationOneTime, which configures high-accuracy GPS location with address,
 * device direction and bd09ll coordinates, and starts the client. Each SDK callback goes to the
 * inner LocationListener, which passes the location on to the listener. With an interval under
 * 1000 ms the helper stops and drops the client after the first result; otherwise updates repeat
 * until stopLocation.
 */
package com.syderel.educate.baidumap.util;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度地图定位辅助类
 * 连续定位时间间隔最小为1s
 *
 */
public class BaiduLocationHelper {
	private Context context;
	private LocationClient locationClient;
	private LocationClientOption option;
	private LocationListener locationListener;
	private OnLocatedCompletedListener listener;
	/**
	 * 百度定位的时间间隔
	 */
	private int interval;

	public BaiduLocationHelper(Context context) {
		this.context = context;
		locationClient = new LocationClient(context);
		option = new LocationClientOption();
		locationListener = new LocationListener();
	}

	/**
	 * 一次性定位获取数据
	 */
	public synchronized void getLocationOneTime() {
		// 500 is below the 1000 ms threshold, so the callback stops the client after the first
		// fix, which makes this a single request.
		getLocation(500);
	}

	/**
	 * 根据传递的时间重复获取定位数据
	 */
	public synchronized void getLocation(int interval) {
		this.interval = interval;
		// stopLocation nulls the client, so a call made after stopping needs a fresh client built
		// here.
		if (locationClient == null) {
			locationClient = new LocationClient(context);
		}
		if (option == null) {
			option = new LocationClientOption();
		}
		if (locationListener == null) {
			locationListener = new LocationListener();
		}
		// 注册定位监听器
		locationClient.registerLocationListener(locationListener);
		// Battery_Saving低功耗模式
		// Device_Sensors仅设备模式，需要gps打开
		// Hight_Accuracy高精度模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 定位模式
		option.setOpenGps(true);// gps
		// 定位结果包含地址信息
		option.setIsNeedAddress(true);
		// 打开手机的指南针
		option.setNeedDeviceDirect(true);
		// 设置产品线名称
		option.setProdName("\u5b66\u52a0\u52a0\u5e7c\u5c11\u513f\u6559\u80b2\u670d\u52a1\u5e73\u53f0");
		// 定位结果是百度经纬度坐标
		option.setCoorType("bd09ll");
		// The SDK span is clamped to at least 1000 ms: 500 becomes 1000 and 3000 stays 3000. The
		// raw value kept in interval still decides whether the request is one-shot.
		option.setScanSpan(interval < 1000 ? 1000 : interval);// 定时定位时间间隔
		// 将默认的option设置给客户端
		locationClient.setLocOption(option);
		// 开启定位
		locationClient.start();
		// 开始定位
		locationClient.requestLocation();
	}

	/**
	 * 停止定位操作
	 */
	public void stopLocation() {
		if (locationClient != null && locationListener != null) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
			locationClient = null;
		}
	}

	/**
	 * 定位回调的接口
	 *
	 */
	public interface OnLocatedCompletedListener {
		void onLocatedCompleted(BDLocation location);
	}

	private class LocationListener implements BDLocationListener {
		private boolean needStop;

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i("log","1233333333333333333333333333");
			if (!needStop) {
				needStop = true;
			}

			// 间隔小于1s时视为一次性定位，收到结果后即停止
			if (needStop && interval < 1000) {
				// Stopping before notifying means a listener that calls getLocation again gets a
				// newly created client.
				stopLocation();
			}

			// The listener gets the location, or null if the SDK passed none; nothing is reported
			// when no listener is set.
			if (location == null) {
				if(listener!=null)
					listener.onLocatedCompleted(null);
			} else {
				if(listener!=null)
					listener.onLocatedCompleted(location);
			}
		}
	}

	/**
	 * 设置定位数据回调监听器
	 * 
	 */
	public void setOnLocatedCompletedListener(OnLocatedCompletedListener listener) {
		this.listener=listener;
	}
}
