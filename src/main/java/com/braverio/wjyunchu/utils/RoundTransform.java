/*
 * Glide bitmap transformation that center-crops the image to the requested size and then paints it
 * with rounded corners. The cropped bitmap feeds roundCrop, which draws it through a shader into a
 * bitmap taken from Glide's pool.
 */
package com.braverio.wjyunchu.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 圆角
 */
public class RoundTransform extends BitmapTransformation {

    private float radius = 0f;

    public RoundTransform(Context context) {
        this(context, 4);
    }

    public RoundTransform(Context context, int dp) {
        super(context);
        // Converts dp to pixels with the system display density, so the default 4 dp at density
        // 3.0 gives a 12-pixel radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);

        return roundCrop(pool, source);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a same-sized ARGB_8888 bitmap from the pool when one is available.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);//根据原图的宽和高去创建
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);//抗锯齿
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Only the rounded rectangle is painted, so pixels outside each corner arc are left
        // undrawn in the result.
        canvas.drawRoundRect(rectF, radius, radius, paint);//参数一：矩形  参数二三：rx/ry  参数四：画笔
        return result;


    }

    @Override
    public String getId() {
        // Glide uses this as the cache key, so the rounded radius is appended to tell radii apart;
        // a 12.0 px radius gives the class name followed by 12.
        return getClass().getName() + Math.round(radius);
    }
}
