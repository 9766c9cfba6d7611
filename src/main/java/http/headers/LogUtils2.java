package http.headers;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/** Checks and type tests of the gateway client's requests, converters and log formatters. */
public final class LogUtils2 {

    private static final String INDENT = "    ";

    private LogUtils2() {
    }

    /** Returns the value; throws NullPointerException with the message when it is null. */
    public static <T> T checkNotNull(@Nullable T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /** The value's text after n indent steps. */
    public static String indent(int n, Object value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(INDENT);
        }
        return sb.append(value).toString();
    }

    /** Appends the text; null is written as "null". */
    public static void append(StringBuilder sb, @Nullable String text) {
        sb.append(text);
    }

    /** Appends the text and ends the line. */
    public static void appendFormatted(StringBuilder sb, @Nullable String text) {
        sb.append(text).append('\n');
    }

    /** Primitive types and their wrappers. */
    public static boolean isPrimitiveType(Class<?> type) {
        return type.isPrimitive() || type == Boolean.class || type == Byte.class || type == Character.class
                || type == Short.class || type == Integer.class || type == Long.class || type == Float.class
                || type == Double.class;
    }

    /** Text and numbers written as they are. */
    public static boolean isPlainType(Class<?> type) {
        return CharSequence.class.isAssignableFrom(type) || Number.class.isAssignableFrom(type);
    }

    /** The types a body converts to and from as plain text: String, primitives and their wrappers. */
    public static boolean isBasicType(Class<?> type) {
        return type == String.class || (isPrimitiveType(type) && type != Void.TYPE);
    }

    /** org.json's object and array types. */
    public static boolean isJsonType(Class<?> type) {
        return JSONObject.class.isAssignableFrom(type) || JSONArray.class.isAssignableFrom(type);
    }

    /** Types the text converter writes, which the Gson converter leaves: basic types and JSON arrays. */
    public static boolean isExcludedType(Class<?> type) {
        return isBasicType(type) || JSONArray.class.isAssignableFrom(type);
    }
}
