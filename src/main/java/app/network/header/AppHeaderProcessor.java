/*
 * Maps a request and its GatewayConfig to "A-" prefixed request headers, and reads the business
 * code, messages and server time back from lowercase "a-rsp-*" response headers. The numeric
 * readers catch parse errors and log a warning, so a missing, empty or malformed value yields 0
 * instead of throwing. The class keeps no state, so one instance can serve any number of requests.
 */
package app.network.header;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import logging.Logger2;
import network.model.Request2;
import network.model.Response2;
import app.gateway.GatewayConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppHeaderProcessor implements ResponseHeaderProcessor {

  private static final String TAG = "GatewayHeaderProcessorFactory";

  private static final String A_PREFIX = "A-";
  private static final String A_TIMESTAMP = A_PREFIX + "TimeStamp";
  private static final String A_TOKEN = A_PREFIX + "Token";
  private static final String A_OS = A_PREFIX + "OS";
  private static final String A_OS_VAL = "2";
  private static final String A_AP_DEVICE_TYPE = A_PREFIX + "RENREREN-DEVICE-TYPE";
  private static final String A_AP_DEVICE_TYPE_VAL = "2";
  private static final String A_OS_VER = A_PREFIX + "OSVer";
  private static final String A_APP_VER = A_PREFIX + "AppVer";
  private static final String A_SDK_VERSION = A_PREFIX + "Sdk-Ver";
  private static final String A_APP_VERCODE = A_PREFIX + "AppVerCode";
  private static final String A_SIGN = A_PREFIX + "Sign";
  private static final String A_LANG = A_PREFIX + "Lang";
  private static final String A_FROM = A_PREFIX + "From";
  private static final String A_AP_DEVICE_ID = A_PREFIX + "RENREREN-DEVICE-KEY";
  private static final String A_CHANNEL = A_PREFIX + "Channel";

  private static final String A_RSP_CODE = "a-rsp-code";
  private static final String A_RSP_MESSAGE = "a-rsp-msg";
  private static final String A_RSP_ERR_MESSAGE = "a-rsp-err-msg";
  private static final String A_RSP_TIMESTAMP = "a-rsp-timestamp";

  private static final String A_NATIVE_CHANNEL = "APA-NATIVE";

  @Override public Map<String, String> buildRequestHeaders(@NonNull Request2 request) {
    Map<String, String> headers = new HashMap<>();
    GatewayConfig serializer = request.getSerializer();
    // timestamp
    long timestamp = request.getTimeout();
    // getTimeout is read as milliseconds and sent as whole seconds, for example 1234567 becomes
    // "1234". A zero or negative value leaves out A-TimeStamp.
    if (timestamp > 0) {
      headers.put(A_TIMESTAMP, formatSeconds(timestamp));
    }
    // token
    String token = null;
    // A token is sent only when getCacheKey is non-empty, and its value then comes from
    // getContentType. If either is empty, there is no A-Token header.
    if (!TextUtils.isEmpty(request.getCacheKey())) {
      token = request.getContentType();
    }
    if (!TextUtils.isEmpty(token)) {
      headers.put(A_TOKEN, token);
    }
    // os
    headers.put(A_OS, A_OS_VAL);
    headers.put(A_AP_DEVICE_TYPE, A_AP_DEVICE_TYPE_VAL);
    // OS version
    headers.put(A_OS_VER, String.valueOf(Build.VERSION.SDK_INT));
    // app version
    headers.put(A_APP_VER, extractAppVersion(serializer.getScene()));
    // app version code
    headers.put(A_APP_VERCODE, String.valueOf(serializer.getRetryCount()));
    // signature
    String signature = getSignature();
    if (!TextUtils.isEmpty(signature)) {
      headers.put(A_SIGN, signature);
    }
    // lang
    String lang = serializer.getAppIdValue();
    // A-Lang and A-From are always present and fall back to "" when null, whereas the other
    // optional headers are omitted instead.
    headers.put(A_LANG, lang != null ? lang : "");
    // from
    String from = serializer.getPathPrefix();
    String channel = serializer.getDomain();
    // A-Channel is added only when from equals "APA-NATIVE" exactly, case included, and the domain
    // value is non-empty.
    if (!TextUtils.isEmpty(channel) && isNativeChannel(from)) {
      headers.put(A_CHANNEL, channel);
    }
    headers.put(A_FROM, from != null ? from : "");

    // sdk version
    String sdkVersion = serializer.getApiPath();
    // A-Sdk-Ver and the device-key header are omitted when their config values are null or empty.
    if (!TextUtils.isEmpty(sdkVersion)) {
      headers.put(A_SDK_VERSION, sdkVersion);
    }
    String deviceId = serializer.getAppVersion();
    if (!TextUtils.isEmpty(deviceId)) {
      headers.put(A_AP_DEVICE_ID, deviceId);
    }
    return headers;
  }

  /**
   * Returns 0 both when the header is absent and when it is not an integer, so callers cannot tell
   * these cases apart from a real code of 0.
   */
  @Override public int getResponseCode(@NonNull Response2 response) {
    int bizCode = 0;
    try {
      String bizCodeStr = response.getHeader(A_RSP_CODE);
      if (!TextUtils.isEmpty(bizCodeStr)) {
        bizCode = Integer.parseInt(bizCodeStr);
      }
    } catch (Exception e) {
      Logger2.warn(TAG, "can't get business code from header");
    }

    return bizCode;
  }

  @Override public String getResponseMessage(@NonNull Response2 response) {
    return response.getHeader(A_RSP_MESSAGE);
  }

  @Override public String getResponseErrorMessage(@NonNull Response2 response) {
    return response.getHeader(A_RSP_ERR_MESSAGE);
  }

  /**
   * The header holds seconds, so "1700" becomes 1700000 ms. A bad value gives 0.
   */
  @Override public long getServerTimeMs(@NonNull Response2 response) {
    long serverTimeMs = 0;
    try {
      String ts = response.getHeader(A_RSP_TIMESTAMP);
      if (!TextUtils.isEmpty(ts)) {
        serverTimeMs = Long.parseLong(ts);
      }
    } catch (Exception e) {
      Logger2.warn(TAG, "can't get server time from header");
    }

    return serverTimeMs * 1000;
  }

  /**
   * Returns the same header's seconds value unscaled.
   */
  @Override public long getServerTimeSec(@NonNull Response2 response) {
    long serverTimeSec = 0;
    try {
      String ts = response.getHeader(A_RSP_TIMESTAMP);
      if (!TextUtils.isEmpty(ts)) {
        serverTimeSec = Long.parseLong(ts);
      }
    } catch (Exception e) {
      Logger2.warn(TAG, "can't get server time from header");
    }

    return serverTimeSec;
  }

  public final String getSignature() {
    return "";
  }

  /**
   * Keeps the text before the first "-", so "1.2.3-beta" gives "1.2.3". For "-" alone, split
   * yields no elements and the input is returned unchanged. Null or empty input gives "".
   */
  public final String extractAppVersion(String appVer) {
    String version;

    if (!TextUtils.isEmpty(appVer)) {
      String[] versions = appVer.split("-");
      if (versions.length > 0) {
        version = versions[0];
      } else {
        version = appVer;
      }
    } else {
      version = "";
    }

    return version;
  }

  public final boolean isNativeChannel(String from) {
    return A_NATIVE_CHANNEL.equals(from);
  }

  /**
   * Conversion truncates toward zero, so 1999 ms gives "1".
   */
  public final String formatSeconds(long requestTime) {
    return String.valueOf(TimeUnit.MILLISECONDS.toSeconds(requestTime));
  }
}
