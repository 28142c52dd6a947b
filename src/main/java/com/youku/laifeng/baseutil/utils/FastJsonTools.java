/*
 * Converts between objects and JSON text with fastjson. Parse failures are logged through MyLog,
 * which writes only in debug builds. Single objects then map to null, and lists map to an empty
 * ArrayList.
 */
package com.youku.laifeng.baseutil.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to model and back through fastjson; bad input gives null (lists: an empty list).
 */
public class FastJsonTools {

    private static final String TAG = "FastJsonTools";

    public static String serialize(Object object) {
        if (object == null) {
            return null;
        }
        return JSON.toJSONString(object);
    }

    public static <T> T deserialize(String json, Class<T> clazz) {
        // Empty text is rejected before parsing, so it yields null without a log line.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            // The exception is swallowed, so callers cannot tell malformed JSON from the
            // empty-input case.
            MyLog.e(TAG, "deserialize " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> List<T> deserializeList(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return new ArrayList<T>();
        }
        try {
            // Callers may cast the result to ArrayList.
            List<T> list = JSON.parseArray(json, clazz);
            // Both branches hand back a new ArrayList, so the result is never null and is always
            // mutable.
            return list != null ? new ArrayList<T>(list) : new ArrayList<T>();
        } catch (Exception e) {
            MyLog.e(TAG, "deserializeList " + clazz.getSimpleName() + " failed: " + e.getMessage());
            return new ArrayList<T>();
        }
    }
}
