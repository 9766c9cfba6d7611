/*
 * Reads a DestinationQuota from a notification's custom_data JSON and forwards its consumedQuota
 * to React Native through RNEventEmitter. When custom_data is null or the parse gives null, it
 * logs and emits nothing.
 */
package com.dalveren.foody.driver.coreserver

import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.react.module.RNEventEmitter
import com.dalveren.protocol.action.Notification
import app.logging2.LogManager
import push.PushTarget
import push.handler.DestinationQuota

/**
 * 司机配额更新推送
 * tag:VN Driver App Turn Off DN In App
 *
 */
class VNDriveQuotaUpdatedProcessor : PushTarget {

    override fun onNotification(notification: Notification) {
        // The explicit TypeToken gives Gson the full target type for the conversion.
        val quota = notification.custom_data?.let {
            Gsons.instance.default.safelyFromJsonType<DestinationQuota>(
                it,
                QuotaTypeToken().type
            )
        }
        if (quota == null) {
            LogManager.logInfo(tag = TAG) { "onProcess() >>> parse quota failed." }
            return
        }

        LogManager.logDebug(tag = TAG) {
            "handleParsedPushMessage() >>> quota: ${quota.consumedQuota}"
        }

        // Only consumedQuota is forwarded; any other fields of the parsed quota are dropped here.
        RNEventEmitter.emitDestinationQuota(quota.consumedQuota)
    }

    override val tag: String = "VN Driver App Turn Off DN In App"

    /**
     * Subclassing TypeToken keeps DestinationQuota available at runtime, which a bare generic call
     * would lose to erasure.
     */
    class QuotaTypeToken : TypeToken<DestinationQuota>()

    companion object {
        private const val TAG = "VNDriveQuotaUpdatedProcessor"
    }
}
