package com.braverio.wjyunchu.dialog;

/**
 * 对话框按钮回调：确定走 onOk，取消走 onCancel。
 */
public interface OnDialogClickListener {

    void onOk();

    void onCancel();
}
