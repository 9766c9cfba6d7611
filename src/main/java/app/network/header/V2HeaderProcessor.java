/*
 * Builds up to three X- headers in a fresh map: the millisecond timestamp when positive, the token
 * from getContentType and the client id from getBusinessCode, each only when non-empty. On
 * responses it parses X-Resp-Code and X-Timestamp-Ms, logging failures and returning 0. The
 * message methods always return null.
 */
package app.network.header;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import logging.Logger2;
import network.model.Request2;
import network.model.Response2;
import app.gateway.GatewayConfig;

import java.util.HashMap;
import java.util.Map;

public class V2HeaderProcessor implements ResponseHeaderProcessor {

  private static final String TAG = "GatewayV2HeaderProcessor";

  // request headers
  private static final String X_TIMESTAMP_MS = "X-Timestamp-Ms";
  private static final String X_TOKEN = "X-Token";
  private static final String X_CLIENT_ID = "X-Client-Id";

  // response headers
  private static final String X_RESP_CODE = "X-Resp-Code";

  @Override public Map<String, String> buildRequestHeaders(@NonNull Request2 request) {
    Map<String, String> headers = new HashMap<>();
    long requestTime = request.getTimeout();
    GatewayConfig serializer = request.getSerializer();
    // timestamp
    if (requestTime > 0) {
      // The value goes out in raw milliseconds, unconverted.
      headers.put(X_TIMESTAMP_MS, String.valueOf(requestTime));
    }
    // token
    String token = request.getContentType();
    if (!TextUtils.isEmpty(token)) {
      headers.put(X_TOKEN, token);
    }
    // client id
    String clientId = serializer.getBusinessCode();
    if (!TextUtils.isEmpty(clientId)) {
      headers.put(X_CLIENT_ID, clientId);
    }
    return headers;
  }

  /**
   * Returns 0 for a missing, empty or non-integer X-Resp-Code, which looks the same as a real code
   * of 0.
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

  /**
   * The header is taken to be milliseconds already, so it is returned unscaled.
   */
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

    // Integer division drops the remainder: 1999 ms gives 1.
    return serverTimeMs / 1000;
  }

}
