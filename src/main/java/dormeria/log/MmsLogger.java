/*
 * Static helpers that forward messages to the logger held by the CommonEnv singleton, prefixing
 * each tag with a fixed marker and passing a severity string.
 */
package dormeria.log;

import androidx.annotation.NonNull;

import com.dalveren.sz.mmsendpointcommon.env.CommonEnv;

public class MmsLogger {

    /**
     * Only logException checks this flag; the tag-based methods log regardless. Being volatile, a
     * change on one thread is seen by later calls on others.
     */
    public static volatile boolean enabled = true;

    public static void logException(Throwable throwable, @NonNull String message) {
        if (!enabled) {
            return;
        }
        CommonEnv.getInstance().getLogger().logException(throwable, message);
    }

    public static void logDebug(String tag, @NonNull String message) {
        // Tag "net" becomes "|DormeRia_log|net"; a null tag becomes "|DormeRia_log|null".
        CommonEnv.getInstance().getLogger().log("|DormeRia_log|" + tag, "DEBUG", message);
    }

    public static void logError(String tag, @NonNull String message) {
        CommonEnv.getInstance().getLogger().log("|DormeRia_log|" + tag, "ERROR", message);
    }

    public static void logInfo(String tag, @NonNull String message) {
        CommonEnv.getInstance().getLogger().log("|DormeRia_log|" + tag, "INFO", message);
    }

    /**
     * Makes the same INFO call as logInfo.
     */
    public static void logInfoFallback(String tag, @NonNull String message) {
        CommonEnv.getInstance().getLogger().log("|DormeRia_log|" + tag, "INFO", message);
    }

    public static void logWarning(String tag, @NonNull String message) {
        CommonEnv.getInstance().getLogger().log("|DormeRia_log|" + tag, "WARNING", message);
    }
}
