// Stand-in for React Native's Arguments (its WritableNativeMap/Array are native code that can't load on the JVM):
// the same factory calls, answered with the library's plain-Java JavaOnlyMap/JavaOnlyArray.
package com.facebook.react.bridge;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    public static WritableArray fromArray(Object array) {
        WritableArray result = createArray();
        for (int i = 0; array != null && i < Array.getLength(array); i++) {
            pushValue(result, Array.get(array, i));
        }
        return result;
    }

    public static WritableArray fromList(List list) {
        WritableArray result = createArray();
        if (list != null) {
            for (Object value : list) {
                pushValue(result, value);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        WritableMap result = createMap();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                String key = entry.getKey();
                if (value == null) result.putNull(key);
                else if (value instanceof Boolean) result.putBoolean(key, (Boolean) value);
                else if (value instanceof Number) result.putDouble(key, ((Number) value).doubleValue());
                else if (value instanceof String) result.putString(key, (String) value);
                else if (value instanceof Map) result.putMap(key, makeNativeMap((Map<String, Object>) value));
                else if (value instanceof List) result.putArray(key, fromList((List) value));
                else if (value.getClass().isArray()) result.putArray(key, fromArray(value));
                else result.putString(key, value.toString());
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static void pushValue(WritableArray array, Object value) {
        if (value == null) array.pushNull();
        else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
        else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
        else if (value instanceof String) array.pushString((String) value);
        else if (value instanceof Map) array.pushMap(makeNativeMap((Map<String, Object>) value));
        else if (value instanceof List) array.pushArray(fromList((List) value));
        else if (value.getClass().isArray()) array.pushArray(fromArray(value));
        else array.pushString(value.toString());
    }
}
