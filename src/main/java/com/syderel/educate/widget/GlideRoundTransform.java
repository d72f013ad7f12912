/*
 * Rounds the corners of Glide's decoded bitmap by painting it as a rounded rectangle of the same
 * size into a bitmap from the pool, or into a new one when the pool has none.
 */
package com.syderel.educate.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the picture's corners by a radius given in dp, drawn into a
 * bitmap of the given config (ARGB_8888 when null).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;
    private final Bitmap.Config config;

    public GlideRoundTransform(Context context, int dp, Bitmap.Config config) {
        super(context);
        // dp is converted with the system display density, so 8dp at density 3 gives a 24px
        // radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        this.config = config;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap.Config outConfig = config != null ? config : Bitmap.Config.ARGB_8888;
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, outConfig);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, outConfig);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps the source pixels one to one, because the result has the same size as
        // the source.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius and config are part of the id, so each setting gets its own cache entry.
        return getClass().getName() + radius + config;
    }
}
