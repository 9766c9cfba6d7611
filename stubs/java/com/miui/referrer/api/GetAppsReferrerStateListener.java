// Stand-in for the Xiaomi GetApps install-referrer library (not on Maven Central): the AppsFlyer SDK's listener
// type alone, so its classes load on the JVM. Without the library's client class the SDK skips that store's
// referrer, as on a device without it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
