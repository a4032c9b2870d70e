package com.braverio.wjyunchu.imagepicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that outlines the crop frame (focus width x height, centred) over its image. The
 * picker crops the same centred frame (BitmapUtil.cropCenter).
 */
public class CropImageView extends AppCompatImageView {

    /** The shape of the crop frame. */
    public enum Style {
        RECTANGLE, CIRCLE
    }

    private int focusWidth;
    private int focusHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setFocusWidth(int width) {
        focusWidth = width;
        invalidate();
    }

    public void setFocusHeight(int height) {
        focusHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusWidth <= 0 || focusHeight <= 0 || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min(getWidth() / (float) focusWidth, getHeight() / (float) focusHeight);
        float w = focusWidth * scale;
        float h = focusHeight * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        canvas.drawRect(left, top, left + w, top + h, paint);
    }
}
