package com.dalveren.sdk.modules.app.tracker

/**
 * An SDK tracking event; [type] names the tracker protocol it follows ("v2" or "v3").
 */
class TrackingEvent(val type: String? = null)
