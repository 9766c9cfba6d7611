/*
 * Supplies a Logger: the static logger field wins when set, and otherwise getLogger builds a
 * fallback whose d and e calls go through LogHelper to android.util.Log.
 */
package app.logging6;

public class LoggerProvider {

    public static Logger logger;

    public static Logger getLogger() {
        if (logger != null) {
            return logger;
        } else {
            // A fresh anonymous instance is built on every call while logger is null, so two
            // fallbacks are never the same object.
            return new Logger() {
                @Override
                public void d(String tag, String msg) {
                    LogHelper.logDebug(this, tag, msg);
                }

                @Override
                public void e(String tag, String msg) {
                    LogHelper.logError(this, tag, msg);
                }

                @Override
                public void e(String tag, String msg, Throwable throwable) {
                    LogHelper.logErrorWithThrowable(this, tag, msg, throwable);
                }
            };
        }
    }

}
