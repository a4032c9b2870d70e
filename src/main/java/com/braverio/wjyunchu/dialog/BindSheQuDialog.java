package com.braverio.wjyunchu.dialog;

import android.content.Context;

import com.braverio.wjyunchu.SHTApp;

/**
 * Tells a user who is not an owner of the current community so: OK goes to bind a household,
 * Cancel chooses another community.
 */
public class BindSheQuDialog extends InteractiveDialog {

    public BindSheQuDialog(Context context) {
        super(context);
        setOkTitle(SHTApp.getForeign("去绑定"));
        setCancelTitle(SHTApp.getForeign("切换小区"));
    }
}
