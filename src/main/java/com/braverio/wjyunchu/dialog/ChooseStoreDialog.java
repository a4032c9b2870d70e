package com.braverio.wjyunchu.dialog;

import android.content.Context;

import com.braverio.wjyunchu.model.OneStoreModel;

/** Asks to confirm the self-service store the user is in: its name and address, OK or cancel. */
public class ChooseStoreDialog extends InteractiveDialog {

    public ChooseStoreDialog(Context context) {
        super(context);
    }

    public void setData(OneStoreModel store) {
        setSummary(store.getName() + "\n" + store.getAdress());
    }
}
