/*
 * Deletes one key for a web-bridge "clear" action. It always removes the key from the unscoped
 * memory cache and shared preferences first. Only when a driver id is present does it also remove
 * the key from that driver's scope cache and preferences. The reply status is 1 when the scoped
 * removal ran. It is 0 when the request was null or the driver id was blank, even though the
 * unscoped copies are already gone by then.
 */
package com.dalveren.foody.driver.hybrid.bridge.datastore

import android.content.Context
import app.json.holder.WebViewHandler
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.react.module.helper.GADataStoreScopeHelper
import com.google.gson.annotations.SerializedName
import app.logging2.LogManager

class DSClearBridgeModule(context: Context) :
    WebViewHandler<DSClearBridgeModule.DataClearRequest, DSClearBridgeModule.DataClearResponse>(
        context,
        DataClearRequest::class.java,
        DataClearResponse::class.java
    ) {

    override fun getActionName(): String = "clear"

    override fun onBridgeCalled(request: DataClearRequest?) {
        LogManager.logDebug("bridge.clear") {
            "clear data for jsbridge. key=${request?.key}."
        }
        // A null request skips clear entirely, so no store is touched and the status is 0.
        val result = request?.let { clear(it.key) } ?: false
        respond(DataClearResponse.fromSuccess(result))
    }

    fun clear(key: String): Boolean {
        DataStore.memoryCache().remove(key)
        DataStore.preferences().edit().run {
            remove(key)
            apply()
        }
        // The early return leaves the unscoped deletes above in effect, so the unscoped copies are
        // gone even when the call reports failure.
        val driverId = getDriverId() ?: run {
            LogManager.logInfo("bridge.clear") {
                "clear data from datastore failed because driverId is null."
            }
            return false
        }

        val scope = GADataStoreScopeHelper.getOrCreateScope(driverId)
        scope.removeCached(key)
        scope.removePref(key)
        return true
    }

    /**
     * A blank user id maps to null, so logged-out state takes the failure path instead of creating
     * a scope keyed by an empty id.
     */
    fun getDriverId(): String? =
        LoginRepository.driverInfo.userIdAsString
            .let { if (it.isBlank()) null else it }

    data class DataClearRequest(
        @SerializedName("key") val key: String = ""
    )

    data class DataClearResponse(
        @SerializedName("status") val status: Int = 0
    ) {

        companion object {
            fun fromSuccess(success: Boolean) =
                if (success) DataClearResponse(1) else DataClearResponse(0)
        }
    }
}
