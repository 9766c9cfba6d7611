/*
 * Initializes AlertLog with the development flag and logs a fixed warning when a feature that is
 * not exposed is requested.
 */
package com.dalveren.react.sdk.util;

import android.app.Application;

import cyteza.AlertLog;

public class DevUtil {
  private static boolean IS_ENABLED;
  private static final String TAG = "REACT-SDK";

  public static void init(Application application, boolean isEnabled) {
    AlertLog.init(application, isEnabled);
    IS_ENABLED = isEnabled;
  }

  /**
   * Logged through AlertLog under the REACT-SDK tag.
   */
  public static void reportCodeNeeded() {
    AlertLog.logWarning(TAG, "The feature you are trying to access is not implemented or exposed.");
  }
}
