package com.library.common.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers for request bodies and order replies.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String createJsonStr(Object object) {
        // By default Gson leaves out null fields, so they are absent from the JSON text.
        return GSON.toJson(object);
    }

    /**
     * The top-level members of a JSON object, each value as its text.
     */
    public static Map<String, String> convertMap(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects, arrays and numbers all become text, so the value types are lost.
            map.put(key, object.optString(key));
        }
        return map;
    }
}
