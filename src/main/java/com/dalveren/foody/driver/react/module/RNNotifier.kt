/*
 * Lets React Native report driver order events. Only finishing, cancelling or accepting an order
 * triggers DeliveriesHelper.refresh(); any other type and the params string are ignored.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule

@XReactModule("RNNotifier")
class RNNotifier(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    @ReactMethod
    fun notifyEvent(type: Int, params: String) {
        if (type == EventType.DRIVER_FINISH_ORDER.value ||
            type == EventType.DRIVER_CANCEL_ORDER.value ||
            type == EventType.DRIVER_ACCEPT_ORDER.value) {
            DeliveriesHelper.refresh()
        }
    }
}
