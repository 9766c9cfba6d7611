package localalert;

import android.app.Application;
import android.util.Log;

import cyteza.AlertLogger;

/**
 * Debug-mode alert logger: writes each alert to the device log.
 */
public class LocalAlertLogger implements AlertLogger {
  @Override
  public void start(Application application) {
  }

  @Override
  public void logWarning(String tag, String msg, Throwable throwable) {
    Log.w(tag, msg, throwable);
  }

  @Override
  public void logError(String tag, String msg, Throwable throwable) {
    Log.e(tag, msg, throwable);
  }
}
