/*
 * Static front for one shared LoganControlCenter. init must run before flush, send or write, since
 * each of these throws a RuntimeException while the instance is null. Every call goes to that same
 * stored instance.
 */
package logging;

import com.dianping.logan.LoganControlCenter;
import com.dianping.logan.d_2;

public class LoganLogger {
    public static LogListener2 listener;
    public static LoganControlCenter logan;
    public static boolean enabled;

    public static void init(LoganConfig config) {
        // Calling init again replaces the stored reference with whatever
        // LoganControlCenter.instance returns for the new config.
        logan = LoganControlCenter.instance(config);
    }

    public static void flush() {
        if (logan == null) {
            throw new RuntimeException("Please initialize Logan first");
        } else {
            logan.flush();
        }
    }

    public static void send(String[] paths, d_2 callback) {
        if (logan == null) {
            throw new RuntimeException("Please initialize Logan first");
        } else {
            logan.send(paths, callback);
        }
    }

    public static void write(String log, int type) {
        if (logan == null) {
            throw new RuntimeException("Please initialize Logan first");
        } else {
            logan.write(log, type);
        }
    }

    /**
     * Needs no init: forwards to the listener only when one is set, and otherwise drops the
     * message.
     */
    public static void log(String msg, int level) {
        if (listener != null) {
            listener.onLog(msg, level);
        }
    }

    public static void setEnabled(boolean enabled) {
        LoganLogger.enabled = enabled;
    }
}
