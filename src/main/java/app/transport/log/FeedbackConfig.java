package app.transport.log;

import androidx.annotation.Nullable;

import com.google.android.datatransport.cct.internal.ClientInfo;
import com.google.android.datatransport.cct.internal.QosTier;

import java.util.List;
import java.util.Objects;

/**
 * The LogRequest that LogRequest.builder() builds (AutoValue's value class, under the name the
 * builder names): the values as set, compared by value.
 */
final class FeedbackConfig extends LogRequest {

  private final long requestTimeMs;
  private final long requestUptimeMs;
  @Nullable private final ClientInfo clientInfo;
  @Nullable private final Integer logSource;
  @Nullable private final String logSourceName;
  @Nullable private final List<LogEvent> logEvents;
  @Nullable private final QosTier qosTier;

  private FeedbackConfig(long requestTimeMs, long requestUptimeMs, @Nullable ClientInfo clientInfo,
      @Nullable Integer logSource, @Nullable String logSourceName,
      @Nullable List<LogEvent> logEvents, @Nullable QosTier qosTier) {
    this.requestTimeMs = requestTimeMs;
    this.requestUptimeMs = requestUptimeMs;
    this.clientInfo = clientInfo;
    this.logSource = logSource;
    this.logSourceName = logSourceName;
    this.logEvents = logEvents;
    this.qosTier = qosTier;
  }

  @Override public long getRequestTimeMs() { return requestTimeMs; }
  @Override public long getRequestUptimeMs() { return requestUptimeMs; }
  @Nullable @Override public ClientInfo getClientInfo() { return clientInfo; }
  @Nullable @Override public QosTier getQosTier() { return qosTier; }
  @Nullable @Override public Integer getLogSource() { return logSource; }
  @Nullable @Override public String getLogSourceName() { return logSourceName; }
  @Nullable @Override public List<LogEvent> getLogEvents() { return logEvents; }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LogRequest)) {
      return false;
    }
    LogRequest that = (LogRequest) o;
    return requestTimeMs == that.getRequestTimeMs()
        && requestUptimeMs == that.getRequestUptimeMs()
        && Objects.equals(clientInfo, that.getClientInfo())
        && Objects.equals(logSource, that.getLogSource())
        && Objects.equals(logSourceName, that.getLogSourceName())
        && Objects.equals(logEvents, that.getLogEvents())
        && Objects.equals(qosTier, that.getQosTier());
  }

  @Override
  public int hashCode() {
    return Objects.hash(requestTimeMs, requestUptimeMs, clientInfo, logSource, logSourceName,
        logEvents, qosTier);
  }

  static final class Builder extends LogRequest.LogRequestBuilder {
    private Long requestTimeMs;
    private Long requestUptimeMs;
    private ClientInfo clientInfo;
    private Integer logSource;
    private String logSourceName;
    private List<LogEvent> logEvents;
    private QosTier qosTier;

    @Override public LogRequest.LogRequestBuilder setRequestTimeMs(long requestTimeMs) { this.requestTimeMs = requestTimeMs; return this; }
    @Override public LogRequest.LogRequestBuilder setRequestUptimeMs(long requestUptimeMs) { this.requestUptimeMs = requestUptimeMs; return this; }
    @Override public LogRequest.LogRequestBuilder setClientInfo(@Nullable ClientInfo clientInfo) { this.clientInfo = clientInfo; return this; }
    @Override public LogRequest.LogRequestBuilder setQosTier(@Nullable QosTier qosTier) { this.qosTier = qosTier; return this; }
    @Override public LogRequest.LogRequestBuilder setLogSource(@Nullable Integer logSourceId) { this.logSource = logSourceId; return this; }
    @Override public LogRequest.LogRequestBuilder setLogSourceName(@Nullable String logSourceName) { this.logSourceName = logSourceName; return this; }
    @Override public LogRequest.LogRequestBuilder setLogEvents(@Nullable List<LogEvent> logEvents) { this.logEvents = logEvents; return this; }

    /** The two times are required, as the non-null longs they are. */
    @Override
    public LogRequest build() {
      String missing = "";
      if (requestTimeMs == null) missing += " requestTimeMs";
      if (requestUptimeMs == null) missing += " requestUptimeMs";
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new FeedbackConfig(requestTimeMs, requestUptimeMs, clientInfo, logSource,
          logSourceName, logEvents, qosTier);
    }
  }
}
