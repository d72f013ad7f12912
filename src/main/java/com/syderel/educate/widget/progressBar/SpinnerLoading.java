/*
 * Draws a ring of dots and moves one highlighted dot around it. A Runnable posted on the view
 * advances movingIndex every STEP_MILLIS and invalidates, and onDraw colours the dot at that index
 * differently. Dot positions are computed lazily in onDraw and are discarded, by replacing circles
 * with an empty array, whenever the size, radius or count changes. The timer runs from attach to
 * detach.
 */
package com.syderel.educate.widget.progressBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syderel.educate.R;

/**
 * Loading spinner: itemCount dots on a ring, drawn in circle_color, with one dot in
 * circle_color_move that steps round the ring while the view is shown.
 */
public class SpinnerLoading extends View {

    /** setPaintMode value for outlined dots; any other value fills them. */
    private static final int MODE_STROKE = 0;
    /**
     * This is the delay between steps; with the default 8 dots, one lap takes 800 ms.
     */
    private static final long STEP_MILLIS = 100;

    private int circleColor = Color.parseColor("#ffd9b3");
    private int circleColorMove = Color.parseColor("#ff8a00");
    private int paintMode = 1;
    private float circleRadius;
    private int itemCount = 8;
    private int movingIndex = 0;
    /**
     * An empty array means the positions must be recomputed; onDraw compares its length with
     * itemCount.
     */
    private Circle[] circles = new Circle[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // The remainder wraps the highlight back to the first dot after the last one.
            if (itemCount > 0) {
                movingIndex = (movingIndex + 1) % itemCount;
            }
            invalidate();
            // The task re-posts itself, so it keeps running until onDetachedFromWindow removes it.
            postDelayed(this, STEP_MILLIS);
        }
    };

    public SpinnerLoading(Context context) {
        this(context, null);
    }

    public SpinnerLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default dot radius is 5dp, converted to pixels.
        circleRadius = 5 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpinnerLoading);
            circleColor = a.getColor(R.styleable.SpinnerLoading_circle_color, circleColor);
            circleColorMove = a.getColor(R.styleable.SpinnerLoading_circle_color_move, circleColorMove);
            // recycle returns the TypedArray for reuse, so it must not be read afterwards.
            a.recycle();
        }
    }

    /**
     * MODE_STROKE (0) draws outlined dots; 1 (or any other value) filled dots.
     */
    public void setPaintMode(int mode) {
        paintMode = mode;
        invalidate();
    }

    /**
     * Radius of each dot, in dp.
     */
    public void setCircleRadius(int radiusDp) {
        circleRadius = radiusDp * getResources().getDisplayMetrics().density;
        circles = new Circle[0];
        invalidate();
    }

    public void setItemCount(int count) {
        // There is always at least one dot, so the remainder in step and the angle division never
        // divide by zero.
        itemCount = Math.max(1, count);
        movingIndex = 0;
        circles = new Circle[0];
        invalidate();
    }

    private void placeCircles() {
        circles = new Circle[itemCount];
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Dot centres lie on a ring inset by one dot radius plus a pixel, so the outer dots stay
        // inside the view; a 100px view with 5px dots has a ring radius of 50 - 5 - 1 = 44.
        float ring = Math.min(getWidth(), getHeight()) / 2f - circleRadius - 1;
        for (int i = 0; i < itemCount; i++) {
            // Angles start at minus 90 degrees, so dot 0 sits at the top, and they run clockwise
            // because y grows downward; with 8 dots they are 45 degrees apart.
            double angle = 2 * Math.PI * i / itemCount - Math.PI / 2;
            Circle circle = new Circle();
            circle.center = new float[]{cx + (float) (ring * Math.cos(angle)), cy + (float) (ring * Math.sin(angle))};
            circle.radius = circleRadius;
            circles[i] = circle;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the array makes onDraw place the dots again for the new size.
        circles = new Circle[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (circles.length != itemCount) {
            placeCircles();
        }
        paint.setStyle(paintMode == MODE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
        // The stroke width is a third of the radius, at least 1px; it only shows in stroke mode.
        paint.setStrokeWidth(Math.max(1f, circleRadius / 3));
        for (int i = 0; i < circles.length; i++) {
            paint.setColor(i == movingIndex ? circleColorMove : circleColor);
            canvas.drawCircle(circles[i].center[0], circles[i].center[1], circles[i].radius, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(step);
        // Removing the task first keeps only one chain running, so repeated attaches do not make
        // the dot step at double speed.
        postDelayed(step, STEP_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
