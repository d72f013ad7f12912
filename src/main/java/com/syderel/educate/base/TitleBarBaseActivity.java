/*
 * Builds every title-bar screen in one order: the base layout with the bar and an empty content
 * frame goes in first, then the subclass's layout is inflated into that frame, then initTitleBar
 * runs with both in place. All bar views are looked up once in onCreate and kept in fields for the
 * setters. The left button goes back until setLeftButton gives it another listener, and each
 * right-side setter also makes its view visible.
 */
package com.syderel.educate.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderel.educate.R;

/**
 * Base for the screens with the app's title bar: shows the subclass's setContentContainer()
 * layout under the bar (activity_titlebar_base), then lets initTitleBar() set the bar up.
 * By default the left button goes back.
 */
public abstract class TitleBarBaseActivity extends BaseActivity {
    /**
     * These fields stay null until onCreate looks them up, so a setter called before
     * super.onCreate has run throws NullPointerException.
     */
    private View titleBar;
    private ImageView leftButton;
    private TextView titleText;
    private ImageView rightButton;
    private TextView rightButtonSecond;
    private ImageView rightButtonThirdly;

    /** The layout shown under the title bar. */
    public abstract int setContentContainer();

    /** Sets the title bar up; called once the content is in place. */
    public abstract boolean initTitleBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: the bar's views and content_container exist only in this layout.
        setContentView(R.layout.activity_titlebar_base);
        titleBar = findViewById(R.id.title_bar_layout);
        leftButton = (ImageView) findViewById(R.id.titlebar_btn_left);
        titleText = (TextView) findViewById(R.id.titlebar_text_title);
        rightButton = (ImageView) findViewById(R.id.titlebar_btn_right_first);
        rightButtonSecond = (TextView) findViewById(R.id.titlebar_btn_right_second);
        rightButtonThirdly = (ImageView) findViewById(R.id.titlebar_btn_right_thirdly);
        FrameLayout container = (FrameLayout) findViewById(R.id.content_container);
        // With attachToRoot true the subclass layout is added straight into the frame, so view
        // lookups and injection done after super.onCreate already find its views.
        LayoutInflater.from(this).inflate(setContentContainer(), container, true);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Called last so it can use both the bar and the content; its boolean result is not used
        // here.
        initTitleBar();
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleBgResource(int resId) {
        titleBar.setBackgroundResource(resId);
    }

    public void setTitleBgColorResource(int colorResId) {
        // Takes a colour resource id and resolves it to a colour value; setTitleBgResource takes a
        // resource id for the background instead.
        titleBar.setBackgroundColor(getResources().getColor(colorResId));
    }

    public void setLeftButton(int resId, View.OnClickListener listener) {
        leftButton.setImageResource(resId);
        leftButton.setOnClickListener(listener);
        // Also shows the button again if setLeftButtonVisible(false) had hidden it.
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonVisible(boolean visibleFlag) {
        // GONE, not INVISIBLE, so the hidden button takes no space.
        leftButton.setVisibility(visibleFlag ? View.VISIBLE : View.GONE);
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        rightButton.setImageResource(resId);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setRightButtonSecond(String text, View.OnClickListener listener) {
        rightButtonSecond.setText(text);
        rightButtonSecond.setOnClickListener(listener);
        rightButtonSecond.setVisibility(View.VISIBLE);
    }

    /**
     * Expects a colour value, not a resource id.
     */
    public void setRightButtonSecondTextColor(int color) {
        rightButtonSecond.setTextColor(color);
    }

    public void setRightButtonSecondVisible(boolean visibleFlag) {
        rightButtonSecond.setVisibility(visibleFlag ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonThirdly(int resId, View.OnClickListener listener) {
        rightButtonThirdly.setImageResource(resId);
        rightButtonThirdly.setOnClickListener(listener);
        rightButtonThirdly.setVisibility(View.VISIBLE);
    }

    public void setRightButtonThirdResourse(int rightButtonThirdResourse) {
        // Changes only the image; the listener and visibility set by setRightButtonThirdly are
        // kept.
        rightButtonThirdly.setImageResource(rightButtonThirdResourse);
    }
}
