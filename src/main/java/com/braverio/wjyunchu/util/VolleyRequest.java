package com.braverio.wjyunchu.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** The app's string request: one try, with a 15 s time-out, so a POST is never sent twice. */
public class VolleyRequest extends StringRequest {

    public VolleyRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
    }
}
