/*
 * Null-tolerant helpers over org.json: they read string and int fields, turn a flat JSON object
 * into a Map<String, String> and build JSON text from such a map. Bad input yields null, 0 or ""
 * instead of an exception.
 */
package com.vivo.unionpay.helper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * 获取json 对象的字段 getJsonString
     */
    public static String getJsonString(JSONObject obj, String key) {
        // A null object, an empty key, an absent key and a JSON null value all return null.
        if (obj == null || TextUtils.isEmpty(key) || obj.isNull(key)) {
            return null;
        }
        try {
            // getString converts non-string values to text, so a number 5 becomes "5" and a nested
            // object becomes its JSON text.
            return obj.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int getJsonInt(JSONObject obj, String key) {
        String value = getJsonString(obj, key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        int intValue = 0;
        try {
            // "12" gives 12, but "1.5" or any non-integer text throws NumberFormatException and
            // gives 0, the same as a missing key.
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // int is 0 when exception
        }
        return intValue;
    }

    /**
     * 解析string 数据到 MAP
     */
    public static Map<String, String> parseJsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            jsonObj = null;
        }
        if (jsonObj == null) {
            return null;
        }
        Iterator<String> it = jsonObj.keys();
        Map<String, String> map = new HashMap<>();
        while (it.hasNext()) {
            String key = it.next();
            String value = getJsonString(jsonObj, key);
            // JSON nulls become "" so the map never holds a null value; nested objects are stored
            // as their JSON text.
            if (value == null) {
                value = "";
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * mapToJson
     */
    public static String mapToJson(Map<String, String> param) {
        // A null or empty map returns null rather than "{}".
        if (param != null && param.size() > 0) {
            JSONObject json = new JSONObject();
            for (String key : param.keySet()) {
                // Null or empty keys are skipped, and null values are written as "".
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = param.get(key);
                try {
                    if (value == null) {
                        value = "";
                    }
                    json.put(key, value);
                } catch (JSONException e) {
                    // ignored
                }
            }
            return json.toString();
        }
        return null;
    }
}
