package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.braverio.wjyunchu.progressdialog.CustomProgress;

/**
 * The base screen: sets the layout that getConentLayout() names, then lets ininlayout() find its
 * views. Gives its screens toasts and a progress dialog.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected CustomProgress dialog;

    public abstract int getConentLayout();

    public abstract void ininlayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getConentLayout();
        if (layout != 0) {
            setContentView(layout);
        }
        dialog = new CustomProgress(this);
        ininlayout();
    }

    public void Toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String message, boolean cancelable) {
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Starts cls with one String extra. */
    public void openActivity(Class<?> cls, String key, String value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }
}
