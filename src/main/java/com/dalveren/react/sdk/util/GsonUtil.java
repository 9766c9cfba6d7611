/*
 * JSON helpers around a shared Gson and JsonParser: deserialization and object parsing return null
 * and log through RNLog on any failure, and parseParamMap turns a loosely typed map into a
 * JsonObject.
 */
package com.dalveren.react.sdk.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dalveren.react.sdk.log.RNLog;

import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GsonUtil {

  private static final String TAG = "GsonUtil";

  public static final String EMPTY_JSON_OBJECT = "{}";
  public static final String EMPTY_JSON_ARRAY = "[]";

  public static final Gson GSON = new Gson();
  public static final JsonParser GSON_PARSER = new JsonParser();

  @Nullable
  public static <T> T fromJson(@NonNull String json, @NonNull Class<T> clazz) {
    T t;
    try {
      // Any Throwable, such as a syntax error from malformed input, is logged and turned into a
      // null result.
      t = GSON.fromJson(json, clazz);
    } catch (Throwable ex) {
      t = null;
      RNLog.e(TAG, "fromJson error", ex);
    }
    return t;
  }

  @Nullable
  public static JsonObject parse(String jsonString) {
    if (jsonString == null) {
      return null;
    }

    JsonObject object;
    try {
      // Valid JSON that is not an object, e.g. "[1,2]", makes getAsJsonObject throw, which also
      // yields null.
      object = GSON_PARSER.parse(jsonString).getAsJsonObject();
    } catch (Throwable ex) {
      object = null;
      RNLog.e(TAG, "parse error", ex);
    }
    return object;
  }

  public static JsonObject parseParamMap(Map<String, ?> map) {
    if (map == null) {
      return null;
    }

    // Created lazily, so a map whose entries are all skipped returns null rather than an empty
    // object: {"a": null} gives null, while {"a": 1, "": 2} gives {"a":1}.
    JsonObject result = null;
    for (Map.Entry<String, ?> entry : map.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();

      // Entries with a null or empty key, or a null value, are dropped.
      if (TextUtils.isEmpty(key) || value == null) {
        continue;
      }

      if (result == null) {
        result = new JsonObject();
      }

      if (value instanceof Number) {
        result.addProperty(key, (Number) value);
      } else if (value instanceof Boolean) {
        result.addProperty(key, (Boolean) value);
      } else if (value instanceof Character) {
        result.addProperty(key, (Character) value);
      } else if (value instanceof String) {
        result.addProperty(key, (String) value);
      } else if (value instanceof JsonElement) {
        // JsonElement values are nested as they are rather than turned into strings.
        result.add(key, (JsonElement) value);
      } else {
        // Note: unexpected inputs will be converted into string
        result.addProperty(key, value.toString());
      }
    }

    return result;
  }
}
