package com.dalveren.react.sdk.view.protocol

import com.facebook.react.bridge.WritableMap

/**
 * A native screen's result as the map JS receives.
 */
interface WritableResult {
    fun getWritableMap(): WritableMap
}
