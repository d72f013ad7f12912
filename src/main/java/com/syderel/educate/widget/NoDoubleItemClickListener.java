package com.syderel.educate.widget;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * An item-click listener that ignores repeated taps: a click less than one second after the last
 * accepted one is dropped, so a double tap opens a screen only once.
 */
public abstract class NoDoubleItemClickListener implements AdapterView.OnItemClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    /** Time of the last accepted click; -1 before the first one. */
    private long lastClickTime = -1;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = now;
        onNoDoubleItemClick(parent, view, position, id);
    }

    /**
     * Handles an accepted click, with the arguments of onItemClick.
     */
    public abstract void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id);
}
