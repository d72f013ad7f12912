/*
 * Crops Glide's decoded bitmap to its centred square, then paints that square as a disc into a
 * bitmap from the pool, or into a new one when the pool has none.
 */
package com.syderel.educate.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the picture to a centred circle (diameter = its shorter side),
 * drawn into a bitmap of the given config (ARGB_8888 when null).
 */
public class GlideCircleTransform extends BitmapTransformation {

    private final Bitmap.Config config;

    public GlideCircleTransform(Context context, Bitmap.Config config) {
        super(context);
        this.config = config;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap.Config outConfig = config != null ? config : Bitmap.Config.ARGB_8888;
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // The offsets centre the square: a 300x200 bitmap gives a size of 200, an x of 50 and a y
        // of 0.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        Bitmap result = pool.get(size, size, outConfig);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, outConfig);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        // The centre and the radius are both half the side, so the disc touches all four edges.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id includes the config, so Glide caches the results of differently configured
        // instances separately.
        return getClass().getName() + config;
    }
}
