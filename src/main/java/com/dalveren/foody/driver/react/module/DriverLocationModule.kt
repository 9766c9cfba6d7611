/*
 * A React module that opens external map navigation for a delivery location sent from JavaScript
 * as JSON. Both methods parse the params into a DeliveryLocation and fall back to a default
 * instance when parsing returns null. The LocationExtentions call is then posted to the main
 * thread.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.ThreadUtils
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.foody.driver.location.LocationExtentions
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.dto.DeliveryLocation

@XReactModule("DriverLocation")
internal class DriverLocationModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {
    @ReactMethod
    fun openGoogleMap(params: String) {
        // A null parse result falls back to a default DeliveryLocation, so its default coordinates
        // are used.
        val dl = Gsons.gson.safelyFromJson(params, DeliveryLocation::class.java) ?: DeliveryLocation()
        ThreadUtils.runInMainThread {
            LocationExtentions.openGoogleMaps(dl.latitude, dl.longitude)
        }
    }

    @ReactMethod
    fun openMaps(params: String) {
        val dl = Gsons.gson.safelyFromJson(params, DeliveryLocation::class.java) ?: DeliveryLocation()
        ThreadUtils.runInMainThread {
            // Unlike openGoogleMap, this call also passes deliveryId along with the coordinates.
            LocationExtentions.navigateTo(dl.latitude, dl.longitude, dl.deliveryId)
        }
    }
}
