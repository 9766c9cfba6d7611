/*
 * Declares a batch of LogRequest objects and the JSON encoder used to serialize one. create wraps
 * the given list in a new Address.
 */
package app.transport.log;

import androidx.annotation.NonNull;

import java.util.List;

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
  public static com.google.firebase.encoders.DataEncoder createEncoderConfig() {
    // Configured from the datatransport AutoBatchedLogRequestEncoder CONFIG.
    // ignoreNullValues(true) leaves null fields out of the JSON instead of writing them as null.
    return new com.google.firebase.encoders.json.JsonDataEncoderBuilder().configureWith(com.google.android.datatransport.cct.internal.AutoBatchedLogRequestEncoder.CONFIG)
        .ignoreNullValues(true).build();
  }
}
