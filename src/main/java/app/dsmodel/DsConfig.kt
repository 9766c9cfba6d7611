/*
 * Holds fixed downloader settings and reads the host app's version name from the package manager
 * when it is constructed. The endpoint URL is built in init from the build flavor and the
 * lowercased id type. The accessor methods hand these values to logging.
 */
package app.dsmodel

import android.content.Context
import android.provider.Settings
import android.util.Log
import java.util.Locale

/**
 * @param context used to read the host app's version name.
 */
class DsConfig(private val context: Context) {
    internal val fallbackLabel = "other"
    internal val environment = "test"
    internal val idType = "ID"
    internal val appName = "demo-app"
    internal val endpointUrl: String

    // app version helper
    internal var appVersion: String = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    /**
     * This is "live" only when environment is "live", so with "test" it resolves to "test".
     */
    internal val buildFlavor = if (environment == "live") "live" else "test"
    init {
        // With the current values the URL ends in "-test-id". Locale.ROOT keeps the lowercasing
        // independent of the device language.
        endpointUrl = "https://models.example/cdn/dsivcdn-$buildFlavor-${
            idType.lowercase(
                Locale.ROOT
            )
        }"
    }

    /**
     * This only writes to the log and sends nothing.
     */
    fun trackEvent(eventType: Int, dimensions: List<String>, values: List<Double>) {
        Log.i("dsmodeldownloader", "Tracking triggered with:\neventType - $eventType\ndimensions - $dimensions\nvalues - $values")
    }

    // The values the download logs and the log endpoints are keyed by
    fun deviceId(): String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    fun appVersion(): String = appVersion
    fun region(): String = idType
    fun environment(): String = environment
    fun hostApp(): String = appName
}
