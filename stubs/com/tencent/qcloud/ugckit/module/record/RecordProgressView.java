// Stand-in for Tencent's UGCKit module (com.tencent.qcloud.ugckit.module.record): the bar across the
// record screen. It fills with the recorded time out of the maximum, marks the minimum with a white
// tick and the end of each finished clip with a dark gap.
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RecordProgressView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> clipEnds = new ArrayList<>();
    private int maxDuration = 16000;
    private int minDuration = 3000;
    private int progress;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backPaint.setColor(Color.argb(0x66, 0, 0, 0));
        progressPaint.setColor(Color.rgb(0xFF, 0x58, 0x4C));
        markPaint.setColor(Color.WHITE);
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = Math.max(1, maxDuration);
        invalidate();
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
        invalidate();
    }

    /** Milliseconds recorded, all clips together. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, maxDuration));
        invalidate();
    }

    /** Marks the end of the clip now finished at the current progress. */
    public void clipComplete() {
        if (clipEnds.isEmpty() || clipEnds.get(clipEnds.size() - 1) != progress) {
            clipEnds.add(progress);
        }
        invalidate();
    }

    /** Forgets the clips and the progress. */
    public void release() {
        clipEnds.clear();
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, backPaint);
        canvas.drawRect(0, 0, w * (float) progress / maxDuration, h, progressPaint);
        float tick = Math.max(2f, h / 3f);
        float minX = w * (float) minDuration / maxDuration;
        canvas.drawRect(minX - tick / 2, 0, minX + tick / 2, h, markPaint);
        for (int end : clipEnds) {
            float x = w * (float) end / maxDuration;
            canvas.drawRect(x - tick / 2, 0, x + tick / 2, h, backPaint);
        }
    }
}
