/*
 * Extends HorizontalScrollView to report scrolling per touch gesture. onScrollChanged keeps the
 * latest scroll offsets, ACTION_DOWN snapshots them, and ACTION_UP reports the current offsets
 * with the start snapshot to the listener. Each ACTION_MOVE also signals that a move is under way.
 */
package com.syderel.educate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ScrollListenerHorizontalScrollView2 extends HorizontalScrollView {
	private ScrollViewListener2 scrollViewListener = null;
	private int x, y, oldx, oldy;
	/**
	 * Copies taken at touch down, used as the gesture's starting point.
	 */
	private int x1, y1, oldx1, oldy1;

	// 滚动事件接口
	public static interface ScrollViewListener2 {
		void onScrollActionMove(ScrollListenerHorizontalScrollView2 scrollView, boolean isMove);
		
		void onScrollChanged(ScrollListenerHorizontalScrollView2 scrollView, int x, int y, int oldx, int oldy);

	}

	public ScrollListenerHorizontalScrollView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollListenerHorizontalScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListenerHorizontalScrollView2(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldx1 = oldx;
			oldy1 = oldy;
			x1 = x;
			y1 = y;
			break;
		case MotionEvent.ACTION_UP:
			// Keeps the reported old value no larger than the start value: with x1 100 and oldx1
			// 110, 100 is reported; with oldx1 90, 90 stays.
			if (oldx1 > x1) {
				oldx1 = x1;
			}
			if (oldy1 > y1) {
				oldy1 = y1;
			}
			if (scrollViewListener != null) {
				// The offsets are those last seen by onScrollChanged, so scrolling that continues
				// after the finger lifts is not included.
				scrollViewListener.onScrollChanged(this, x, y, oldx1, oldy1);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (scrollViewListener != null) {
				scrollViewListener.onScrollActionMove(this, true);
			}
			break;
		// Cancel and other actions send nothing, so a cancelled gesture produces no final report.
		default:
			break;
		}

		// The event is always passed on, so the view's own scrolling still runs.
		return super.onTouchEvent(ev);
	}

	// 设置滚动接口
	public void setScrollViewListener(ScrollViewListener2 scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		this.x = x;
		this.y = y;
		this.oldx = oldx;
		this.oldy = oldy;
	}

}
