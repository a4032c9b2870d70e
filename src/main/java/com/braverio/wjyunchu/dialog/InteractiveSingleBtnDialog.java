package com.braverio.wjyunchu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;

/**
 * 单按钮提示对话框：标题、说明文字和一个确定按钮。
 * The button dismisses the dialog and then calls onOk(); onCancel() is never called.
 */
public class InteractiveSingleBtnDialog extends Dialog implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_summary;
    private TextView okBtn;
    private OnDialogClickListener mClickListener;

    public InteractiveSingleBtnDialog(Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.interactive_single_btn_dialog);

        View root = findViewById(R.id.interactive_root);
        root.setBackground(InteractiveDialog.roundBackground(context));

        tv_title = (TextView) findViewById(R.id.interactive_title);
        tv_summary = (TextView) findViewById(R.id.interactive_summary);
        okBtn = (TextView) findViewById(R.id.interactive_ok);

        okBtn.setText(SHTApp.getForeign("确定"));
        okBtn.setOnClickListener(this);

        InteractiveDialog.fitWidth(getWindow(), context);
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
     * 按钮文字；为空时保留默认的“确定”。
     */
    public void setOkTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            okBtn.setText(text);
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mClickListener != null && v.getId() == R.id.interactive_ok) {
            mClickListener.onOk();
        }
    }
}
