package app.transport.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.datatransport.cct.internal.ClientInfo;
import com.google.android.datatransport.cct.internal.QosTier;

import java.util.List;

/**
 * One request that groups LogEvents under a single log source, identified by numeric id, by name,
 * or by both. Every field except the two times may be null.
 */
public abstract class LogRequest {

  /** Returns the request time. */
  public abstract long getRequestTimeMs();

  /** Returns the request uptime. */
  public abstract long getRequestUptimeMs();

  /** Returns the client app sdk & device info. */
  @Nullable
  public abstract ClientInfo getClientInfo();

  /** Returns the qos tier of the datatransport. */
  @Nullable
  public abstract QosTier getQosTier();

  /** Returns the log source id. */
  @Nullable
  public abstract Integer getLogSource();

  /** Returns the log source name. */
  @Nullable
  public abstract String getLogSourceName();

  /** Returns the log event list. */
  @Nullable
  public abstract List<LogEvent> getLogEvents();

  /** Returns a {@link LogRequestBuilder} instance. */
  @NonNull
  public static LogRequestBuilder builder() {
    // Each call returns a new, independent builder.
    return new FeedbackConfig.Builder();
  }

  /**
   * Builder to construct {@link LogRequest}
   */
  public abstract static class LogRequestBuilder {

    @NonNull
    public abstract LogRequestBuilder setRequestTimeMs(long requestTimeMs);

    @NonNull
    public abstract LogRequestBuilder setRequestUptimeMs(long requestUptimeMs);

    @NonNull
    public abstract LogRequestBuilder setClientInfo(@Nullable ClientInfo clientInfo);

    @NonNull
    public abstract LogRequestBuilder setQosTier(@Nullable QosTier qosTier);

    @NonNull
    public abstract LogRequestBuilder setLogSource(@Nullable Integer logSourceId);

    @NonNull
    public abstract LogRequestBuilder setLogSourceName(@Nullable String logSourceName);

    @NonNull
    public abstract LogRequestBuilder setLogEvents(@Nullable List<LogEvent> logEvents);

    /**
     * The int is boxed before it is passed on, so this path can never set a null source id.
     */
    @NonNull
    public LogRequestBuilder withLogSource(int logSource) {
      return setLogSource(logSource);
    }

    @NonNull
    public LogRequestBuilder withLogSourceName(@NonNull String logSourceName) {
      // Same as setLogSourceName, but the parameter is declared non-null for callers that must
      // always supply a name.
      return setLogSourceName(logSourceName);
    }

    /**
     * Build a LogRequest with configured values.
     */
    @NonNull
    public abstract LogRequest build();
  }
}
