package com.dalveren.react.sdk.util.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A worker thread with its own looper, started when it is made; getHandler posts work to it.
 * TaskManager may still lower its priority before the first task runs.
 */
public class WorkHandlerThread extends HandlerThread {
    private final Handler handler;

    public WorkHandlerThread(String name) {
        super(name);
        start();
        handler = new Handler(getLooper());
    }

    public Handler getHandler() {
        return handler;
    }
}
