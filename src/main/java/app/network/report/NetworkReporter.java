/*
 * Fills one report entity per request. reportStart records the query-free URL, the method and the
 * parameters, and starts a monotonic timer. reportSuccess or reportResult then writes the duration
 * and result codes into that same entity. Later calls read entity and startTime, so reportStart
 * must come first. A new reportStart replaces the previous entity, so one instance follows one
 * request at a time.
 */
package app.network.report;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dalveren.sz.mediasdk.network.report.SSZNetworkReportEntity;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import logging.LogWriter;

import okhttp3.Request;

public class NetworkReporter {
  public SSZNetworkReportEntity entity;
  public long startTime;

  public void reportStart(@Nonnull Request request, @Nullable String data) {
    entity = new SSZNetworkReportEntity();
    String url = stripQuery(request.url().toString());
    entity.setUrl(url);
    entity.setHttp_method(request.method());
    // POST parameters come from the data argument and are left unset when it is null. Other
    // methods use the URL query; for example, GET /p?a=1 stores "/p" as the URL and "?a=1" as the
    // params.
    if ("POST".equalsIgnoreCase(request.method())) {
      if (data != null) {
        entity.setParams(data);
      }
    } else {
      String params = extractQuery(request.url().toString());
      entity.setParams(params);
    }
    startTime = SystemClock.elapsedRealtime();
  }

  public void reportSuccess() {
    try {
      // elapsedRealtime is monotonic, so wall-clock changes do not skew the duration in
      // milliseconds.
      int time = (int) ((SystemClock.elapsedRealtime() - startTime));
      entity.setDuration(time);
      entity.setHttp_code(String.valueOf(200));
      entity.setBusiness_code(String.valueOf(0));
      entity.setClient_err_code(String.valueOf(0));
    } catch (Throwable t) {
      LogWriter.error(t, "report error");
    }
  }

  public void reportError(
      int httpCode,
      int businessCode,
      int clientErrorCode,
      String error) {
    // Passes empty data, so any extra data already on the entity is left as it was.
    reportResult(httpCode, businessCode, clientErrorCode, error, "");
  }

  public void reportResult(
      int httpCode,
      int businessCode,
      int clientErrorCode,
      String error,
      String data) {
    try {
      int time = (int) ((SystemClock.elapsedRealtime() - startTime));
      entity.setDuration(time);
      // An httpCode of 0 or below leaves the http code field as it was.
      if (httpCode > 0) {
        entity.setHttp_code(String.valueOf(httpCode));
      }
      entity.setBusiness_code(String.valueOf(businessCode));
      if (!TextUtils.isEmpty(error)) {
        entity.setErr_msg(error);
      }
      if (!TextUtils.isEmpty(data)) {
        entity.setExtra_data(data);
      }
      entity.setClient_err_code(String.valueOf(clientErrorCode));
    } catch (Throwable t) {
      LogWriter.error(t, "report error");
    }
  }

  /**
   * The returned query keeps its leading '?'; for example, "/p?a=1&b=2" gives "?a=1&b=2". An empty
   * or null URL, or one without '?', gives "".
   */
  public final String extractQuery(String url) {
    if (url == null || url.length() == 0) {
      return "";
    }

    int startQuery = url.indexOf("?");
    if (startQuery < 0) {
      return "";
    }

    if (startQuery < url.length()) {
      return url.substring(startQuery);
    }

    return "";
  }

  /**
   * Returns everything before the first '?'. A null or empty URL, or one without '?', is returned
   * unchanged.
   */
  public final String stripQuery(String url) {
    if (url == null || url.length() == 0) {
      return url;
    }

    int startQuery = url.indexOf("?");
    if (startQuery < 0) {
      return url;
    }

    if (startQuery > url.length()) {
      return url;
    }
    url = url.substring(0, startQuery);

    return url;
  }
}
