/*
 * Answers a web-bridge "load" action with one stored string. The driver's scope is searched first,
 * cached value before preference. The unscoped memory cache and then shared preferences are
 * searched when the driver id is blank or the scope holds neither.
 */
package com.dalveren.foody.driver.hybrid.bridge.datastore

import android.content.Context
import app.json.holder.WebViewHandler
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.react.module.helper.GADataStoreScopeHelper
import com.google.gson.annotations.SerializedName
import app.logging2.LogManager

class DSLoadBridgeModule(context: Context) :
    WebViewHandler<DSLoadBridgeModule.DataLoadRequest, DSLoadBridgeModule.DataLoadResponse>(
        context,
        DataLoadRequest::class.java,
        DataLoadResponse::class.java
    ) {

    override fun getActionName(): String = "load"

    override fun onBridgeCalled(request: DataLoadRequest?) {
        // A null request leaves value null, which becomes an empty string in the reply.
        val value = request?.let { load(it.key) }

        LogManager.logDebug("bridge.load") {
            "load data for jsbridge. key=${request?.key}, value=$value."
        }

        // An absent key and a stored empty string both reach the caller as empty data.
        respond(DataLoadResponse(value ?: ""))
    }

    fun load(key: String): String? {
        // try scoped datastore.
        val value = getDriverId()?.let { driverId ->
            GADataStoreScopeHelper.getOrCreateScope(driverId).run {
                // For example, with driver "42", a cached "a" wins over a stored preference "b".
                // If neither exists, the lookup continues with the unscoped stores.
                this.getCached(key) ?: this.getPref(key)
            }
        } ?: DataStore.memoryCache().get(key) ?: DataStore.preferences().getString(key, null)

        LogManager.logDebug("bridge.load") {
            "load data from datastore. key=$key, value=$value."
        }
        return value
    }

    fun getDriverId(): String? =
        LoginRepository.driverInfo.userIdAsString
            .let { if (it.isBlank()) null else it }

    data class DataLoadRequest(
        @SerializedName("key") val key: String = ""
    )

    data class DataLoadResponse(
        @SerializedName("data") val data: String = ""
    )
}
