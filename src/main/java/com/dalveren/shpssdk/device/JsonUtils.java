package com.dalveren.shpssdk.device;

import com.dalveren.shpssdk.annotation.ParamKey;

import org.json.JSONObject;

import java.lang.reflect.Field;

/** Text helpers of the SDK's reports. */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** The value's text, or "" for null. */
    public static String toStringOrEmpty(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * A JSON object of the fields marked with {@link ParamKey}, each under its key; null fields are
     * left out. Returns "{}" for null.
     */
    public static String toJsonString(Object bean) {
        JSONObject json = new JSONObject();
        if (bean == null) {
            return json.toString();
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ParamKey key = field.getAnnotation(ParamKey.class);
                if (key == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    if (value != null) {
                        json.put(key.key(), value);
                    }
                } catch (Exception e) {
                    Logger2.logWarning(e);
                }
            }
        }
        return json.toString();
    }
}
