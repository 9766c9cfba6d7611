package app.transport.log;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Holds the LogRequests that are sent together as one batch.
 */
public abstract class BatchLogRequest {

  /** List of LogRequests. */
  @NonNull
  public abstract List<LogRequest> getLogRequests();

  /**
   * @return BatchLogRequest instance
   */
  @NonNull
  public static BatchLogRequest create(@NonNull List<LogRequest> logRequests) {
    return new Address(logRequests);
  }

  /**
   * @return encoder configured for batch log requests
   */
  @NonNull
  public static p8.a_2 createEncoderConfig() {
    return new r8.d_2().j(com.google.android.datatransport.cct.internal.a_2.a)
        .k(true).i();
  }
}
