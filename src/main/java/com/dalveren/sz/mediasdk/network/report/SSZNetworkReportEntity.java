package com.dalveren.sz.mediasdk.network.report;

/**
 * One request as the media SDK's network report sends it: the url without its query, the method,
 * the parameters (POST body or query), how long it took (ms) and its HTTP, business and client error
 * codes, with the error message and extra data when there are any. Field names are the report's keys.
 */
public class SSZNetworkReportEntity {
  private String url;
  private String http_method;
  private String params;
  private int duration;
  private String http_code;
  private String business_code;
  private String client_err_code;
  private String err_msg;
  private String extra_data;

  public void setUrl(String url) { this.url = url; }
  public void setHttp_method(String httpMethod) { this.http_method = httpMethod; }
  public void setParams(String params) { this.params = params; }
  public void setDuration(int duration) { this.duration = duration; }
  public void setHttp_code(String httpCode) { this.http_code = httpCode; }
  public void setBusiness_code(String businessCode) { this.business_code = businessCode; }
  public void setClient_err_code(String clientErrCode) { this.client_err_code = clientErrCode; }
  public void setErr_msg(String errMsg) { this.err_msg = errMsg; }
  public void setExtra_data(String extraData) { this.extra_data = extraData; }
}
