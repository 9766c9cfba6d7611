// Stand-in for Firebase Crashlytics (not served by Maven Central; a cloud crash-report service): keeps
// the custom keys, the user id, the collection switch, log lines and recorded non-fatal exceptions in
// memory and writes them to logcat; nothing is sent anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public final Map<String, Object> customKeys = new ConcurrentHashMap<>();
    public volatile String userId = "";
    public volatile boolean collectionEnabled = true;
    public final List<String> logs = new CopyOnWriteArrayList<>();
    public final List<Throwable> recordedExceptions = new CopyOnWriteArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "collection enabled: " + enabled);
    }

    public void deleteUnsentReports() {
        Log.i(TAG, "unsent reports deleted");
    }

    public void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value == null ? "" : value);
    }

    public void setCustomKey(String key, boolean value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, long value) {
        customKeys.put(key, value);
    }

    public void log(String message) {
        logs.add(message);
        Log.i(TAG, "log: " + message);
    }

    public void recordException(Throwable throwable) {
        recordedExceptions.add(throwable);
        Log.w(TAG, "non-fatal recorded", throwable);
    }
}
