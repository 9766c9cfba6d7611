package app.json5;

import app.json3.JsonUtils;

import com.google.gson.JsonObject;

/**
 * Every conversion goes through JsonUtils.gson, so subclasses are serialised by its field
 * rules.
 */
public abstract class JsonBean {

    public static <T> T fromJson(String json, Class<T> typeClass) {
        return JsonUtils.gson.fromJson(json, typeClass);
    }

    public static <T> T fromJson(JsonObject json, Class<T> typeClass) {
        return JsonUtils.gson.fromJson(json, typeClass);
    }

    public String toJson() {
        return JsonUtils.gson.toJson(this);
    }

    public JsonObject toJsonObject() {
        return JsonUtils.gson.toJsonTree(this).getAsJsonObject();
    }
}
