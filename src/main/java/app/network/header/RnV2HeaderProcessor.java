/*
 * Writes the X- gateway headers straight into the request's own header map and returns an
 * always-empty map. The timestamp and client id go through setHeaderIfAbsent, the token through
 * setHeader, and a fixed marker header is put unconditionally. Responses yield the X-Resp-Code
 * business code and X-Timestamp-Ms server time, with parse failures logged and read as 0. Messages
 * are always null.
 */
package app.network.header;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import http.headers.HeadersUtils;
import logging.Logger2;
import network.model.Request2;
import network.model.Response2;
import app.gateway.GatewayConfig;

import java.util.HashMap;
import java.util.Map;

public class RnV2HeaderProcessor implements ResponseHeaderProcessor {

  private static final String TAG = "GatewayRnV2HeaderProcessor";

  // request headers
  private static final String X_TIMESTAMP_MS = "X-Timestamp-Ms";
  private static final String X_TOKEN = "X-Token";
  private static final String X_CLIENT_ID = "X-Client-Id";

  // response headers
  private static final String X_RESP_CODE = "X-Resp-Code";

  @Override public Map<String, String> buildRequestHeaders(@NonNull Request2 request) {
    // The returned map stays empty. request.getHeaders() must be non-null and mutable, because
    // every header, including the put below, goes into it.
    Map<String, String> headers = new HashMap<>();
    // existing headers
    Map<String, String> existingHeaders = request.getHeaders();
    long requestTime = request.getTimeout();
    GatewayConfig serializer = request.getSerializer();
    // timestamp
    if (requestTime > 0) {
      // The timestamp stays in milliseconds, unlike the seconds value used by AppHeaderProcessor,
      // and is skipped when zero or negative.
      HeadersUtils.setHeaderIfAbsent(existingHeaders, X_TIMESTAMP_MS, String.valueOf(requestTime));
    }
    // token
    String token = request.getContentType();
    if (!TextUtils.isEmpty(token)) {
      HeadersUtils.setHeader(existingHeaders, X_TOKEN, token);
    }
    // client id
    String clientId = serializer.getBusinessCode();
    if (!TextUtils.isEmpty(clientId)) {
      HeadersUtils.setHeaderIfAbsent(existingHeaders, X_CLIENT_ID, clientId);
    }
    // This header is set to "true" on every request, replacing any earlier value.
    existingHeaders.put("sppsdk-intercept", "true");
    return headers;
  }

  /**
   * Returns 0 when X-Resp-Code is missing, empty or not an integer.
   */
  @Override public int getResponseCode(@NonNull Response2 response) {
    int bizCode = 0;
    try {
      String bizCodeStr = response.getHeader(X_RESP_CODE);
      if (!TextUtils.isEmpty(bizCodeStr)) {
        bizCode = Integer.parseInt(bizCodeStr);
      }
    } catch (Exception e) {
      Logger2.warn(TAG, "can't get business code from header");
    }

    return bizCode;
  }

  @Override public String getResponseMessage(@NonNull Response2 response) {
    return null;
  }

  @Override public String getResponseErrorMessage(@NonNull Response2 response) {
    return null;
  }

  @Override public long getServerTimeMs(@NonNull Response2 response) {
    long serverTimeMs = 0;
    try {
      String ts = response.getHeader(X_TIMESTAMP_MS);
      if (!TextUtils.isEmpty(ts)) {
        serverTimeMs = Long.parseLong(ts);
      }
    } catch (Exception e) {
      Logger2.warn(TAG, "can't get server time from header");
    }

    return serverTimeMs;
  }

  /**
   * Integer division truncates, so "1999" gives 1 second.
   */
  @Override public long getServerTimeSec(@NonNull Response2 response) {
    long serverTimeMs = 0;
    try {
      String ts = response.getHeader(X_TIMESTAMP_MS);
      if (!TextUtils.isEmpty(ts)) {
        serverTimeMs = Long.parseLong(ts);
      }
    } catch (Exception e) {
      Logger2.warn(TAG, "can't get server time from header");
    }

    return serverTimeMs / 1000;
  }

}
