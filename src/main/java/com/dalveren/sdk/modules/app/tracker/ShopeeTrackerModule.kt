package com.dalveren.sdk.modules.app.tracker

/**
 * Where the SDK's tracking events go: a raw event (a tracker event object or its JSON) or an SDK
 * [TrackingEvent].
 */
interface ShopeeTrackerModule {
    fun logEvent(event: Any?)

    fun logTrackingEvent(event: TrackingEvent?)
}
