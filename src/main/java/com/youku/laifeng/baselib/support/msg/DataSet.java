package com.youku.laifeng.baselib.support.msg;

import java.util.HashMap;
import java.util.Map;

/**
 * The key/value payload of one MessageSender message.
 */
public class DataSet {
    private final Map<String, Object> mValues = new HashMap<>();

    public void put(String key, Object value) {
        mValues.put(key, value);
    }

    public Object get(String key) {
        return mValues.get(key);
    }

    public <T> T get(Class<T> clazz, String key) {
        return clazz.cast(mValues.get(key));
    }

    public boolean getBoolean(String key) {
        Object v = mValues.get(key);
        return v instanceof Boolean ? (Boolean) v : v != null && Boolean.parseBoolean(v.toString());
    }

    public int getInt(String key) {
        Object v = mValues.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        return v == null ? 0 : Integer.parseInt(v.toString());
    }
}
