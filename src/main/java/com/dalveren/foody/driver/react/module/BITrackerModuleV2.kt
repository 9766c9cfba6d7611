package com.dalveren.foody.driver.react.module

import com.dalveren.addon.bitracker.impl.BITrackerProvider
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod

/**
 * Exposed to JavaScript as "GAShopeeBITrackerV2": hands the page's BI user actions to the BI tracker.
 */
@XReactModule("GAShopeeBITrackerV2")
class BITrackerModuleV2(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    private val provider = BITrackerProvider()

    /** data: one user action as JSON text; resolves 1 once handed on. */
    @ReactMethod
    fun trackUserAction(data: String, promise: Promise) {
        provider.sendData(data)
        promise.resolve(1)
    }
}
