package com.braverio.wjyunchu.progressdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.braverio.wjyunchu.R;

/**
 * 直播间的加载对话框：深色半透明小方块里一个白色转圈，没有文字，盖在视频画面上也看得清。
 */
public class ZBCustomProgress extends Dialog {

    public ZBCustomProgress(Context context) {
        super(context, R.style.customProgressDialog);
        setContentView(R.layout.zb_custom_progress);
        setCanceledOnTouchOutside(false);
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
