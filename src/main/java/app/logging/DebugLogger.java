package app.logging;

import android.util.Log;

import androidx.annotation.NonNull;

import app.gateway2.Logger2;

/**
 * The gateway client's logger in debug builds: every line to logcat at its level.
 */
public class DebugLogger implements Logger2 {
    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void logError(String tag, @NonNull Throwable throwable) {
        Log.e(tag, Log.getStackTraceString(throwable));
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void logWtf(String tag, @NonNull Throwable throwable) {
        Log.wtf(tag, throwable);
    }
}
