/*
 * Bottom sheet asking the user to confirm an unfollow. The host sets an UnFollowListener; tapping
 * tvUnFollow calls it when it is set, and either button closes the sheet.
 */
package com.alleFen.dialog;

import android.view.View;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.alleFen.mvp.fragment.BaseMvpBottomSheetFragment;

public class UnFollowDialog extends BaseMvpBottomSheetFragment implements View.OnClickListener {

    /**
     * May stay null. In that case the unfollow tap only dismisses the sheet, with no callback.
     */
    UnFollowListener unFollowListener;

    public void setUnFollowListener(UnFollowListener listener) {
        this.unFollowListener = listener;
    }

    public static UnFollowDialog newInstance() {
        return new UnFollowDialog();
    }

    @Override
    protected void initView(View root) {
        TextView unFollow = root.findViewById(R.id.tvUnFollow);
        TextView dismiss = root.findViewById(R.id.tvDismiss);
        unFollow.setOnClickListener(this);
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
        return R.layout.dialog_unfollow;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDismiss:
                dismiss();
                break;
            case R.id.tvUnFollow:
                if (unFollowListener != null) {
                    unFollowListener.unFollow();
                }
                // Dismiss comes after the callback, so the listener runs before the sheet is
                // closed.
                dismiss();
                break;
        }
    }

    public interface UnFollowListener {
        void unFollow();
    }
}
