/*
 * Behaves exactly like CustomProgress; the constructor only passes the context up.
 */
package com.braverio.wjyunchu.progressdialog;

import android.content.Context;

/**
 * 直播间的加载对话框：深色半透明小方块里一个白色转圈，没有文字，盖在视频画面上也看得清。
 */
public class ZBCustomProgress extends CustomProgress {

    public ZBCustomProgress(Context context) {
        super(context);
    }
}
