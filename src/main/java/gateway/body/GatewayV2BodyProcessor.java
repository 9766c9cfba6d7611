/*
 * Wraps each outgoing request body in a JSON envelope of device meta fields plus the original
 * payload, and unpacks gateway JSON responses into a code, a message and a data body.
 * processRequest takes the config from the request, builds the meta fields with DeviceInfoMapper,
 * and swaps in the body returned by encodeBody. processResponse reads the whole body text, parses
 * code, msg and data, and on success passes only the data object on as the decoder body. Any
 * parsing failure leaves no decoder and an error code. One shared Gson instance supplies the JSON
 * writer.
 */
package gateway.body;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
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

import org.json.JSONObject;

import http.headers.LogUtils2;
import logging.Logger2;
import http.headers.StringUtils;

/**
 * Gateway v2 body processing strategy.
 * <p>
 * Request format: { "meta": {...}, "data": "base64..." | {...} }
 * Response format: { "code": N, "msg": "...", "data": {...} }
 */
public class GatewayV2BodyProcessor implements BodyProcessor {

    public final Gson gson = GsonUtils.getGson();

    @Override
    public void processRequest(@NonNull Request2 request, @NonNull ContentBody body) throws IOException {
        GatewayConfig config = request.getSerializer();
        byte[] data = body.getData();
        String contentType = body.getContentType();
        // With no payload bytes or no content type, the request keeps its original body and no
        // meta fields are added.
        if (data == null || StringUtils.isEmpty(contentType)) {
            return;
        }

        Map<String, Object> deviceInfo = DeviceInfoMapper.buildParams(config);
        ContentBody newBody = encodeBody(deviceInfo, data, body.isTransparent());
        request.setBody(newBody);
    }

    @Override
    public void processResponse(@NonNull Response2 response, @NonNull ResponseBody2 rawBody) {
        // Responses without HTTP success are left untouched here.
        if (!response.isHttpSuccess()) {
            return;
        }
        try {
            String bodyString = rawBody.getString();
            if (StringUtils.isEmpty(bodyString)) {
                response.setRawBody("the string content of response body is empty");
                response.setDecoder(null);
                // If a result code is already present it is kept; otherwise the response is marked
                // with -3.
                if (response.hasResultCode()) {
                    response.setCode(response.getCode());
                } else {
                    response.setCode(-3);
                }
                return;
            }

            logResponseBody(bodyString);

            JSONObject jsonObject = new JSONObject(bodyString);
            // A missing code reads as 0, which the steps below treat as success.
            int code = jsonObject.optInt("code", 0);
            String msg = jsonObject.optString("msg");
            // "data" 可能是 JSON null。optJSONObject 对 JSONObject.NULL 或非 JSONObject 均返回 null。
            JSONObject dataObject = jsonObject.optJSONObject("data");
            String dataStr = jsonObject.optString("data");
            response.setCode(code);
            response.setRawBody(msg); // 网关协议的 raw_body 存入的直接是 msg 字段
            // On success the error message is empty. On any nonzero code it is the text of the
            // data field, while msg always goes into the raw body.
            response.setErrorMessage(code == 0 ? "" : dataStr);

            ResponseBody2 dataBody = null;
            if (code == 0) {
                dataBody = new ResponseBody2(null, rawBody.getContentType(), rawBody.getContentLength());
                // For {"code":0,"msg":"ok","data":{"id":1}}, the result is code 0, raw body "ok"
                // and decoder text {"id":1}. If data is an array, a string or absent, dataObject
                // is null and the decoder text is empty.
                dataBody.setString(dataObject == null ? "" : dataStr);
            }
            response.setDecoder(dataBody);

        } catch (Exception e) {
            Logger2.error("GatewayV2BodyProcessor", e);
            response.setRawBody(e.getMessage());
            response.setDecoder(null);
            if (response.hasResultCode()) {
                response.setCode(response.getCode());
            } else {
                response.setCode(-3);
            }
        }
    }

    public final void logResponseBody(@NonNull String bodyString) {
        StringBuilder logBuilder = new StringBuilder();
        LogUtils2.append(logBuilder, bodyString);
        Logger2.debug("server_rsp_body", logBuilder.append("\n").toString());
    }

    /**
     * Encodes the request into the gateway v2 format: { "meta": {...}, "data": ... }
     */
    public final ContentBody encodeBody(
            @NonNull Map<String, Object> deviceInfo,
            @NonNull byte[] dataBytes,
            boolean transparentFlag
    ) throws IOException {
        Buffer buffer = new Buffer();
        JsonWriter writer = null;
        try {
            // The OutputStreamWriter buffers its output, so the writer must be closed in the
            // finally block before the buffer is read at return. Otherwise the tail of the JSON
            // could be missing.
            writer = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), CharsetConstants.utf8));
            writer.beginObject();
            writer.name("meta");
            writer.beginObject();
            if (!deviceInfo.isEmpty()) {
                for (Map.Entry<String, Object> entry : deviceInfo.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Entries with an empty key or a null value are left out of meta. Numbers and
                    // booleans keep their JSON types; everything else is written through
                    // String.valueOf.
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
                // In transparent mode the whole payload becomes one Base64 string with no line
                // breaks, so any bytes can be sent.
                writer.value(new String(Base64.encode(dataBytes, Base64.NO_WRAP), "utf-8"));
            } else if (dataBytes.length > 0) {
                // Otherwise the payload text is spliced in as raw JSON without being checked, so
                // it must already be valid JSON.
                writer.jsonValue(new String(dataBytes, "utf-8"));
            } else {
                // An empty payload is written as an empty object.
                writer.beginObject(); // 空 data 输出 {} 而非 null
                writer.endObject();
            }
            writer.endObject(); // 闭合总 JSON
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        // The returned body is always labelled as UTF-8 JSON, whatever content type the original
        // body had.
        return new ContentBody(buffer.readByteArray(), "application/json; charset=UTF-8");
    }
}
