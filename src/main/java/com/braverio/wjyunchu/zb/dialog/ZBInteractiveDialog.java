package com.braverio.wjyunchu.zb.dialog;

import android.content.Context;

import com.braverio.wjyunchu.R;
import com.braverio.wjyunchu.dialog.InteractiveDialog;

/**
 * The live room's confirm dialog: a dark card with a title, a text, and cancel / OK. Either
 * button dismisses the dialog, then tells the listener.
 */
public class ZBInteractiveDialog extends InteractiveDialog {

    public ZBInteractiveDialog(Context context) {
        super(context, R.layout.zb_interactive_dialog);
    }
}
