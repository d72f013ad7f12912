package com.syderel.educate.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

/**
 * SwipeRefreshLayout that also loads more: when the user pulls up and its content (a list or a
 * scroll view, its only child) is at the bottom, it calls OnLoadListener.onLoad() once and counts
 * as loading until setLoading(false).
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private float downY;
    /** Set by an upward drag, cleared by the next touch down or when onLoad is called. */
    private boolean pulledUp;

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    loadIfAtBottom();
                }
            };

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Marks load-more as running or finished; while running no further onLoad is called.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulledUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY - ev.getY() > touchSlop) {
                    pulledUp = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                loadIfAtBottom();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

    private void loadIfAtBottom() {
        if (pulledUp && !loading && !isRefreshing() && onLoadListener != null && isAtBottom()) {
            pulledUp = false;
            loading = true;
            onLoadListener.onLoad();
        }
    }

    private boolean isAtBottom() {
        if (getChildCount() == 0) {
            return false;
        }
        View target = getChildAt(0);
        if (target instanceof AbsListView) {
            AbsListView list = (AbsListView) target;
            int count = list.getCount();
            if (count == 0 || list.getLastVisiblePosition() < count - 1) {
                return false;
            }
            View last = list.getChildAt(list.getChildCount() - 1);
            return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        return !target.canScrollVertically(1);
    }

    /**
     * Pull-up at the bottom of the content.
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
