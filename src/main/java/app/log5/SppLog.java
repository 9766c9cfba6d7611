/*
 * Routes tagged log messages by level to one of two sinks, chosen again on each call. While SdkEnv
 * reports it is not initialized, messages go to android.util.Log. After that, they go to the
 * logger from SdkEnv.getLoggerModule(). Each level method adds the same fixed prefix to the tag
 * before either sink sees it, so callers pass only the short tag.
 */
package app.log5;

import android.util.Log;

import com.ixbevo.basesdk.SdkEnv;

import sdkapi.Logger2;

/**
 * Logging helpers for SPPKIT. Tags are prefixed with "SPPKIT-"; messages go to android.util.Log
 * until the SDK is initialized and to the SDK logger afterwards.
 */
public class SppLog {

  /**
   * The check is not cached, so early messages reach logcat and later ones switch sinks without
   * caller involvement.
   */
  public static void debug(String tag, String message) {
    if (!SdkEnv.getInstance().isInitialized()) {
      Log.d("SPPKIT-" + tag, message);
    } else {
      getLogger().d("SPPKIT-" + tag, message);
    }
  }

  public static void error(String tag, String message) {
    if (!SdkEnv.getInstance().isInitialized()) {
      Log.e("SPPKIT-" + tag, message);
    } else {
      getLogger().e("SPPKIT-" + tag, message);
    }
  }

  public static void errorWithThrowable(
      String tag, String message, Throwable throwable) {
    if (!SdkEnv.getInstance().isInitialized()) {
      Log.e("SPPKIT-" + tag, message, throwable);
    } else {
      getLogger().e("SPPKIT-" + tag, message, throwable);
    }
  }

  public static void info(String tag, String message) {
    if (!SdkEnv.getInstance().isInitialized()) {
      Log.i("SPPKIT-" + tag, message);
    } else {
      getLogger().i("SPPKIT-" + tag, message);
    }
  }

  public static void verbose(String tag, String message) {
    if (!SdkEnv.getInstance().isInitialized()) {
      Log.v("SPPKIT-" + tag, message);
    } else {
      getLogger().v("SPPKIT-" + tag, message);
    }
  }

  public static void warn(String tag, String message) {
    if (!SdkEnv.getInstance().isInitialized()) {
      Log.w("SPPKIT-" + tag, message);
    } else {
      getLogger().i("SPPKIT-" + tag, message);
    }
  }

  /**
   * Looks up the SDK logger on every call; the level methods reach it only after the
   * initialization check passes.
   */
  public static Logger2 getLogger() {
    return SdkEnv.getLoggerModule();
  }
}
