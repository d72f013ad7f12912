/*
 * Plays a short horizontal shake animation on the given view.
 */
package com.syderel.educate.utils;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimShakeUtil
{

	/**
	 * 抖动效果
	 * @param view
	 */
	public static void shake(View view)
	{
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 10.0F, 0.0F, 0.0F);
		// CycleInterpolator(6) swings the 10-pixel offset both ways six times within the 800 ms.
		localTranslateAnimation.setInterpolator(new CycleInterpolator(6.0F));
		localTranslateAnimation.setDuration(800L);
		view.startAnimation(localTranslateAnimation);
	}
}
