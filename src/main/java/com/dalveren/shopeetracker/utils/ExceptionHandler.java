package com.dalveren.shopeetracker.utils;

/** Gets the tracker's own internal errors instead of them being thrown to the app. */
public interface ExceptionHandler {
    void onException(Throwable throwable);
}
