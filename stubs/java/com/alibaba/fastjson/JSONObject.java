// Stand-in for fastjson (com.alibaba.fastjson): JSONObject, an ordered map of JSON values with typed getters.
package com.alibaba.fastjson;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object> {
    /**
     * This is always a LinkedHashMap, so keys keep insertion order, whereas fastjson's no-argument
     * JSONObject uses a HashMap unless it is built as ordered.
     */
    private final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    /**
     * This copies the entries, unlike fastjson, whose JSONObject keeps the given map itself as its
     * backing store.
     */
    public JSONObject(Map<String, Object> values) {
        map.putAll(values);
    }

    public String getString(String key) {
        return castToString(map.get(key));
    }

    public Integer getInteger(String key) {
        return castToInt(map.get(key));
    }

    public int getIntValue(String key) {
        Integer v = castToInt(map.get(key));
        return v == null ? 0 : v;
    }

    public Long getLong(String key) {
        return castToLong(map.get(key));
    }

    public Boolean getBoolean(String key) {
        return castToBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean v = castToBoolean(map.get(key));
        return v != null && v;
    }

    @SuppressWarnings("unchecked")
    public JSONObject getJSONObject(String key) {
        Object v = map.get(key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof Map) {
            return new JSONObject((Map<String, Object>) v);
        }
        if (v instanceof String) {
            return parseObject((String) v);
        }
        return (JSONObject) toJSON(v);
    }

    public JSONArray getJSONArray(String key) {
        Object v = map.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String) {
            return parseArray((String) v);
        }
        return (JSONArray) toJSON(v);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JSONObject ? map.equals(((JSONObject) o).map) : map.equals(o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
