/*
 * Gson deserializer that turns a JSON object into a flat map of plain Java values, keeping only
 * top-level booleans, numbers and strings. Nested objects, arrays and JSON nulls are skipped. Any
 * failure is logged, and the map collected so far is returned instead of an exception being
 * thrown.
 */
package com.dalveren.sz.endpoint.endpointservice.utils;

import androidx.annotation.RestrictTo;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import dormeria.log.MmsLogger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MapDeserializerAdapter implements JsonDeserializer<Map<String, Object>> {

    @Override
    public Map<String, Object> deserialize(JsonElement jsonTree, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // LinkedTreeMap keeps keys in the order they appear in the JSON.
        Map<String, Object> map = new LinkedTreeMap<>();

        try {
            // Input that is not an object throws here and is caught below, giving an empty map.
            JsonObject jsonObject = jsonTree.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> jsonObjectSet = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : jsonObjectSet) {
                String key = entry.getKey();
                JsonElement value = entry.getValue();

                if (value.isJsonPrimitive()) {
                    JsonPrimitive primitive = value.getAsJsonPrimitive();
                    if (primitive.isBoolean()) {
                        map.put(key, primitive.getAsBoolean());
                    } else if (primitive.isNumber()) {
                        // In Gson, numbers parsed from JSON text are usually LazilyParsedNumber,
                        // so the boxed-type branches mainly serve trees built in code.
                        Number number = primitive.getAsNumber();
                        // Other Number types, such as BigDecimal, match no branch and are left out
                        // of the map.
                        if (number instanceof Integer) {
                            map.put(key, ((Integer)number).intValue());
                        } else if (number instanceof Long) {
                            map.put(key, ((Long) number).longValue());
                        } else if (number instanceof Double) {
                            map.put(key, ((Double) number).doubleValue());
                        } else if (number instanceof Float) {
                            map.put(key, ((Float) number).floatValue());
                        } else if (number instanceof LazilyParsedNumber) {
                            // Prefer long, fall back to double for non-integral values
                            try {
                                // An integral literal such as 42 becomes a Long 42. A value such
                                // as 3.5 or 1e3 fails Long.parseLong and falls through to double,
                                // giving 3.5 and 1000.0; an integer too large for a long also ends
                                // up as a double.
                                long l = Long.parseLong(number.toString());
                                map.put(key, l);
                            } catch (NumberFormatException e) {
                                try {
                                    double d = ((LazilyParsedNumber) number).doubleValue();
                                    map.put(key, d);
                                } catch (Exception exp) {
                                }
                            }
                        }
                    } else if (primitive.isString()) {
                        // Strings are stored as they are, so a quoted number such as "5" stays a
                        // String.
                        map.put(key, primitive.getAsString());
                    }

                }
            }
        } catch (Throwable e){
            MmsLogger.logException(e, "deserialize");
        }
        return map;
    }
}
