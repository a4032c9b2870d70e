package com.braverio.wjyunchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.progressdialog.CustomProgress;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.util.VolleyRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base screen: sets the layout that getConentLayout() names, then lets ininlayout() find its
 * views. Gives its screens toasts, a progress dialog and a shop call (post).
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

    /** What a shop call hands on: the reply's envelope (errorCode, errorMsg, result). */
    public interface Answer {
        void answer(JSONObject envelope);
    }

    /** Posts to url the common parameters and these names and values; a failed call is toasted. */
    public void post(String url, final Answer answer, String... namesAndValues) {
        final Map<String, String> params = ActionUtil.commonParams();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        SHTApp.getHttpQueue().add(new VolleyRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    answer.answer(new JSONObject(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast(SHTApp.getForeign("网络请求失败，请检查网络连接是否正常！"));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}
