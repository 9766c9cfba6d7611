/*
 * Contract for alert backends: a start step that takes the Application, then warning and error
 * logging, each with a throwable.
 */
package cyteza;

import android.app.Application;

public interface AlertLogger {
  void start(Application application);

  void logWarning(String tag, String msg, Throwable throwable);

  void logError(String tag, String msg, Throwable throwable);
}
