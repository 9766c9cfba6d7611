package app.json5;

import json.ParamExtractor;

import com.google.gson.JsonObject;

/**
 * Every conversion goes through ParamExtractor.JSON, so subclasses are serialised by its field
 * rules.
 */
public abstract class JsonBean {

    public static <T> T fromJson(String json, Class<T> typeClass) {
        return ParamExtractor.JSON.i(json, typeClass);
    }

    public static <T> T fromJson(JsonObject json, Class<T> typeClass) {
        return ParamExtractor.JSON.k(json, typeClass);
    }

    public String toJson() {
        return ParamExtractor.JSON.t(this);
    }

    public JsonObject toJsonObject() {
        return ParamExtractor.JSON.A(this).f();
    }
}
