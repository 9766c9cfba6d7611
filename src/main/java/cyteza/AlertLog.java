/*
 * Static entry point for alert logging: init picks a logger once and starts it, and later calls
 * forward to that logger.
 */
package cyteza;

import android.app.Application;

import localalert.LocalAlertLogger;
import remotealert.RemoteAlertLogger;

public class AlertLog {
  public static AlertLogger logger;

  public static void init(Application app, boolean isReleaseMode) {
    // Later init calls are ignored, even with a different release flag.
    if (logger == null) {
      if (isReleaseMode) {
        logger = new RemoteAlertLogger(app, new AlertConfig.AlertConfigBuilder().build());
      } else {
        logger = new LocalAlertLogger();
      }
      logger.start(app);
    }
  }

  public static void logWarning(String tag, String msg) {
    if (logger != null) {
      // A new RuntimeException records the caller's stack trace alongside the message. Before
      // init, every log call does nothing.
      logger.logWarning(tag, msg, new RuntimeException());
    }
  }

  public static void logError(String tag, String msg) {
    if (logger != null) {
      logger.logError(tag, msg, new RuntimeException());
    }
  }

  public static void logException(String tag, Throwable throwable) {
    if (logger != null) {
      logger.logError(tag, "", throwable);
    }
  }


}
