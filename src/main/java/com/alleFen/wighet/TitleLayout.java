package com.alleFen.wighet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverio.wjyunchu.R;

/**
 * 通用标题栏：左边返回箭头（id common_iv_back），中间标题（getTextViewTitle()）。
 * The screen finds the back arrow by its id and sets its click itself. Without a background in
 * the layout the bar is white.
 */
public class TitleLayout extends FrameLayout {
    private ImageView mIvBack;
    private TextView mTvTitle;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_title_layout, this);
        mIvBack = (ImageView) findViewById(R.id.common_iv_back);
        mTvTitle = (TextView) findViewById(R.id.common_tv_title);
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.common_title_bg));
        }
    }

    /**
     * A layout that puts its own common_iv_back inside this bar keeps that one; the built-in
     * arrow is removed so the id stays unique.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mIvBack || child == mTvTitle) {
                continue;
            }
            View back = child.findViewById(R.id.common_iv_back);
            if (back instanceof ImageView) {
                removeView(mIvBack);
                mIvBack = (ImageView) back;
                break;
            }
        }
    }

    public TextView getTextViewTitle() {
        return mTvTitle;
    }
}
