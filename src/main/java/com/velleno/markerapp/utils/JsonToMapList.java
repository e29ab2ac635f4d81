/*
 * getMap and getList parse the text with org.json and pass each object to toMap, which copies its
 * keys into an ordered map. Both return null for null input, for text that is not the expected
 * JSON shape and for parse errors, so callers only need to check for null.
 */
package com.velleno.markerapp.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 文本转 Map / List。值保留 JSON 的类型，嵌套的对象和数组保留为 JSONObject / JSONArray，
 * 其 toString() 仍是 JSON 文本
 */
public class JsonToMapList {

    /**
     * @return 不是 JSON 对象时返回 null
     */
    public static Map<String, Object> getMap(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        try {
            return toMap(new JSONObject(jsonStr));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return 不是 JSON 对象数组时返回 null；数组中的 null 对应列表中的 null
     */
    public static List<Map<String, Object>> getList(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(jsonStr);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                // A JSON null element becomes a null entry. A number or string element, such as
                // the 1 in [{},1], makes the whole result null.
                if (item == JSONObject.NULL) {
                    list.add(null);
                } else if (item instanceof JSONObject) {
                    list.add(toMap((JSONObject) item));
                } else {
                    return null;
                }
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are stored as parsed, so a JSON null stays JSONObject.NULL, which
            // CommonUtils.isNullOrEmpty reports as empty.
            map.put(key, object.get(key));
        }
        return map;
    }
}
