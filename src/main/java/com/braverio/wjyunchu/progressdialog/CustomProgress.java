package com.braverio.wjyunchu.progressdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braverio.wjyunchu.R;

/**
 * 加载中对话框：一个转圈和一行提示文字。
 * Screens keep one instance and call setMessage/setCancelable/show, then dismiss when the request
 * ends. An empty message hides the text line and leaves only the spinner.
 */
public class CustomProgress extends Dialog {
    /** 小号：转圈和文字都缩小 */
    private static final int TYPE_LITTLE = 1;

    private TextView tv_message;
    private ProgressBar progressBar;

    public CustomProgress(Context context) {
        super(context, R.style.customProgressDialog);
        setContentView(R.layout.custom_progress);
        tv_message = (TextView) findViewById(R.id.custom_progress_message);
        progressBar = (ProgressBar) findViewById(R.id.custom_progress_bar);
        setCanceledOnTouchOutside(false);
        setMessage(null);
    }

    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            tv_message.setText("");
            tv_message.setVisibility(View.GONE);
        } else {
            tv_message.setText(message);
            tv_message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the size: {@link #TYPE_LITTLE} shows a smaller spinner and text, any other value
     * the normal size.
     */
    public void setLitileType(int litileType) {
        float density = getContext().getResources().getDisplayMetrics().density;
        int size = (int) ((litileType == TYPE_LITTLE ? 28 : 40) * density);
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        lp.width = size;
        lp.height = size;
        progressBar.setLayoutParams(lp);
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, litileType == TYPE_LITTLE ? 12 : 14);
    }

    /**
     * Showing on a finishing activity would fail, so it is skipped.
     */
    @Override
    public void show() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
