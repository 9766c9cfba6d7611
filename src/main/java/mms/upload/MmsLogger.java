/*
 * Forwards tagged log lines to LogWriter, initialising it lazily from a stored context. init only
 * records the application context; the first log call after it runs LogWriter.init once, and every
 * call made before init is dropped without output.
 */
package mms.upload;

import android.content.Context;

import androidx.annotation.NonNull;

import logging.LogWriter;

public class MmsLogger {
    public static Context appContext;
    public static boolean hasInited;

    public static boolean ensureInitialized() {
        // Once hasInited is true this check is skipped for good; while appContext is still null
        // each call retries and returns false.
        if (!hasInited) {
            Context context = appContext;
            if (context != null) {
                LogWriter.init(context.getApplicationContext());
                hasInited = true;
            }
        }
        return hasInited;
    }

    public static void logInfo(String tag, @NonNull String content) {
        if (!ensureInitialized()) {
            return;
        }
        // Lines are formatted as "|MmsUploader|tag| content", e.g. tag "Store" and content "saved"
        // give "|MmsUploader|Store| saved".
        LogWriter.info("|MmsUploader|" + tag + "| " + content);
    }

    public static void logWarning(String tag, @NonNull String content) {
        if (!ensureInitialized()) {
            return;
        }
        LogWriter.warn("|MmsUploader|" + tag + "| " + content);
    }

    public static void logDebug(String tag, @NonNull String content) {
        if (!ensureInitialized()) {
            return;
        }
        LogWriter.debug("|MmsUploader|" + tag + "| " + content);
    }

    public static void logError(String tag, @NonNull String content) {
        if (!ensureInitialized()) {
            return;
        }
        LogWriter.error("|MmsUploader|" + tag + "| " + content);
    }

    /**
     * Stores the application context used to initialize the log writer.
     */
    public static void init(@NonNull Context context) {
        appContext = context.getApplicationContext();
    }
}
