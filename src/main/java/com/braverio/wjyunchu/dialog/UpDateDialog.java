/*
 * Shows a new version's title, version and notes with update and later buttons, and later turns
 * into a download progress view. An update tap swaps the buttons for the progress pane without
 * dismissing, then calls positive; the caller then feeds setProgressBar. A later tap dismisses
 * first and then calls nagative. The four views that change are found once in the constructor and
 * kept in final fields.
 */
package com.braverio.wjyunchu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.interfaces.InterFaces;

/**
 * The new-version dialog: title, version and what changed, with "update now" and "later". Update
 * tells the listener (positive) and turns the dialog into the download's progress; later tells it
 * (nagative) and closes.
 */
public class UpDateDialog extends Dialog implements View.OnClickListener {

    private final View li_buttons;
    private final View li_progress;
    private final ProgressBar progressBar;
    private final TextView tv_progress;
    private InterFaces.OnAlterListener alterListener;

    /**
     * The theme is the caller's, unlike InteractiveDialog's fixed style.
     */
    public UpDateDialog(Context context, String desc, String title, String version, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.tv_update_title)).setText(title);
        ((TextView) findViewById(R.id.tv_update_version)).setText(version);
        ((TextView) findViewById(R.id.tv_update_desc)).setText(desc);
        TextView ok = findViewById(R.id.btn_update_ok);
        TextView cancel = findViewById(R.id.btn_update_cancel);
        ok.setText(SHTApp.getForeign("立即更新"));
        cancel.setText(SHTApp.getForeign("以后再说"));
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        li_buttons = findViewById(R.id.li_update_buttons);
        li_progress = findViewById(R.id.li_update_progress);
        progressBar = findViewById(R.id.pb_update);
        tv_progress = findViewById(R.id.tv_update_progress);
    }

    public void setAlterListener(InterFaces.OnAlterListener alterListener) {
        this.alterListener = alterListener;
    }

    /** The download's progress: percent, and the kB downloaded of the kB in all. */
    public void setProgressBar(int percent, int downloadKB, int totalKB) {
        // The panes are switched here as well, so progress shows even if it arrives without an
        // update tap.
        li_buttons.setVisibility(View.GONE);
        li_progress.setVisibility(View.VISIBLE);
        progressBar.setProgress(percent);
        // For example, 42, 512 and 1200 show as "42%  512K/1200K".
        tv_progress.setText(percent + "%  " + downloadKB + "K/" + totalKB + "K");
    }

    @Override
    public void onClick(View v) {
        // An update tap keeps the dialog open so it can show the download.
        if (v.getId() == R.id.btn_update_ok) {
            li_buttons.setVisibility(View.GONE);
            li_progress.setVisibility(View.VISIBLE);
            if (alterListener != null) {
                alterListener.positive();
            }
        } else {
            // Any other click, that is the later button, dismisses before the listener runs.
            dismiss();
            if (alterListener != null) {
                alterListener.nagative();
            }
        }
    }
}
