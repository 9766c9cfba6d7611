package app.json5;

import json.ParamExtractor;

import com.google.gson.JsonObject;

/**
 * Every conversion goes through ParamExtractor.JSON, so subclasses are serialised by its field
 * rules.
 */
public abstract class JsonBean {

    public static <T> T fromJson(String json, Class<T> typeClass) {
        return ParamExtractor.JSON.fromJson(json, typeClass);
    }

    public static <T> T fromJson(JsonObject json, Class<T> typeClass) {
        return ParamExtractor.JSON.fromJson(json, typeClass);
    }

    public String toJson() {
        return ParamExtractor.JSON.toJson(this);
    }

    public JsonObject toJsonObject() {
        return ParamExtractor.JSON.toJsonTree(this).getAsJsonObject();
    }
}
