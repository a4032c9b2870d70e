package com.braverio.wjyunchu.zb.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.util.ToastUtils;
import com.braverio.wjyunchu.util.UrlUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares a live or a short video through the system share sheet (a plain ACTION_SEND text with
 * the title, the description and the link), so any installed app, WeChat included, can take it.
 */
public class ShareUtils {
    private static final String TAG = "ShareUtils.share";

    private final Activity activity;

    public ShareUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the server for the live's share card (POST Live&a=share with live_id), then opens the
     * share sheet with it. A failed request or a card without text or link shows "分享失败".
     */
    public void openShareDialog(final String live_id) {
        if (TextUtils.isEmpty(live_id)) {
            shareFailed(null);
            return;
        }
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.zbShare(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        JsonObject share = null;
                        String errorMsg = null;
                        try {
                            JsonObject root = JsonParser.parseString(s).getAsJsonObject();
                            errorMsg = string(root, "errorMsg");
                            if (root.has("errorCode") && root.get("errorCode").getAsInt() == 0
                                    && root.has("result") && root.get("result").isJsonObject()) {
                                JsonObject result = root.getAsJsonObject("result");
                                share = result.has("share") && result.get("share").isJsonObject()
                                        ? result.getAsJsonObject("share") : result;
                                errorMsg = null;
                            }
                        } catch (RuntimeException e) {
                            share = null;
                        }
                        if (share == null) {
                            shareFailed(errorMsg);
                        } else {
                            openShareSheet(share);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                shareFailed(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    params.put("ticket", SHTApp.ticket);
                params.put("app_type", "2");
                params.put("now_lang", SHTApp.now_lang_value);
                params.put("now_city", SHTApp.area_id);
                params.put("live_id", live_id);
                params.put("app_version", SHTApp.versionCode + "");
                return params;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Opens the share sheet for share data already received, such as a short video's
     * ZBShareModel. The model is read by its JSON field names (title, desc/content, url/share_url/
     * link), as the server sent it.
     */
    public void openShareDialog(Object share) {
        if (share == null) {
            shareFailed(null);
            return;
        }
        JsonElement tree = SHTApp.gson.toJsonTree(share);
        if (tree == null || !tree.isJsonObject()) {
            shareFailed(null);
            return;
        }
        openShareSheet(tree.getAsJsonObject());
    }

    private void openShareSheet(JsonObject share) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String title = first(share, "title", "share_title", "name");
        String desc = first(share, "desc", "content", "share_desc", "summary", "info");
        String url = first(share, "url", "share_url", "link", "href");
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, desc, url}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) text.append('\n');
                text.append(part);
            }
        }
        if (text.length() == 0) {
            shareFailed(null);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(send, SHTApp.getForeign("分享到")));
        } catch (ActivityNotFoundException e) {
            shareFailed(null);
        }
    }

    private void shareFailed(String errorMsg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ToastUtils.showToast(activity, TextUtils.isEmpty(errorMsg) || "success".equals(errorMsg)
                ? SHTApp.getForeign("分享失败") : errorMsg);
    }

    private static String first(JsonObject object, String... keys) {
        for (String key : keys) {
            String value = string(object, key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        return element.getAsString();
    }
}
