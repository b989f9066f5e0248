/*
 * Stand-in for the outside JSON helper library: reads one key of a JSONObject, giving a default
 * when the object or the key is missing. Only the members that the SDK calls.
 */
package com.vivo.ic.jsonparser;

import org.json.JSONObject;

public class JsonParserUtil {

    public static int getInt(String key, JSONObject obj, int defValue) {
        return obj == null ? defValue : obj.optInt(key, defValue);
    }

    public static int getInt(String key, JSONObject obj) {
        return getInt(key, obj, 0);
    }

    public static long getLong(String key, JSONObject obj) {
        return obj == null ? 0 : obj.optLong(key, 0);
    }

    public static String getString(String key, JSONObject obj) {
        return obj == null || obj.isNull(key) ? null : obj.optString(key);
    }

    public static JSONObject getObject(String key, JSONObject obj) {
        return obj == null ? null : obj.optJSONObject(key);
    }
}
