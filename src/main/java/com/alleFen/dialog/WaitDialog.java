/*
 * Modal busy indicator. Every constructor inflates the wait layout and turns off cancelling, and
 * onCreate caps the window width at 360dp when the screen is wider than that. The static dismiss
 * helper accepts a null reference.
 */
package com.alleFen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.braverio.wjyunchu.R;

public class WaitDialog extends Dialog {
    /**
     * Returns false after dismissing a non-null dialog and true when given null, so the result
     * tells whether there was nothing to close.
     */
    public static boolean dismiss(WaitDialog waitDialog) {
        if (waitDialog != null) {
            waitDialog.dismiss();
            return false;
        }
        return true;
    }

    public WaitDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WaitDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected WaitDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    private void init(Context context) {
        // With cancelling turned off, back and outside touches do not cancel the dialog, so
        // onBackPressed closes it itself by calling dismiss.
        setCancelable(false);
        setContentView(LayoutInflater.from(context).inflate(R.layout.common_dialog_wait, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = ConvertUtils.dp2px(360);
        int screenWidth = ScreenUtils.getAppScreenWidth();
        // This only ever narrows the window. For example, 360dp is 1080px at density 3: on a
        // 1440px-wide screen the width becomes 1080px, while on a 1080px-wide screen the theme
        // width is left as it is.
        if (width < screenWidth) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = width;
            getWindow().setAttributes(layoutParams);
        }
    }
}
