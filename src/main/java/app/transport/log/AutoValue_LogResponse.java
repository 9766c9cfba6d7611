/*
 * Immutable holder for a single wait time, with equality and hashing decided by that value alone.
 */
package app.transport.log;

public final class AutoValue_LogResponse extends LogResponse {

  public final long nextRequestWaitMillis;

  public AutoValue_LogResponse(
      long nextRequestWaitMillis) {
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  @Override
  public long getNextRequestWaitMillis() {
    return nextRequestWaitMillis;
  }

  @Override
  public String toString() {
    return "LogResponse{"
         + "nextRequestWaitMillis=" + nextRequestWaitMillis
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any LogResponse can compare equal through its getter, not only this class.
    if (o instanceof LogResponse) {
      LogResponse that = (LogResponse) o;
      return this.nextRequestWaitMillis == that.getNextRequestWaitMillis();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long's high and low halves into an int. For example, nextRequestWaitMillis 5 gives
    // 1000003 ^ 5 = 1000006.
    h$ ^= (int) ((nextRequestWaitMillis >>> 32) ^ nextRequestWaitMillis);
    return h$;
  }

}
