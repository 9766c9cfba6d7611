package com.dalveren.foody.driver.appsflyer

import app.logging2.LogManager
import appstate.AppContextHolder
import com.appsflyer.AppsFlyerLib

/**
 * Starts the AppsFlyer SDK and sends the driver's attribution events to it.
 */
object AppsflyerUtils {
    val instance get() = this

    private const val TAG = "AppsflyerUtils"

    // The app's AppsFlyer dev key is not part of the sources: put it here.
    private const val DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"

    fun init() {
        val context = AppContextHolder.context
        AppsFlyerLib.getInstance().init(DEV_KEY, null, context)
        AppsFlyerLib.getInstance().start(context)
    }

    fun trackEvent(eventName: String, eventValues: Map<String, Any>? = null) {
        LogManager.logDebug(TAG) { "[trackEvent] $eventName $eventValues" }
        AppsFlyerLib.getInstance().logEvent(AppContextHolder.context, eventName, eventValues)
    }

    fun logEvent(eventName: String, eventValues: Map<String, Any>?) = trackEvent(eventName, eventValues)
}
