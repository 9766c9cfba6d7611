/*
 * Relays the outcome of an ongoing-order fetch done on the React Native side to the
 * OrderHistoryRedDotViewModel of the running MainActivity. The success call parses a JSON string
 * into OngoingOrderResult, passes its list on and settles the promise. The failure call takes no
 * data and no promise. Each call looks the view model up anew, so nothing is cached between calls.
 */
package com.dalveren.foody.driver.react.module

import androidx.lifecycle.ViewModelProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.im.business.OrderHistoryRedDotViewModel
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.logging2.LogManager

@XReactModule("OngoingOrder")
class OngoingOrderModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        const val MODULE_NAME = "OngoingOrder"
        private const val TAG = "OngoingOrderModule"
    }

    /**
     * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps these
     * defaults for absent keys. For example, params "{}" gives an empty list and the promise
     * resolves.
     */
    data class OngoingOrderResult(
        @SerializedName("ongoingOrders")
        val ongoingOrders: List<OngoingOrder> = emptyList()
    )

    data class OngoingOrder(
        @SerializedName("orderId")
        val orderId: String = "",
        @SerializedName("buyerId")
        val buyerId: String? = null,
        @SerializedName("receiverId")
        val receiverId: String? = null,
        @SerializedName("serviceType")
        val serviceType: Int? = null
    )

    /**
     * Yields null, after logging a warning, unless the current activity is a MainActivity that is
     * neither destroyed nor finishing. The provider is scoped to that activity, so repeated calls
     * share one view model while it lives.
     */
    private fun tryGetOrderHistoryViewModel(): OrderHistoryRedDotViewModel? {
        val activity = currentActivity
        return if (activity is MainActivity && !activity.isDestroyed && !activity.isFinishing) {
            ViewModelProvider(activity).get(OrderHistoryRedDotViewModel::class.java)
        } else {
            LogManager.logWarning(TAG) {
                "not met activity $activity"
            }
            return null
        }
    }

    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    fun onFetchOngoingOrderSuccess(params: String, promise: Promise) {
        val result = Gsons.getDefault().safelyFromJsonType<OngoingOrderResult>(
            params,
            object : TypeToken<OngoingOrderResult>() {}.type
        )
        // Rejects only on unparseable JSON or an explicit "ongoingOrders": null. When no view
        // model is available the promise still resolves, and the list is dropped with only the
        // warning logged.
        result?.ongoingOrders?.let { mapList ->
            tryGetOrderHistoryViewModel()?.onFetchOngoingOrdersSuccess(mapList)
            promise.resolve(null)
            Unit
        } ?: promise.reject(
            IllegalArgumentException("onFetchOngoingOrderSuccess failed: params is invalid.")
        )
    }

    @ReactMethod
    fun onFetchOngoingOrderFailed() {
        tryGetOrderHistoryViewModel()?.onFetchOngoingOrdersFailed()
    }
}
