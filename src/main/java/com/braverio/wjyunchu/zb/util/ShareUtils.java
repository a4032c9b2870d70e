/*
 * Shares a live in two steps. openShareDialog(String) posts the live id with the common parameters
 * to the share endpoint on the app's Volley queue. On a success reply it parses result into a
 * ZBShareModel and passes it to openShareDialog(ZBShareModel), which builds a plain-text send
 * intent and opens a chooser on the held activity. Every failure ends in a toast instead.
 */
package com.braverio.wjyunchu.zb.util;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.util.ActionUtil;
import com.braverio.wjyunchu.util.ToastUtils;
import com.braverio.wjyunchu.util.UrlUtil;
import com.braverio.wjyunchu.util.VolleyRequest;
import com.braverio.wjyunchu.zb.model.ZBShareModel;

import org.json.JSONObject;

import java.util.Map;

/**
 * Shares a live or a short video through the system share sheet: a text with the title, the
 * line about it and the link.
 */
public class ShareUtils {

    private final Activity activity;

    public ShareUtils(Activity activity) {
        this.activity = activity;
    }

    /** Asks the server how the live is shared (Live&a=share), then opens the share sheet. */
    public void openShareDialog(final String live_id) {
        VolleyRequest request = new VolleyRequest(Request.Method.POST, UrlUtil.zbShare(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    // Both errorCode 0 and errorMsg "success" are required; any other reply shows
                    // the server's errorMsg as a toast.
                    if (root.optInt("errorCode") == 0 && root.optString("errorMsg").equals("success")) {
                        // If result is missing, optJSONObject returns null and toString throws, so
                        // the catch below shows the failure toast.
                        openShareDialog(SHTApp.gson.fromJson(root.optJSONObject("result").toString(), ZBShareModel.class));
                    } else {
                        ToastUtils.showToast(activity, root.optString("errorMsg"));
                    }
                } catch (Exception e) {
                    // Also reached on unparsable JSON or a Gson parse error, so a bad reply never
                    // gets as far as the share sheet.
                    ToastUtils.showToast(activity, SHTApp.getForeign("分享失败"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(activity, SHTApp.getForeign("分享失败"));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The common parameters come first and live_id is put on top, replacing any entry
                // with that key.
                Map<String, String> params = ActionUtil.commonParams();
                params.put("live_id", live_id);
                return params;
            }
        };
        SHTApp.getHttpQueue().add(request);
    }

    public void openShareDialog(ZBShareModel share) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, share.title);
        // Joins title, desc and url on separate lines; a null field appears as the text "null".
        send.putExtra(Intent.EXTRA_TEXT, share.title + "\n" + share.desc + "\n" + share.url);
        activity.startActivity(Intent.createChooser(send, SHTApp.getForeign("分享到")));
    }
}
