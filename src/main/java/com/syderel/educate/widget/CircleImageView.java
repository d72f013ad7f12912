/*
 * Draws the view's drawable as a disc. onDraw turns the drawable into a bitmap through toBitmap,
 * scales it so it covers a circle that fits inside the padding, and paints that circle with a
 * bitmap shader. Bitmap drawables are used directly. Other drawables are rendered once into a
 * bitmap, which is cached until invalidateDrawable reports that the same drawable has changed.
 */
package com.syderel.educate.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its picture center-cropped into a circle.
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /** Last non-bitmap drawable drawn, and its rendering, so it is not redrawn on every frame. */
    private Drawable cachedDrawable;
    private Bitmap cachedBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        // Nothing is drawn before layout or without a drawable. The normal ImageView drawing is
        // skipped entirely, so scaleType has no effect.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle is centred on the whole view but sized from the shorter side of the padded
        // area; a 100x60 view with no padding gets a radius of 30.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // center-crop the bitmap onto the circle
        float size = radius * 2;
        // The larger of the two ratios makes the bitmap cover the square around the circle. For
        // example, a 200x100 bitmap in a 60px circle scales by max(0.3, 0.6) = 0.6 to 120x60, then
        // is shifted so its centre meets (cx, cy).
        float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // an animating drawable (e.g. a cross-fade) has changed: render it again
        if (dr == cachedDrawable) {
            // Dropping the cache makes the next onDraw render the drawable afresh, while super
            // still schedules the redraw.
            cachedDrawable = null;
        }
        super.invalidateDrawable(dr);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == cachedDrawable) {
            return cachedBitmap;
        }
        // Drawables with no intrinsic size, such as a ColorDrawable, are rendered at the view's
        // size. Each side is at least 1px so createBitmap gets a valid size even before layout.
        int width = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        // cached before drawing, so that an animation that invalidates itself while it draws
        // clears the cache again
        cachedDrawable = drawable;
        cachedBitmap = bitmap;
        drawable.draw(canvas);
        return bitmap;
    }
}
