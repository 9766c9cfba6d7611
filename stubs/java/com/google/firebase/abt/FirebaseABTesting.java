// Stand-in for Firebase A/B Testing (com.google.firebase:firebase-abt, which the registry does not serve):
// one instance per origin service (e.g. Remote Config), holding the app context and the Analytics
// connector that experiments are reported through.
package com.google.firebase.abt;

import android.content.Context;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Provider;

public class FirebaseABTesting {
    private final Context appContext;
    private final Provider<AnalyticsConnector> analyticsConnector;
    private final String originService;

    public FirebaseABTesting(Context appContext, Provider<AnalyticsConnector> analyticsConnector, String originService) {
        this.appContext = appContext;
        this.analyticsConnector = analyticsConnector;
        this.originService = originService;
    }
}
