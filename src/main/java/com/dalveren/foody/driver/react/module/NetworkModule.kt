/*
 * Exposes a "Network" React Native module with three synchronous bridge methods that return the
 * network type, a network status value and the Wi-Fi IP address. Each method logs its value under
 * TAG before returning it.
 */
package com.dalveren.foody.driver.react.module

import app.logging2.LogManager
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.network.service.INetworkStatusService
import com.dalveren.apm.netquality.utils.NetworkUtils
import com.dalveren.foody.driver.tracker.nonbizapitracker.utils.NonBizNetworkStatusUtils
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule

@XReactModule("Network")
class NetworkModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getNetType(): Int {
        val netType = NonBizNetworkStatusUtils.getNetworkType()
        LogManager.logDebug(TAG) {
            "getNetType() >>> $netType"
        }
        return netType
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getStatus(): Int {
        // The status stays 0 when SpearServiceLoader has no INetworkStatusService or the service
        // has no networkStatus observable, so JavaScript cannot tell a missing service from a real
        // status of 0.
        var value = 0

        val service = SpearServiceLoader.getService(INetworkStatusService::class.java)
        if (service != null) {
            val observableInt = service.networkStatus
            if (observableInt != null) {
                value = observableInt.get()
            }
        }

        LogManager.logWarning(TAG) {
            "getStatus() >>> networkStatus[$value]"
        }
        return value
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getIpAddress(): String? {
        // A null result from NetworkUtils is passed to JavaScript as it is.
        val wifiIp = NetworkUtils.getWifiIp(AppContextHolder.getContext())
        LogManager.logDebug(TAG) {
            "getIpAddress() >>> $wifiIp"
        }
        return wifiIp
    }

    companion object {
        const val TAG = "NetworkModule"
    }
}
