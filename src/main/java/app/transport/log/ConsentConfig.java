package app.transport.log;

import androidx.annotation.Nullable;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo;

import java.util.Arrays;
import java.util.Objects;

/**
 * The LogEvent that LogEvent.builder() builds (AutoValue's value class, under the name the builder
 * names): the values as set, compared by value.
 */
final class ConsentConfig extends LogEvent {

  private final long eventTimeMs;
  private final long eventUptimeMs;
  @Nullable private final NetworkConnectionInfo networkConnectionInfo;
  @Nullable private final String logSource;
  @Nullable private final byte[] payload;
  @Nullable private final Integer eventCode;
  private final long timezoneOffset;

  private ConsentConfig(long eventTimeMs, long eventUptimeMs,
      @Nullable NetworkConnectionInfo networkConnectionInfo, @Nullable String logSource,
      @Nullable byte[] payload, @Nullable Integer eventCode, long timezoneOffset) {
    this.eventTimeMs = eventTimeMs;
    this.eventUptimeMs = eventUptimeMs;
    this.networkConnectionInfo = networkConnectionInfo;
    this.logSource = logSource;
    this.payload = payload;
    this.eventCode = eventCode;
    this.timezoneOffset = timezoneOffset;
  }

  @Override public long getEventTimeMs() { return eventTimeMs; }
  @Override public long getEventUptimeMs() { return eventUptimeMs; }
  @Nullable @Override public NetworkConnectionInfo getNetworkConnectionInfo() { return networkConnectionInfo; }
  @Nullable @Override public String getLogSource() { return logSource; }
  @Nullable @Override public byte[] getPayload() { return payload; }
  @Nullable @Override public Integer getEventCode() { return eventCode; }
  @Override public long getTimezoneOffset() { return timezoneOffset; }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LogEvent)) {
      return false;
    }
    LogEvent that = (LogEvent) o;
    return eventTimeMs == that.getEventTimeMs()
        && eventUptimeMs == that.getEventUptimeMs()
        && Objects.equals(networkConnectionInfo, that.getNetworkConnectionInfo())
        && Objects.equals(logSource, that.getLogSource())
        && Arrays.equals(payload, that.getPayload())
        && Objects.equals(eventCode, that.getEventCode())
        && timezoneOffset == that.getTimezoneOffset();
  }

  @Override
  public int hashCode() {
    return Objects.hash(eventTimeMs, eventUptimeMs, networkConnectionInfo, logSource,
        Arrays.hashCode(payload), eventCode, timezoneOffset);
  }

  static final class Builder extends LogEvent.LogEventBuilder {
    private Long eventTimeMs;
    private Long eventUptimeMs;
    private NetworkConnectionInfo networkConnectionInfo;
    private String logSource;
    private byte[] payload;
    private Integer eventCode;
    private Long timezoneOffset;

    @Override public LogEvent.LogEventBuilder setEventTimeMs(long eventTimeMs) { this.eventTimeMs = eventTimeMs; return this; }
    @Override public LogEvent.LogEventBuilder setEventUptimeMs(long eventUptimeMs) { this.eventUptimeMs = eventUptimeMs; return this; }
    @Override public LogEvent.LogEventBuilder setNetworkConnectionInfo(@Nullable NetworkConnectionInfo info) { this.networkConnectionInfo = info; return this; }
    @Override public LogEvent.LogEventBuilder setLogSource(@Nullable String logSource) { this.logSource = logSource; return this; }
    @Override public LogEvent.LogEventBuilder setPayload(@Nullable byte[] payload) { this.payload = payload; return this; }
    @Override public LogEvent.LogEventBuilder setEventCode(@Nullable Integer eventCode) { this.eventCode = eventCode; return this; }
    @Override public LogEvent.LogEventBuilder setTimezoneOffset(long timezoneOffset) { this.timezoneOffset = timezoneOffset; return this; }

    /** The three times are required, as the non-null longs they are. */
    @Override
    public LogEvent build() {
      String missing = "";
      if (eventTimeMs == null) missing += " eventTimeMs";
      if (eventUptimeMs == null) missing += " eventUptimeMs";
      if (timezoneOffset == null) missing += " timezoneOffset";
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new ConsentConfig(eventTimeMs, eventUptimeMs, networkConnectionInfo, logSource,
          payload, eventCode, timezoneOffset);
    }
  }
}
