package com.braverio.wjyunchu.zb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;

/**
 * The live room's confirm dialog: a dark card with a title, a text, and cancel / OK. Either
 * button dismisses the dialog, then tells the listener.
 */
public class ZBInteractiveDialog extends Dialog implements View.OnClickListener {
    private final TextView tv_title;
    private final TextView tv_summary;
    private OnDialogClickListener mClickListener;

    public ZBInteractiveDialog(Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.zb_interactive_dialog);
        tv_title = (TextView) findViewById(R.id.zb_interactive_title);
        tv_summary = (TextView) findViewById(R.id.zb_interactive_summary);
        TextView okBtn = (TextView) findViewById(R.id.zb_interactive_ok);
        TextView cancelBtn = (TextView) findViewById(R.id.zb_interactive_cancel);
        okBtn.setText(SHTApp.getForeign("确定"));
        cancelBtn.setText(SHTApp.getForeign("取消"));
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // 75% of the screen's width, centred.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75f);
            window.setAttributes(lp);
        }
    }

    /** An empty title hides the title line. */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
    }

    public void setSummary(String summary) {
        tv_summary.setText(summary);
    }

    public void setOnDialogClickListener(OnDialogClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mClickListener == null) {
            return;
        }
        if (v.getId() == R.id.zb_interactive_ok) {
            mClickListener.onOk();
        } else {
            mClickListener.onCancel();
        }
    }
}
