package com.braverio.wjyunchu.dialog;

import android.content.Context;

import com.braverio.wjyunchu.R;

/**
 * 单按钮提示对话框：标题、说明文字和一个确定按钮。
 * The button dismisses the dialog and then calls onOk(); onCancel() is never called.
 */
public class InteractiveSingleBtnDialog extends InteractiveDialog {

    public InteractiveSingleBtnDialog(Context context) {
        super(context, R.layout.interactive_single_btn_dialog);
    }
}
