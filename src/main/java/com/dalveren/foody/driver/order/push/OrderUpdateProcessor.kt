/*
 * Handles order-update pushes of type 113. After the base processor handles the parsed body, it is
 * cached as JSON while the app is in background, then passed to ChatDiff and followed by a
 * deliveries refresh. When ShowDialogConditionChecker reports its condition met, the cached body
 * is replayed to React Native as a JSON object and then cleared.
 */
package com.dalveren.foody.driver.order.push

import appstate.ActivityTracker
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.im.utils.ChatDiff
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.driver.react.module.RNEventEmitter
import com.google.gson.JsonObject
import app.json.parseJsonElement
import com.dalveren.apm.base.gson.toJson
import app.logging2.LogManager
import orderinfo.OrderUpdateInfo
import push.NotificationPushProcessor

object OrderUpdateProcessor : NotificationPushProcessor<OrderUpdateInfo>(),
    ShowDialogConditionChecker.OnConditionMetListener {

    override val pushType: Int = 113

    override val bodyClass = OrderUpdateInfo::class.java

    private val storage = createCacheStore()
    private var updateInfoJson by storage
    private const val TAG = "OrderUpdateProcessor"

    init {
        ShowDialogConditionChecker.addObserver(this)
    }

    override fun onConditionMet() {
        val jsonStr = updateInfoJson
        if (jsonStr.isNullOrEmpty() || jsonStr.isBlank()) {
            return
        }
        jsonStr.parseJsonElement()?.let {
            // asJsonObject requires the stored text to be a JSON object. Bodies written here come
            // from rawBody, which is a JsonObject, so that holds for them.
            RNEventEmitter.vnPushArrivedEvent(pushId, messageType, pushType, it.asJsonObject)
        }
        LogManager.logWarning(TAG) {
            "Read push body from sp $updateInfoJson."
        }
        // This is cleared even when parsing yields null, so a bad body is not replayed again.
        updateInfoJson = ""
    }

    override fun onRawBodyParsed(rawBody: JsonObject, msg: AbsWssPushProcessor<OrderUpdateInfo>.ParsedPushMessage) {
        // The typed body is read before super runs and is later given to ChatDiff.
        val body = msg.body
        super.onRawBodyParsed(rawBody, msg)
        // In background the body is cached and replayed in onConditionMet
        if (!ActivityTracker.isForeground) {
            updateInfoJson = rawBody.toJson()
            LogManager.logWarning(TAG) {
                "Write push body into sp $updateInfoJson."
            }
        }
        // Unlike the caching, ChatDiff and the refresh run for foreground and background pushes
        // alike.
        ChatDiff.handleBody(body)
        DeliveriesHelper.refresh()
    }
}
