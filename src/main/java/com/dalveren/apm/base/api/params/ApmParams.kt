package com.dalveren.apm.base.api.params

/**
 * Who and where the app runs for, as the monitoring and tracking SDKs report it: the user's
 * country and region, the user id, the device id (username) and the app and React Native versions.
 */
data class ApmParams(
    val country: String? = null,
    val region: String? = null,
    val userId: String? = null,
    val username: String? = null,
    val appVersion: String? = null,
    val extraInfo: Map<String, Any>? = null,
    val rnSDKVersion: String? = null,
) {
    /** The device id: what the app passes as the username. */
    val deviceId: String?
        get() = username
}
