/*
 * Base bottom sheet dialog fragment that places a subclass layout inside a shared frame and gives
 * it loading, empty and error states, along with toast and wait-dialog helpers. onCreateView
 * inflates the frame, inflates the subclass layout into its content container and builds the
 * status layout manager over that container. onViewCreated then calls initView and then initData.
 * Tapping the empty or error view shows the loading state and calls loadData with page 1, so
 * subclasses reload by page number.
 */
package com.alleFen.mvp.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.braverio.wjyunchu.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alleFen.dialog.WaitDialog;
import com.alleFen.mvp.view.BaseView;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

public abstract class BaseMvpBottomSheetFragment extends BottomSheetDialogFragment implements BaseView {

    protected FrameLayout mContentContainer;
    protected StatusLayoutManager statusLayoutManager;
    private Dialog mErrorDialog;
    private Dialog mErrorSubDialog;
    private WaitDialog mWaitDialog;


    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView is final, so subclasses supply content only through getLayoutRes. The frame
        // is inflated with attachToRoot false because the fragment attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.common_bottom_sheet_fragment_base, container, false);
        mContentContainer = view.findViewById(R.id.common_content_container);
        // Passing mContentContainer as the root with no attach flag attaches the subclass layout
        // to that container.
        inflater.inflate(getLayoutRes(), mContentContainer);
        // statusLayoutManager is set here, before onViewCreated runs, so initView and initData can
        // already use it.
        initStatusLayout(inflater);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so views are set up before any loading starts.
        initView(view);
        initData();
    }

    public @LayoutRes
    abstract int getLayoutRes();


    protected abstract void initView(View view);

    protected abstract void initData();


    protected abstract void loadData(int page);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView always returns a view. The background of
        // the view that holds the shared root is cleared, so only the frame's own drawing shows.
        View view = (View) getView().findViewById(R.id.common_root_view).getParent();
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    private void initStatusLayout(LayoutInflater inflater) {
        // The three state layouts are inflated without a parent and handed to the manager. Taps on
        // none_data_ly and net_error_ly go to the listener below.
        statusLayoutManager = new StatusLayoutManager.Builder(mContentContainer)
                .setLoadingLayout(inflater.inflate(R.layout.layout_common_loding, null))
                .setEmptyLayout(inflater.inflate(R.layout.layout_common_nodata, null))
                .setEmptyClickViewID(R.id.none_data_ly)
                .setErrorLayout(inflater.inflate(R.layout.layout_common_error, null))
                .setErrorClickViewID(R.id.net_error_ly)
                .setOnStatusChildClickListener(new DefaultOnStatusChildClickListener() {
                    @Override
                    public void onEmptyChildClick(View view) {
                        // Loading is shown before page 1 is requested. It stays on screen until
                        // the subclass switches the state.
                        statusLayoutManager.showLoadingLayout();
                        loadData(1);
                    }

                    @Override
                    public void onErrorChildClick(View view) {
                        statusLayoutManager.showLoadingLayout();
                        loadData(1);
                    }
                })
                .build();
    }


    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }


    @Override
    public void hideWaitDialog() {
        // The dialog exists only after the first showWaitDialog call, so hiding before that does
        // nothing.
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void showWaitDialog() {
        showWaitDialog("");
    }

    @Override
    public void showWaitDialog(int resid) {
        // getString needs the fragment to be attached to a context, otherwise it throws.
        showWaitDialog(getString(resid));
    }

    @Override
    public void showWaitDialog(String message) {
        // Created once with the current context and reused on later calls.
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(getContext());
        }
        mWaitDialog.show();
    }


    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }
}
