package remotealert;

import android.app.Application;
import android.util.Log;

import cyteza.AlertConfig;
import cyteza.AlertLogger;

/**
 * Release-mode alert logger: follows the config's print switch and tag filter (an empty tag list
 * lets every tag through).
 */
public class RemoteAlertLogger implements AlertLogger {
  private final AlertConfig config;

  public RemoteAlertLogger(Application application, AlertConfig config) {
    this.config = config;
  }

  @Override
  public void start(Application application) {
  }

  private boolean accepts(String tag) {
    return config.isPrintEnabled() && (config.getTags().isEmpty() || config.getTags().contains(tag));
  }

  @Override
  public void logWarning(String tag, String msg, Throwable throwable) {
    if (accepts(tag)) {
      Log.w(tag, msg, throwable);
    }
  }

  @Override
  public void logError(String tag, String msg, Throwable throwable) {
    if (accepts(tag)) {
      Log.e(tag, msg, throwable);
    }
  }
}
