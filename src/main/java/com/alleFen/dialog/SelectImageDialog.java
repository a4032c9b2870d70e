/*
 * Bottom sheet offering camera, gallery or dismiss. The host registers a SelectImageListener
 * through the setter. Each tap passes the choice to that listener when one is set, then closes the
 * sheet.
 */
package com.alleFen.dialog;

import android.view.View;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.alleFen.mvp.fragment.BaseMvpBottomSheetFragment;

public class SelectImageDialog extends BaseMvpBottomSheetFragment implements View.OnClickListener {

    /**
     * Stays null until the host calls the setter. onClick checks for null, so the sheet still
     * closes when no listener has been set.
     */
    SelectImageListener mSelectImageListener;

    public void setmSelectImageListener(SelectImageListener mSelectImageListener) {
        this.mSelectImageListener = mSelectImageListener;
    }

    public static SelectImageDialog newInstance() {
        return new SelectImageDialog();
    }

    @Override
    protected void initView(View root) {
        TextView camera = root.findViewById(R.id.tvCamera);
        TextView gallery = root.findViewById(R.id.tvGallery);
        TextView dismiss = root.findViewById(R.id.tvDismiss);
        camera.setOnClickListener(this);
        gallery.setOnClickListener(this);
        dismiss.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData(int currentPage) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_selectimage;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCamera:
                if (mSelectImageListener != null) {
                    mSelectImageListener.camera();
                }
                break;
            case R.id.tvGallery:
                if (mSelectImageListener != null) {
                    mSelectImageListener.gallery();
                }
                break;
        }
        // This runs after every tap, including tvDismiss, which has no case of its own, so each of
        // the three buttons closes the sheet.
        dismiss();
    }

    public interface SelectImageListener {
        void camera();

        void gallery();
    }
}
