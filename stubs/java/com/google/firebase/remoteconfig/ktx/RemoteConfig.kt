// Stand-in for Firebase Remote Config's Kotlin helper (see FirebaseRemoteConfig): builds the settings
// from a block that sets the builder's properties.
package com.google.firebase.remoteconfig.ktx

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfigSettingsScope {
    var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60
}

fun remoteConfigSettings(init: RemoteConfigSettingsScope.() -> Unit): FirebaseRemoteConfigSettings {
    val scope = RemoteConfigSettingsScope().apply(init)
    return FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(scope.minimumFetchIntervalInSeconds)
        .build()
}
