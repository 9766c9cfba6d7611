package app.transport.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo;

/**
 * One logged event. Times are in milliseconds. The nullable fields may be absent, while the long
 * fields always carry a value.
 */
public abstract class LogEvent {

  /** Returns the event-time.
   */
  public abstract long getEventTimeMs();

  /** Returns the event-uptime.
   */
  public abstract long getEventUptimeMs();

  /** Returns network connection information on the device at the time of event.
   */
  @Nullable
  public abstract NetworkConnectionInfo getNetworkConnectionInfo();

  /** Returns the original log source. */
  @Nullable
  public abstract String getLogSource();

  /**
   * Raw event bytes. The value may be null, since setPayload accepts null even though withPayload
   * is annotated non-null.
   */
  @Nullable
  public abstract byte[] getPayload();

  /** Returns the client-code. */
  @Nullable
  public abstract Integer getEventCode();

  /** Returns the time-zone-offset. */
  public abstract long getTimezoneOffset();

  /** Returns a new {@link LogEventBuilder} instance. */
  @NonNull
  public static LogEventBuilder builder() {
    return new ConsentConfig.Builder();
  }

  /**
   * Returns a {@link LogEventBuilder} instance with event-payload set.
   */
  @NonNull
  public static LogEventBuilder withPayload(@NonNull byte[] payload) {
    // Each static helper starts a fresh builder. Set further fields on the returned builder rather
    // than through a second static call.
    return builder().setPayload(payload);
  }

  /**
   * Returns a {@link LogEventBuilder} instance with source set.
   */
  @NonNull
  public static LogEventBuilder withLogSource(@NonNull String logSource) {
    return builder().setLogSource(logSource);
  }

  /**
   * Builder to construct {@link LogEvent}.
   */
  public abstract static class LogEventBuilder {

    @NonNull
    public abstract LogEventBuilder setEventTimeMs(long eventTimeMs);

    @NonNull
    public abstract LogEventBuilder setEventUptimeMs(long eventUptimeMs);

    @NonNull
    public abstract LogEventBuilder setNetworkConnectionInfo(
        @Nullable NetworkConnectionInfo networkConnectionInfo);

    @NonNull
    public abstract LogEventBuilder setLogSource(@Nullable String logSource);

    @NonNull
    public abstract LogEventBuilder setPayload(@Nullable byte[] payload);

    @NonNull
    public abstract LogEventBuilder setEventCode(@Nullable Integer eventCode);

    /**
     * The offset is stored as given, with no range check here.
     */
    @NonNull
    public abstract LogEventBuilder setTimezoneOffset(long timezoneOffset);

    /**
     * Create a LogEvent with configured values.
     */
    @NonNull
    public abstract LogEvent build();
  }
}
