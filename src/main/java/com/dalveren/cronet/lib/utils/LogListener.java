package com.dalveren.cronet.lib.utils;

/** Receives the Cronet library's log lines (LogUtils), whether or not its own logcat output is on. */
public interface LogListener {
    void w(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void e(String tag, String message);

    void v(String tag, String message);
}
