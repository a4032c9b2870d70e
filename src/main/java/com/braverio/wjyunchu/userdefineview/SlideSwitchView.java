/*
 * Draws a pill-shaped track and a white thumb from the checked flag, and flips that flag on each
 * tap. onClick flips it through setChecked and then calls the listener, so the listener sees the
 * new state. Calling setChecked directly redraws without a callback.
 */
package com.braverio.wjyunchu.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb, on at the right. A tap flips it and tells
 * the listener; setChecked only changes what it shows.
 */
public class SlideSwitchView extends View implements View.OnClickListener {

    public interface OnSwitchChangedListener {
        void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnSwitchChangedListener listener;

    public SlideSwitchView(Context context) {
        this(context, null);
    }

    public SlideSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so a later outside setOnClickListener would replace
        // it and stop the flipping.
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangeListener(OnSwitchChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (listener != null) {
            listener.onSwitchChange(this, checked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        // Teal track when on, grey when off; both colours are parsed again on every draw.
        paint.setColor(checked ? Color.parseColor("#06c1ae") : Color.parseColor("#cccccc"));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb sits 2 px inside the track. For a height of 40 its radius is 18, centred at x
        // 20 when off or at the width minus 20 when on.
        float r = h / 2 - 2;
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
