// Stand-in for Firebase Crashlytics (not served by Maven Central; a cloud crash-report service): keeps
// the custom keys, the user id and the collection switch in memory and writes them to logcat; no
// crash report is recorded or sent anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public final Map<String, Object> customKeys = new ConcurrentHashMap<>();
    public volatile String userId = "";
    public volatile boolean collectionEnabled = true;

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
}
