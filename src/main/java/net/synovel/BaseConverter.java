/*
 * Turns a response body string into the declared response type along one of four paths: basic
 * types through parseValue, JSONObject, JSONArray, or a Gson TypeAdapter for everything else. The
 * adapter is resolved once in the constructor, and only when needsGsonAdapter says the type takes
 * the Gson path. The branch order in convertResponse matches that test, so a null adapter is
 * reached only when the body itself is null. Subclasses supply convertRequest, and readRequestBody
 * copies an OkHttp RequestBody into a ContentBody.
 */
package net.synovel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;

import converter.Converter;
import http.headers.LogUtils2;
import logging.Logger2;
import http.headers.StringUtils;
import network.model.ContentBody;
import network.model.ResponseBody2;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc   : 抽象的转化器
 */
public abstract class BaseConverter<T, R> implements Converter<T, R> {

    final Gson gson;
    final Class<R> responseType;
    /**
     * Null when responseType is a basic type, JSONObject or JSONArray, since those types return in
     * convertResponse before the Gson branch.
     */
    final TypeAdapter<R> adapter;

    public BaseConverter(@NonNull Gson gson, @NonNull Class<R> responseType) {
        this.gson = gson;
        this.responseType = responseType;
        // Resolved once here so that every response read by this converter reuses the same
        // adapter.
        this.adapter = needsGsonAdapter(responseType)
                ? this.gson.getAdapter(com.google.gson.reflect.TypeToken.get(responseType))
                : null;
    }


    @Override
    public R convertResponse(@NonNull ResponseBody2 body) throws IOException {

        // The whole body is read into one string up front, and every branch below works on that
        // same string.
        String rawValue = body.string();
        if (LogUtils2.isBasicType(responseType)) {
            return (R) parseValue(rawValue, responseType);
        }
        if (responseType == JSONObject.class) {
            return (R) parseObject(rawValue);
        }
        if (responseType == JSONArray.class) {
            return (R) parseArray(rawValue);
        }

        // A null body gives null for Gson-read types, unlike the basic types, which fall back to
        // defaults such as 0 or "".
        if (rawValue == null || adapter == null) {
            return null;
        } else {
            StringReader jsonReader = new StringReader(rawValue);
            try {
                com.google.gson.stream.JsonReader jsonParser = gson.newJsonReader(jsonReader);
                R result = adapter.read(jsonParser);
                // Rejects trailing content after the first value: for "{}{}" the adapter reads one
                // object, peek then sees BEGIN_OBJECT, and a JsonIOException is thrown.
                if (jsonParser.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
                return result;
            } finally {
                // Runs even when the read or the trailing-content check throws.
                jsonReader.close();
            }
        }
    }

    /**
     * Requires a content type and throws IllegalArgumentException without one. The whole body is
     * written into an in-memory okio Buffer and returned as bytes together with the media type
     * string.
     */
    public ContentBody readRequestBody(@NonNull RequestBody requestBody) throws IOException {
        MediaType mediaType = requestBody.contentType();
        if(mediaType == null)
            throw new IllegalArgumentException("null content type for requestBody");
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        byte[] content = buffer.readByteArray();
        return new ContentBody(content, mediaType.toString());
    }


    /**
     * A null value maps to the type's default: "" for String, false for Boolean, and zero for the
     * numeric types. Numeric parse failures are logged and also give zero, so "abc" read as
     * Integer returns 0 instead of throwing. Character is the only type that throws. Any type not
     * listed returns null.
     */
    @Nullable
    private Object parseValue(@Nullable final String value, @NonNull final Class<?> type) throws IOException {
        if (type == String.class) {
            return value != null ? value : "";
        } else if (type == Boolean.class || type == Boolean.TYPE) {
            // Boolean.parseBoolean accepts "true" in any case and yields false for every other
            // text, so this branch never throws.
            return (value != null) && Boolean.parseBoolean(value);
        } else if (type == Byte.class || type == Byte.TYPE) {
            try {
                return value != null ? Byte.parseByte(value) : (byte) 0;
            } catch (Exception e) {
                Logger2.error("CommonResponseProcessor", e);
                return (byte) 0;
            }
        } else if (type == Character.class || type == Character.TYPE) {
            String text = value != null ? value : "";
            if (text.length() == 1) {
                return text.charAt(0);
            }
            // The body must be exactly one character, so both "" and "ab" end in an IOException.
            throw new IOException("Expected body of length 1 for Character conversion but was " + text.length());
        } else if (type == Double.class || type == Double.TYPE) {
            try {
                return value != null ? Double.parseDouble(value) : 0.0;
            } catch (Exception e) {
                Logger2.error("CommonResponseProcessor", e);
                return 0.0;
            }
        } else if (type == Float.class || type == Float.TYPE) {
            try {
                return value != null ? Float.parseFloat(value) : 0.0F;
            } catch (Exception e) {
                Logger2.error("CommonResponseProcessor", e);
                return 0.0F;
            }
        } else if (type == Integer.class || type == Integer.TYPE) {
            try {
                return value != null ? Integer.parseInt(value) : 0;
            } catch (Exception e) {
                Logger2.error("CommonResponseProcessor", e);
                return 0;
            }
        } else if (type == Long.class || type == Long.TYPE) {
            try {
                return value != null ? Long.parseLong(value) : 0L;
            } catch (Exception e) {
                Logger2.error("CommonResponseProcessor", e);
                return 0L;
            }
        } else if (type == Short.class || type == Short.TYPE) {
            try {
                return value != null ? Short.parseShort(value) : (short) 0;
            } catch (Exception e) {
                Logger2.error("CommonResponseProcessor", e);
                return (short) 0;
            }
        }
        return null;
    }

    /**
     * Never returns null: an empty, null or malformed body yields an empty JSONArray, and parse
     * errors are only logged.
     */
    private JSONArray parseArray(@Nullable final String value) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (!StringUtils.isEmpty(value)) {
                jsonArray = new JSONArray(value);
            }
        } catch (Exception e) {
            Logger2.error("CommonResponseProcessor", e);
        }
        return jsonArray;
    }

    /**
     * Never returns null: an empty, null or malformed body yields an empty JSONObject, and parse
     * errors are only logged.
     */
    private JSONObject parseObject(@Nullable final String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!StringUtils.isEmpty(value)) {
                jsonObject = new JSONObject(value);
            }
        } catch (Exception e) {
            Logger2.error("CommonResponseProcessor", e);
        }
        return jsonObject;
    }

    /**
     * Kept in step with the branch order in convertResponse, so that the adapter is built exactly
     * for the types that reach the Gson path.
     */
    private boolean needsGsonAdapter(@NonNull final Class<?> type) {
        return !LogUtils2.isBasicType(type)
                && (type != JSONObject.class && type != JSONArray.class);
    }

}
