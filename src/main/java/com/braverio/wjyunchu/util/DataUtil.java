package com.braverio.wjyunchu.util;

import android.text.TextUtils;

import com.braverio.wjyunchu.SHTApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Server calls that block: they are made off the main thread (the screens run them in an
 * AsyncTask) and return what the screen shows, or null when the call fails.
 */
public class DataUtil {

    private static DataUtil instance;

    public static synchronized DataUtil getInstance() {
        if (instance == null) {
            instance = new DataUtil();
        }
        return instance;
    }

    /** POSTs the form to the url and returns the reply's result object, or null. */
    private JSONObject post(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            if (reply.optInt("errorCode", -1) != 0 || !"success".equals(reply.optString("errorMsg"))) {
                return null;
            }
            return reply.optJSONObject("result");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A group-buy deal's picture-and-text detail (Group&a=detail_content): "is_time" (Integer,
     * how it is sold), "url" (its booking page, if any) and "content" (HTML); null when it fails.
     */
    public Map getTuWenData(String group_id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            params.put("ticket", SHTApp.ticket);
        }
        params.put("app_type", "2");
        params.put("group_id", group_id == null ? "" : group_id);
        JSONObject result = post(UrlUtil.getTuWenData(), params);
        if (result == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("is_time", result.optInt("is_time"));
        map.put("url", result.optString("url"));
        map.put("content", result.optString("content"));
        return map;
    }
}
