package app.transport.log;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The BatchLogRequest that BatchLogRequest.create() makes (AutoValue's value class, under the name
 * create names): its requests, compared by value.
 */
final class Address extends BatchLogRequest {

  private final List<LogRequest> logRequests;

  Address(List<LogRequest> logRequests) {
    if (logRequests == null) {
      throw new NullPointerException("Null logRequests");
    }
    this.logRequests = logRequests;
  }

  @NonNull
  @Override
  public List<LogRequest> getLogRequests() {
    return logRequests;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    return o instanceof BatchLogRequest
        && logRequests.equals(((BatchLogRequest) o).getLogRequests());
  }

  @Override
  public int hashCode() {
    return 1000003 ^ logRequests.hashCode();
  }
}
