/*
 * Clips an image view's drawing to a rounded rectangle with a fixed 12-pixel corner radius.
 * onLayout caches the view size. onDraw builds the outline from that size and clips the canvas
 * before the image is drawn.
 */
package com.braverio.wjyunchu.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomRoundAngleImageView extends AppCompatImageView {


    /**
     * Size in pixels, set in onLayout; both stay 0 until the first layout, so onDraw skips
     * clipping before then.
     */
    float width;
    float height;

    public CustomRoundAngleImageView(Context context) {
        this(context,null);
        init(context,null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        init(context,attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        int version = Build.VERSION.SDK_INT;
        // Path clipping is not supported on hardware-accelerated canvases before API 18, hence the
        // software layer there.
        if(version < 18){
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int radius = 12;


        //A(0,height)
        //B(width,height)
        //C(width,0)
        //D(0,0)
        if(width >=12 && height>radius){
            //RoundRect
            Path path = new Path();
            // Traces the outline clockwise from (12,0), and each corner is a quadratic curve whose
            // control point is the corner itself: the top right runs from (width-12,0) to
            // (width,12) via (width,0). Clipping applies only when width is at least 12 and height
            // is above 12.
            path.moveTo(radius,0);
            path.lineTo(width-radius,0);
            path.quadTo(width,0,width,radius);
            path.lineTo(width,height-radius);
            path.quadTo(width,height,width-radius,height);
            path.lineTo(radius,height);
            path.quadTo(0,height,0,height-radius);
            path.lineTo(0,radius);
            path.quadTo(0,0,radius,0);

            // Clipping comes before super.onDraw so the image itself is drawn inside the rounded
            // outline.
            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }





}
