package app.json5;

import json.ParamExtractor;

import k9.j_2;

/**
 * Every conversion goes through ParamExtractor.JSON, so subclasses are serialised by its field
 * rules.
 */
public abstract class JsonBean {

    public static <T> T fromJson(String json, Class<T> typeClass) {
        return ParamExtractor.JSON.i(json, typeClass);
    }

    public static <T> T fromJson(j_2 json, Class<T> typeClass) {
        return ParamExtractor.JSON.k(json, typeClass);
    }

    public String toJson() {
        return ParamExtractor.JSON.t(this);
    }

    public j_2 toJsonObject() {
        return ParamExtractor.JSON.A(this).f();
    }
}
