package com.braverio.wjyunchu.util;

import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.model.LockModel;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Turns server replies into models. */
public class ParserUtil {

    /** The locks of a door_list reply; an empty list when it holds none or does not parse. */
    public static List<LockModel> getLockList(String json) {
        try {
            JSONArray result = new JSONObject(json).optJSONArray("result");
            if (result != null) {
                return SHTApp.gson.fromJson(result.toString(), new TypeToken<List<LockModel>>() {}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
