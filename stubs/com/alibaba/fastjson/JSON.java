/*
 * Stand-in for the outside fastjson library: the members that this project calls,
 * handing on to Jackson. Objects parse into JSONObject / JSONArray; a bean goes through
 * its public fields and its getters and setters.
 */
package com.alibaba.fastjson;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Hands JSON parsing and writing to one shared Jackson mapper, and turns Jackson trees into
 * JSONObject and JSONArray through toJava. Unlike fastjson, bean properties match keys only by
 * their exact names. Whole numbers beyond long range, and decimals, keep only what a long or a
 * double can hold.
 */
public abstract class JSON {

    static final ObjectMapper MAPPER = createMapper();

    private static ObjectMapper createMapper() {
        SimpleModule module = new SimpleModule();
        module.addDeserializer(JSONObject.class, new JsonDeserializer<JSONObject>() {
            @Override
            public JSONObject deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                Object value = toJava(p.readValueAsTree());
                return value instanceof JSONObject ? (JSONObject) value : null;
            }
        });
        module.addDeserializer(JSONArray.class, new JsonDeserializer<JSONArray>() {
            @Override
            public JSONArray deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                Object value = toJava(p.readValueAsTree());
                return value instanceof JSONArray ? (JSONArray) value : null;
            }
        });
        // fastjson's loose key matching, which ignores case, '_' and '-', has no counterpart here.
        ObjectMapper mapper = JsonMapper.builder()
                .configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, false)
                .configure(MapperFeature.USE_GETTERS_AS_SETTERS, false)
                .build();
        mapper.registerModule(module);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.PUBLIC_ONLY);
        return mapper;
    }

    /** Parses a JSON text into JSONObject, JSONArray or a plain value. */
    public static Object parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return toJSON(MAPPER.readTree(text));
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("not a JSON object: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return MAPPER.readValue(text, clazz);
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static String toJSONString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    /** Turns a Jackson tree, a Map or a List into JSONObject / JSONArray values. */
    static Object toJSON(Object value) {
        if (value instanceof JsonNode) {
            return toJava((JsonNode) value);
        }
        if (value instanceof Map && !(value instanceof JSONObject)) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJSON(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Iterable && !(value instanceof JSONArray)) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                array.add(toJSON(item));
            }
            return array;
        }
        return value;
    }

    private static Object toJava(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        if (node.isObject()) {
            JSONObject object = new JSONObject();
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                object.put(field.getKey(), toJava(field.getValue()));
            }
            return object;
        }
        if (node.isArray()) {
            JSONArray array = new JSONArray();
            for (JsonNode item : node) {
                array.add(toJava(item));
            }
            return array;
        }
        if (node.isBoolean()) {
            return node.booleanValue();
        }
        if (node.isInt()) {
            return node.intValue();
        }
        // A BigInteger node is cut down to a long here, while fastjson keeps a BigInteger.
        if (node.isLong() || node.isBigInteger()) {
            return node.longValue();
        }
        // Jackson has already read decimals as doubles, so any digits past double precision are
        // lost; fastjson keeps the exact BigDecimal.
        if (node.isNumber()) {
            return node.decimalValue();
        }
        return node.asText();
    }

    /** A value as text: JSON values as their JSON, others by toString. */
    static String castToString(Object value) {
        return value == null ? null : value instanceof JSON ? ((JSON) value).toJSONString() : value.toString();
    }

    /** A number or numeric text as an Integer; null and "" give null. */
    static Integer castToInteger(Object value) {
        if (value == null || "".equals(value)) {
            return null;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
    }

    /** Converts a value to the given class, as a getter of JSONObject / JSONArray does. */
    static <T> T cast(Object value, Class<T> clazz) {
        if (value == null || clazz.isInstance(value)) {
            return clazz.cast(value);
        }
        if (value instanceof String) {
            return parseObject((String) value, clazz);
        }
        return MAPPER.convertValue(value, clazz);
    }

    @Override
    public String toString() {
        return toJSONString(this);
    }

    public String toJSONString() {
        return toJSONString(this);
    }
}
