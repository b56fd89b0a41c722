/* Stand-in for the outside fastjson library: a JSON object as a Map, with typed getters. */
package com.alibaba.fastjson;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A Map wrapper whose typed getters convert values through JSON's cast helpers. getJSONObject and
 * getJSONArray write a converted plain Map or Iterable back under its key, so later reads return
 * that same object.
 */
public class JSONObject extends JSON implements Map<String, Object>, Serializable {

    private final Map<String, Object> map;

    public JSONObject() {
        // Keeps insertion order, while fastjson's default JSONObject uses an unordered HashMap.
        map = new LinkedHashMap<String, Object>();
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map;
    }

    public JSONObject getJSONObject(String key) {
        Object value = map.get(key);
        if (value instanceof Map && !(value instanceof JSONObject)) {
            value = toJSON(value);
            map.put(key, value);
        }
        return cast(value, JSONObject.class);
    }

    public JSONArray getJSONArray(String key) {
        Object value = map.get(key);
        if (value instanceof Iterable && !(value instanceof JSONArray)) {
            value = toJSON(value);
            map.put(key, value);
        }
        return cast(value, JSONArray.class);
    }

    public String getString(String key) {
        return castToString(map.get(key));
    }

    public Integer getInteger(String key) {
        return castToInteger(map.get(key));
    }

    public int getIntValue(String key) {
        Integer value = getInteger(key);
        return value == null ? 0 : value;
    }

    public Long getLong(String key) {
        Object value = map.get(key);
        if (value == null || "".equals(value)) {
            return null;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
    }

    public Boolean getBoolean(String key) {
        Object value = map.get(key);
        if (value == null || "".equals(value)) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String text = value.toString();
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return cast(map.get(key), clazz);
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
        return map.equals(o instanceof JSONObject ? ((JSONObject) o).map : o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
