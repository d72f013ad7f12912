package com.syderel.educate.widget.progressBar;

/**
 * 功能描述 圆圈
 */
public class Circle {

	/**
	 * 功能描述 圆心
	 */
	public float[] center;
	/**
	 * 功能描述 半径
	 */
	public float radius;

}
