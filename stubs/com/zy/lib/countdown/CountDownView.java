// Stand-in for CountDownView (com.zy.lib.countdown), which no registry serves: a row of three
// text cells "HH", "mm", "ss" with ":" between them, counting down once a second on the main
// looper from the seconds given to setStopTime(). At zero it stops and calls the timeUp listener.
// Hours run past 24 for long waits. The ticking pauses while the view is off the window.
package com.zy.lib.countdown;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class CountDownView extends LinearLayout {

    public interface interTimeUp {
        void timeUp();
    }

    private final TextView[] cells = new TextView[3];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    /** SystemClock.elapsedRealtime() at zero; 0 when not counting. */
    private long endAt;
    private interTimeUp timeUp;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < cells.length; i++) {
            if (i > 0) addView(cell(":"));
            cells[i] = cell("00");
            addView(cells[i]);
        }
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setTextColor(Color.WHITE);
        t.setTextSize(12);
        t.setText(text);
        return t;
    }

    /** Counts down from this many seconds (restarting if already counting). */
    public void setStopTime(long seconds) {
        handler.removeCallbacks(tick);
        endAt = seconds > 0 ? SystemClock.elapsedRealtime() + seconds * 1000 : 0;
        if (endAt == 0) show(0);
        else update();
    }

    public void setTimeUp(interTimeUp listener) {
        timeUp = listener;
    }

    public void setTextViewBgColor(int color) {
        for (TextView t : cells) t.setBackgroundColor(color);
    }

    public void setTextViewPadding(int left, int top, int right, int bottom) {
        for (TextView t : cells) t.setPadding(left, top, right, bottom);
    }

    /** Stops counting; the cells keep what they show. */
    public void release() {
        handler.removeCallbacks(tick);
        endAt = 0;
    }

    private void update() {
        long left = endAt - SystemClock.elapsedRealtime();
        if (left <= 0) {
            endAt = 0;
            show(0);
            if (timeUp != null) timeUp.timeUp();
            return;
        }
        long seconds = (left + 999) / 1000;
        show(seconds);
        // Next tick when the shown second runs out (read the clock again: showing can take time).
        handler.postDelayed(tick, endAt - (seconds - 1) * 1000 - SystemClock.elapsedRealtime());
    }

    private void show(long seconds) {
        cells[0].setText(String.format(Locale.US, "%02d", seconds / 3600));
        cells[1].setText(String.format(Locale.US, "%02d", seconds / 60 % 60));
        cells[2].setText(String.format(Locale.US, "%02d", seconds % 60));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endAt != 0) {
            handler.removeCallbacks(tick);
            update();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
