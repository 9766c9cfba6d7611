/*
 * Adds device meta fields to outgoing request bodies in place, and passes responses through
 * unchanged. processRequest parses the payload with the shared Gson instance. When the payload is
 * a JSON object that already has an object-valued meta, it fills in only the device fields that
 * meta lacks and reserializes the object. Any other payload goes through encodeBody, which wraps
 * it as meta plus data. An exception at any step is logged, and the request keeps its original
 * body.
 */
package gateway.body;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonWriter;
import com.dalveren.shopeetracker.utils.GsonUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;

import app.gateway.GatewayConfig;

import network.model.ContentBody;
import network.model.Request2;
import network.model.Response2;
import network.model.ResponseBody2;

import okio.Buffer;

import logging.Logger2;
import http.headers.StringUtils;

/**
 * RN Gateway body processing strategy.
 * <p>
 * Request format: { "meta": {...}, "data": {...} }  -- merges device info into meta directly
 */
public class RnBodyProcessor implements BodyProcessor {
    public final Gson gson = GsonUtils.getGson();

    @Override
    public void processRequest(@NonNull Request2 request, @NonNull ContentBody contentBody) throws IOException {
        GatewayConfig gatewayConfig = request.getSerializer();
        byte[] dataBytes = contentBody.getData();
        // A request with no payload bytes is left unchanged.
        if (dataBytes == null) {
            return;
        }
        try {
            // The bytes are decoded with the platform default charset. A parse failure turns into
            // null, so malformed JSON takes the wrapping path below instead of failing.
            String json = new String(dataBytes);
            JsonElement parsed;
            try {
                parsed = gson.fromJson(json, JsonElement.class);
            } catch (JsonParseException e) {
                parsed = null;
            }
            // Only a JSON object whose meta is itself an object takes the merge path. For example,
            // empty bytes parse to null, fall through to encodeBody, and are sent with data as {}.
            JsonObject originalJson = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            JsonElement metaElement = originalJson != null ? originalJson.get("meta") : null;
            JsonObject meta = metaElement != null && metaElement.isJsonObject() ? metaElement.getAsJsonObject() : null;
            Map<String, Object> deviceInfo = DeviceInfoMapper.buildParams(gatewayConfig);
            ContentBody newBody;
            if (meta != null) {
                // 将设备信息合并到 body 的 meta 字段中，已有的键不覆盖
                for (Map.Entry<String, Object> entry : deviceInfo.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Keys already in the body's meta win. For example, a meta of {"os":9} keeps 9
                    // and only gains the device fields it did not have.
                    if (!meta.has(key)) {
                        if (value instanceof Number) {
                            meta.addProperty(key, (Number) value);
                        } else if (value instanceof Boolean) {
                            meta.addProperty(key, (Boolean) value);
                        } else {
                            meta.addProperty(key, String.valueOf(value));
                        }
                    }
                }
                // Removing and re-adding the same meta object moves it to the end of the object's
                // key order.
                originalJson.remove("meta");
                originalJson.add("meta", meta);
                String newPostBody = gson.toJson(originalJson);
                // The merge path keeps the original content type and transparent flag, and encodes
                // the new JSON text with the default charset.
                newBody = new ContentBody(newPostBody.getBytes(), contentBody.getContentType(), contentBody.isTransparent());
            } else {
                // 如果解析后没有 meta 字段，回退到默认包装方式
                newBody = encodeBody(deviceInfo, contentBody.getData(), contentBody.isTransparent());
            }
            request.setBody(newBody);
        } catch (Exception e) {
            Logger2.warn("RnBodyProcessor", "RnBodyProcessor processRequestBody error");
            Logger2.logException("RnBodyProcessor", e);
        }
    }

    @Override
    public void processResponse(@NonNull Response2 response, @NonNull ResponseBody2 rawBody) {
    }

    /**
     * RN 模式下的请求包装（meta + data）
     */
    public final ContentBody encodeBody(
            @NonNull Map<String, Object> deviceInfo,
            @NonNull byte[] dataBytes,
            boolean transparentFlag
    ) throws IOException {
        Buffer buffer = new Buffer();
        JsonWriter writer = null;
        try {
            // Closing the writer in the finally block flushes the OutputStreamWriter into the
            // buffer; the buffer is read only after that, at return.
            writer = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), CharsetConstants.utf8));
            writer.beginObject();
            writer.name("meta");
            writer.beginObject();
            if (!deviceInfo.isEmpty()) {
                for (Map.Entry<String, Object> entry : deviceInfo.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Entries with an empty key or a null value are skipped. Numbers and booleans
                    // stay typed in JSON; other values become strings.
                    if (StringUtils.isEmpty(key) || value == null) {
                        continue;
                    }
                    if (value instanceof Number) {
                        writer.name(key).value((Number) value);
                    } else if (value instanceof Boolean) {
                        writer.name(key).value((Boolean) value);
                    } else {
                        writer.name(key).value(String.valueOf(value));
                    }
                }
            }
            writer.endObject(); // 闭合 meta
            writer.name("data");
            if (transparentFlag) {
                // In transparent mode the payload is sent as a Base64 string with no line breaks.
                // Otherwise non-empty bytes are spliced in as raw JSON and empty bytes become {}.
                writer.value(new String(Base64.encode(dataBytes, Base64.NO_WRAP), "utf-8"));
            } else if (dataBytes.length > 0) {
                writer.jsonValue(new String(dataBytes, "utf-8"));
            } else {
                writer.beginObject(); // 空 data 输出 {} 而非 null
                writer.endObject();
            }
            writer.endObject(); // 闭合总 JSON
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        // The wrapped body is always labelled as UTF-8 JSON, whatever content type it had before.
        return new ContentBody(buffer.readByteArray(), "application/json; charset=UTF-8");
    }
}
