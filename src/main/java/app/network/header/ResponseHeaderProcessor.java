package app.network.header;

import androidx.annotation.NonNull;

import network.model.Request2;
import network.model.Response2;

import java.util.Map;

/**
 * Each implementation maps one gateway's header names onto these calls. The shown implementations
 * return 0 when a code or time header is missing or unparsable.
 */
public interface ResponseHeaderProcessor {

  /**
   * build {@code request} headers to {@link Map}
   *
   * @return request headers
   */
  Map<String, String> buildRequestHeaders(@NonNull Request2 request);

  /**
   * get business code from {@code response} headers
   *
   * @return business code
   */
  int getResponseCode(@NonNull Response2 response);

  /**
   * get response message from {@code response} headers
   *
   * @return business message
   */
  String getResponseMessage(@NonNull Response2 response);

  /**
   * get error message from {@code response} headers
   *
   * @return error message
   */
  String getResponseErrorMessage(@NonNull Response2 response);

  /**
   * get {@code response} time from headers milliseconds
   *
   * @return server time in milliseconds
   */
  long getServerTimeMs(@NonNull Response2 response);

  /**
   * get {@code response} time from headers seconds
   *
   * @return server time in seconds
   */
  long getServerTimeSec(@NonNull Response2 response);

}
