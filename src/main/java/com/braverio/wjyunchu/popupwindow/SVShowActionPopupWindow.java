package com.braverio.wjyunchu.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.SHTApp;

/**
 * The action menu of one of my short videos ("删除"), shown beside the row's menu button. Its arrow
 * points down when it sits above the button and up when it sits below (reSetView).
 */
public class SVShowActionPopupWindow extends PopupWindow {

    public interface OnclickItems {
        void delete();
    }

    private OnclickItems onclickItems;
    private final View arrowUp;
    private final View arrowDown;

    public SVShowActionPopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.zb_popup_sv_action, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        arrowUp = view.findViewById(R.id.img_arrow_up);
        arrowDown = view.findViewById(R.id.img_arrow_down);
        TextView tvDelete = view.findViewById(R.id.tv_delete);
        tvDelete.setText(SHTApp.getForeign("删除"));
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickItems != null) {
                    onclickItems.delete();
                }
            }
        });
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public void setOnclickItems(OnclickItems onclickItems) {
        this.onclickItems = onclickItems;
    }

    /** above: the menu sits above the button, its arrow pointing down at it. */
    public void reSetView(Context context, boolean above) {
        arrowDown.setVisibility(above ? View.VISIBLE : View.GONE);
        arrowUp.setVisibility(above ? View.GONE : View.VISIBLE);
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /** The measured height, so callers can place the menu above a view before it is shown. */
    @Override
    public int getHeight() {
        int h = super.getHeight();
        if (h <= 0) {
            h = getContentView().getMeasuredHeight();
        }
        return h;
    }
}
