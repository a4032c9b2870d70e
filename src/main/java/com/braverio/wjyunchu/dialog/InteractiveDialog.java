package com.braverio.wjyunchu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;

/**
 * 双按钮确认对话框：标题、说明文字、取消和确定两个按钮。
 * Either button dismisses the dialog first and then calls the listener, so callers that only
 * finish() or start something in the callback need not dismiss it themselves. The one-button
 * dialog and the live room's dark one are this dialog over their own layouts.
 */
public class InteractiveDialog extends Dialog implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_summary;
    private TextView okBtn;
    private TextView cancelBtn;
    private OnDialogClickListener mClickListener;

    public InteractiveDialog(Context context) {
        this(context, R.layout.interactive_dialog);
    }

    /** Over another layout with the same ids; one without interactive_cancel has no cancel. */
    protected InteractiveDialog(Context context, int layout) {
        super(context, R.style.interactiveDialog);
        setContentView(layout);

        tv_title = (TextView) findViewById(R.id.interactive_title);
        tv_summary = (TextView) findViewById(R.id.interactive_summary);
        okBtn = (TextView) findViewById(R.id.interactive_ok);
        cancelBtn = (TextView) findViewById(R.id.interactive_cancel);

        okBtn.setText(SHTApp.getForeign("确定"));
        okBtn.setOnClickListener(this);
        if (cancelBtn != null) {
            cancelBtn.setText(SHTApp.getForeign("取消"));
            cancelBtn.setOnClickListener(this);
        }

        // 宽度为屏幕的 80%。
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(lp);
        }
    }

    /**
     * 标题；为空时隐藏标题行。
     */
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

    /**
     * Long texts (such as the permission help) read better left-aligned than centred.
     */
    public void setGravity() {
        tv_summary.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    /**
     * 确定按钮文字；为空时保留默认的“确定”。
     */
    public void setOkTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            okBtn.setText(text);
        }
    }

    /**
     * 取消按钮文字；为空时保留默认的“取消”。
     */
    public void setCancelTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelBtn.setText(text);
        }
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
        if (v.getId() == R.id.interactive_ok) {
            mClickListener.onOk();
        } else if (v.getId() == R.id.interactive_cancel) {
            mClickListener.onCancel();
        }
    }
}
