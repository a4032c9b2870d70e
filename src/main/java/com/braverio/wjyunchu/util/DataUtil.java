/*
 * Fetches community and group-buy data with blocking HTTP POSTs, for code running off the main
 * thread. Each public method goes through post, which merges ActionUtil.commonParams with its own
 * fields, sends them as a URL-encoded form and returns the parsed envelope only when errorCode is
 * 0 and errorMsg is "success". postForObject then takes the envelope's "result" object. Any
 * exception is printed and turned into null, so callers see the same null for every kind of
 * failure.
 */
package com.braverio.wjyunchu.util;

import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.CommunitePhoneModel;
import com.braverio.wjyunchu.model.CommunitySearchModel;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Blocking requests for screens that load their data in a background task. Each returns null when
 * the request or the server fails.
 */
public class DataUtil {

    private static DataUtil instance;

    /**
     * Synchronized lazy creation of the shared instance; the object holds no state of its own.
     */
    public static synchronized DataUtil getInstance() {
        if (instance == null) {
            instance = new DataUtil();
        }
        return instance;
    }

    /** The phone book of the current community: [service centre, group, group...], each group a List. */
    public List getCommnityPhoneData() {
        // A failed request or a reply without an object result gives null here.
        JSONObject result = postForObject(UrlUtil.getCommnityPhoneData(), "village_id", SHTApp.village_id);
        if (result == null) {
            return null;
        }
        List list = new ArrayList();
        // The first entry is a single model built from the top-level name and phone, and the
        // groups follow as lists, so the raw List mixes both types, e.g. [root, [a, b], [c]].
        CommunitePhoneModel root = new CommunitePhoneModel();
        root.name = result.optString("name");
        root.phone = result.optString("phone");
        list.add(root);
        JSONArray groups = result.optJSONArray("groups");
        // A missing groups array leaves only the root entry.
        for (int i = 0; groups != null && i < groups.length(); i++) {
            list.add(SHTApp.gson.fromJson(groups.optJSONArray(i).toString(),
                    new TypeToken<List<CommunitePhoneModel>>() {}.getType()));
        }
        return list;
    }

    /** The places near the current community that match the words. */
    public List getCommnunitySearchInfos(String keyword) {
        // Lat and Log are sent as their decimal text.
        JSONObject envelope = post(UrlUtil.getCommnunitySearchInfos(), "village_id", SHTApp.village_id,
                "keyword", keyword, "lat", SHTApp.Lat + "", "lng", SHTApp.Log + "");
        if (envelope == null || envelope.optJSONArray("result") == null) {
            return null;
        }
        return SHTApp.gson.fromJson(envelope.optJSONArray("result").toString(),
                new TypeToken<List<CommunitySearchModel>>() {}.getType());
    }

    /**
     * A group-buy deal's picture-and-text detail (Group&a=detail_content): "is_time" (Integer,
     * how it is sold), "url" (its booking page, if any) and "content" (HTML); null when it fails.
     */
    public Map getTuWenData(String group_id) {
        JSONObject result = postForObject(UrlUtil.getTuWenData(), "group_id", group_id);
        if (result == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        // Missing fields read as 0 for is_time and as "" for url and content, never as null.
        map.put("is_time", result.optInt("is_time"));
        map.put("url", result.optString("url"));
        map.put("content", result.optString("content"));
        return map;
    }

    private JSONObject postForObject(String url, String... keysAndValues) {
        JSONObject envelope = post(url, keysAndValues);
        return envelope == null ? null : envelope.optJSONObject("result");
    }

    /** Posts the common parameters and these; the envelope when errorCode is 0 and errorMsg "success". */
    private JSONObject post(String url, String... keysAndValues) {
        Map<String, String> params = ActionUtil.commonParams();
        // Keys and values alternate; a null value is skipped so that field is not sent.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                // Both key and value are URL-encoded as UTF-8, so spaces and non-ASCII text
                // survive in the form body.
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 15 seconds; reaching one throws, and the method returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // An HTTP error status makes getInputStream throw, which also ends in null.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which stops the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            connection.disconnect();
            // The whole body is decoded as UTF-8 before it is parsed.
            JSONObject envelope = new JSONObject(body.toString("UTF-8"));
            if (envelope.optInt("errorCode", -1) == 0 && "success".equals(envelope.optString("errorMsg"))) {
                return envelope;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
