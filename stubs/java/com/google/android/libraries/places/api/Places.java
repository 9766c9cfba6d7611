// Stand-in for the Places SDK entry point (not on Maven Central): remembers a non-empty API key it
// was initialized with; no Places service is reached from here.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        if (key != null && !key.isEmpty()) {
            apiKey = key;
        }
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
