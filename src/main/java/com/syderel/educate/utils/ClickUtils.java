/*
 * Debounces clicks with one static timestamp shared by all callers.
 */
package com.syderel.educate.utils;

/**
 * 防止快速点击
 */

public class ClickUtils
{
	private static long 		lastClickTime;

	public static boolean isFastClick() {
		boolean flag = true;
		long currentTime = System.currentTimeMillis();
		// Only accepted clicks move the timestamp, so rapid taps keep failing until 300 ms pass.
		if ((currentTime - lastClickTime) < 300) {
			flag = true;
		} else {
			lastClickTime = System.currentTimeMillis();
			flag = false;
		}
		return flag;
	}
}
