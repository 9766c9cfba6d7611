/*
 * Reports a failure by passing its action to the callback's onLog with source ERROR and an empty
 * prefix.
 */
package app.belravel;

import androidx.annotation.NonNull;

public final class MmsCallbackHelper {

  public static void reportError(MmsCommonConfig.MmsCallback callback, Throwable throwable,
      @NonNull String action) {
    callback.onLog("", "ERROR", action);
  }

}
