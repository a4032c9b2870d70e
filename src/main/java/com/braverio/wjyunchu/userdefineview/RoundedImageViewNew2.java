/*
 * Clips the image to a rounded rectangle the size of the view before normal drawing. The corner
 * radius is a fixed 5dp, converted to pixels once in the constructor.
 */
package com.braverio.wjyunchu.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView with rounded corners (goods pictures in the live room's cards). */
public class RoundedImageViewNew2 extends AppCompatImageView {

    private static final float RADIUS_DP = 5f;

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundedImageViewNew2(Context context) {
        this(context, null);
    }

    public RoundedImageViewNew2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels; on a density-3 screen the radius is 15 px.
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The bounds are read on every draw, so the rounding follows the view's current size.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving and restoring the canvas keeps the clip limited to this view's own image.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
