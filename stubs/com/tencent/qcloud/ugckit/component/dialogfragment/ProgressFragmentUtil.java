// Stand-in for Tencent's UGCKit module (com.tencent.qcloud.ugckit.component.dialogfragment): a
// not-cancellable progress dialog over the activity, showing "<n>%" and a stop button whose click
// goes to the IProgressListener. updateGenerateProgress sets the percentage shown.
package com.tencent.qcloud.ugckit.component.dialogfragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * Builds the dialog once, on the first show, and reuses it after that. Each show replaces the stop
 * listener and resets the shown percentage to 0. Nothing is shown when the activity is null or
 * finishing. Progress is clamped to the range 0 to 100, so 130 shows as "100%".
 */
public class ProgressFragmentUtil {
    private final FragmentActivity activity;
    private Dialog dialog;
    private ProgressBar bar;
    private TextView text;
    private int progress;
    private IProgressListener listener;

    public interface IProgressListener {
        void onStop();
    }

    public ProgressFragmentUtil(FragmentActivity activity) {
        this.activity = activity;
    }

    public void showLoadingProgress(IProgressListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.listener = listener;
        if (dialog == null) {
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            box.setPadding(pad, pad, pad, pad);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.argb(0xCC, 0, 0, 0));
            bg.setCornerRadius(pad / 2f);
            box.setBackground(bg);
            bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            box.addView(bar, new LinearLayout.LayoutParams(pad * 10, LinearLayout.LayoutParams.WRAP_CONTENT));
            text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            box.addView(text);
            Button stop = new Button(activity);
            stop.setText(android.R.string.cancel);
            stop.setOnClickListener(v -> {
                if (this.listener != null) {
                    this.listener.onStop();
                }
            });
            box.addView(stop);
            dialog = new Dialog(activity);
            dialog.setCancelable(false);
            dialog.setContentView(box);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new GradientDrawable());
            }
        }
        updateGenerateProgress(0);
        dialog.show();
    }

    public void dismissLoadingProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void updateGenerateProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        if (bar != null) {
            bar.setProgress(this.progress);
            text.setText(this.progress + "%");
        }
    }
}
