package com.syderel.educate.base;

import android.widget.TextView;

import com.syderel.educate.R;

/**
 * The title bar whose title colour the screen sets, for a coloured bar (CouponActivity paints it
 * orange with a white title).
 */
public abstract class TitleBarOrangeBaseActivity extends TitleBarBaseActivity {

    public void setTitleTextColorResource(int color) {
        ((TextView) findViewById(R.id.titlebar_text_title)).setTextColor(color);
    }
}
