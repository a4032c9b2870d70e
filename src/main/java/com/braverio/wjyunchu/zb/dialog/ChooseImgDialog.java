/*
 * A dialog with two choices whose labels are localized through SHTApp.getForeign. The overridden
 * setContentView builds the view, sets cancel-on-back and cancel-on-outside-touch, and routes
 * clicks from the root view and both labels to onClick. onClick maps the tv_xiangji label to the
 * listener's onOk and the tv_xiangce label to onCancel. Clicks are ignored until
 * setOnDialogClickListener has been called.
 */
package com.braverio.wjyunchu.zb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.dialog.OnDialogClickListener;

/**
 * 选择图片的dialog
 */
public class ChooseImgDialog extends Dialog implements View.OnClickListener {
    private TextView okBtn;
    private OnDialogClickListener mClickListener;
    private ImageView cancelBtn;
    private TextView tv_xiangce;
    private TextView tv_xiangji;


    /**
     * The constructor calls the overridden setContentView, so all view setup and listener wiring
     * happens there.
     */
    public ChooseImgDialog(Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.zb_choose_img_dialog);
    }

    @Override
    public void setContentView(int layoutResID) {
        // A layout id of 0 skips inflation and all of the wiring, which leaves the label fields
        // null.
        if (layoutResID != 0) {
            super.setContentView(layoutResID);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            // The root view shares this click listener, but its id matches neither branch in
            // onClick, so a tap on it does nothing.
            findViewById(R.id.root_view).setOnClickListener(this);

            tv_xiangji = (TextView) findViewById(R.id.tv_xiangji);
            tv_xiangce = (TextView) findViewById(R.id.tv_xiangce);
            tv_xiangce.setText(SHTApp.getForeign("相册"));
            tv_xiangji.setText(SHTApp.getForeign("相机"));

            tv_xiangce.setOnClickListener(this);
            tv_xiangji.setOnClickListener(this);


        }

    }

    public void setOkTitle(String text) {
        if (okBtn != null) {
            okBtn.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener's onOk and onCancel carry no view id, so the caller tells the two choices
        // apart only by which method is called.
        if (v.getId() == R.id.tv_xiangji) {
            if (mClickListener != null) {
                mClickListener.onOk();
            }
        } else if (v.getId() == R.id.tv_xiangce) {
            if (mClickListener != null) {
                mClickListener.onCancel();
            }
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener clickListener) {
        this.mClickListener = clickListener;
    }

}
