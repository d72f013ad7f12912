package com.syderel.educate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syderel.educate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical news ticker: shows one line at a time and flips to the next line every mvInterval ms,
 * the new line sliding in from below. A tap on a line reports its index and TextView.
 */
public class MarqueeView extends ViewFlipper {

    private int interval = 3000;
    private int animDuration = 500;
    private float textSize = -1;
    private int textColor = Color.parseColor("#333333");
    private boolean singleLine = true;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private final List<String> notices = new ArrayList<String>();
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        super(context);
        init(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle);
            interval = a.getInteger(R.styleable.MarqueeViewStyle_mvInterval, interval);
            animDuration = a.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);
            textSize = a.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            textColor = a.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
            singleLine = a.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, singleLine);
            switch (a.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0)) {
                case 1:
                    gravity = Gravity.CENTER;
                    break;
                case 2:
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    break;
                default:
                    break;
            }
            a.recycle();
        }
        setFlipInterval(interval);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        setInAnimation(in);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setOutAnimation(out);
    }

    /**
     * Shows the given lines (copied, so the caller may reuse its list). Flipping runs only with
     * two or more lines; an empty list clears the view.
     */
    public void startWithList(List<String> list) {
        stopFlipping();
        removeAllViews();
        notices.clear();
        if (list != null) {
            notices.addAll(list);
        }
        for (int i = 0; i < notices.size(); i++) {
            addView(createTextView(notices.get(i), i));
        }
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private TextView createTextView(String text, final int position) {
        final TextView textView = new TextView(getContext());
        textView.setGravity(gravity);
        textView.setText(text);
        textView.setTextColor(textColor);
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        textView.setSingleLine(singleLine);
        if (singleLine) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, textView);
                }
            }
        });
        return textView;
    }

    /**
     * Tap on a line: position is its index in the list given to startWithList.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
