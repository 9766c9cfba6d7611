/*
 * Writes a key and value for a web-bridge "save" action. The persist field picks the driver's
 * scope cache (0) or the scope preferences (1). Writes go only to the driver's scope, never to the
 * unscoped stores that load and clear also consult. A null request, any other persist value, or a
 * blank driver id each answer status 0 without writing anything.
 */
package com.dalveren.foody.driver.hybrid.bridge.datastore

import android.content.Context
import app.json.holder.WebViewHandler
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.react.module.helper.GADataStoreScopeHelper
import com.google.gson.annotations.SerializedName
import app.logging2.LogManager

class DSSaveBridgeModule(context: Context) :
    WebViewHandler<DSSaveBridgeModule.DataSaveRequest, DSSaveBridgeModule.DataSaveResponse>(
        context,
        DataSaveRequest::class.java,
        DataSaveResponse::class.java
    ) {

    override fun getActionName(): String = "save"

    override fun onBridgeCalled(request: DataSaveRequest?) {
        LogManager.logDebug("bridge.save") {
            "save data for jsbridge. persist=${request?.persist}, key=${request?.key}, data=${request?.data}."
        }

        // Without this guard the when below would dereference a null request.
        if (request == null) {
            respond(DataSaveResponse.fromSuccess(false))
            return
        }

        // For example, persist 2 falls to the else branch and is rejected rather than treated as
        // either store.
        when (request.persist) {
            0 -> save(request.key, request.data).let { respond(DataSaveResponse.fromSuccess(it)) }
            1 -> savePersistent(request.key, request.data).let { respond(DataSaveResponse.fromSuccess(it)) }
            else -> {
                LogManager.logInfo("bridge.save") { "Invalid persist value: ${request.persist}" }
                respond(DataSaveResponse.fromSuccess(false))
            }
        }
    }

    fun save(key: String, data: String): Boolean {
        // The return inside let leaves save immediately, so the failure log below runs only when
        // getDriverId gives null.
        getDriverId()?.let { driverId ->
            GADataStoreScopeHelper
                .getOrCreateScope(driverId)
                .putCached(key, data)
            LogManager.logDebug("bridge.save") {
                "save data to datastore success. key=$key, data=$data."
            }
            return true
        }

        LogManager.logInfo("bridge.save") {
            "save data to datastore failed because driverId is null."
        }
        return false
    }

    /**
     * Same flow as save, but the value goes to the scope's preference store instead of its cache.
     */
    fun savePersistent(key: String, data: String): Boolean {
        getDriverId()?.let { driverId ->
            GADataStoreScopeHelper
                .getOrCreateScope(driverId)
                .putPref(key, data)
            LogManager.logDebug("bridge.save") {
                "save persistent data to datastore success. key=$key, data=$data."
            }
            return true
        }

        LogManager.logInfo("bridge.save") {
            "save persistent data to datastore failed because driverId is null."
        }
        return false
    }

    fun getDriverId(): String? =
        LoginRepository.driverInfo.userIdAsString
            .let { if (it.isBlank()) null else it }

    /**
     * Every field has a default, so the class gets a no-argument constructor. A JSON body without
     * persist therefore keeps 0 and saves to the cache.
     */
    data class DataSaveRequest(
        @SerializedName("key") val key: String = "",
        @SerializedName("data") val data: String = "",
        @SerializedName("persist") val persist: Int = 0
    )

    data class DataSaveResponse(
        @SerializedName("status") val status: Int = 0
    ) {

        companion object {
            /**
             * Maps the boolean outcome to status 1 or 0 for the bridge reply.
             */
            fun fromSuccess(success: Boolean) =
                if (success) DataSaveResponse(1) else DataSaveResponse(0)
        }
    }
}
