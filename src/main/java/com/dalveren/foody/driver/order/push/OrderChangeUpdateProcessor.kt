/*
 * Handles order-change pushes of type 103. Every parsed raw body goes to the base processor, and
 * while the app is in background it is also cached as JSON. When ShowDialogConditionChecker
 * reports its condition met, the cached body is replayed to the React Native layer and cleared.
 */
package com.dalveren.foody.driver.order.push

import appstate.ActivityTracker
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.push.AbsWssPushProcessor
import com.dalveren.foody.driver.react.module.RNEventEmitter
import com.google.gson.JsonObject
import app.json.parseJsonElement
import com.dalveren.apm.base.gson.toJson
import app.logging2.LogManager
import notice.OrderNotice
import push.NotificationPushProcessor

object OrderChangeUpdateProcessor : NotificationPushProcessor<OrderNotice>(),
    ShowDialogConditionChecker.OnConditionMetListener {

    override val pushType: Int = 103

    override val bodyClass = OrderNotice::class.java

    private val storage = createCacheStore()
    /**
     * Holds the latest background body as JSON text. Each new background push overwrites it, so
     * only the most recent one is replayed.
     */
    private var updateInfo by storage

    init {
        // Registration happens once, when the object is first accessed, and no replay can happen
        // before then.
        ShowDialogConditionChecker.addObserver(this)
    }

    override fun getBodyText(body: OrderNotice): String =
        "foody://driver/rn/@shopee-rn/main/ORDER_DETAIL"

    override fun onConditionMet() {
        val jsonStr = updateInfo
        if (jsonStr.isNullOrEmpty() || jsonStr.isBlank()) {
            return
        }
        jsonStr.parseJsonElement()?.let {
            RNEventEmitter.vnPushArrivedEvent(pushId, messageType, pushType, it)
        }
        LogManager.logWarning(TAG) {
            "Read push body from sp $updateInfo."
        }
        // This is cleared even when parsing gives null, so an unparseable body is dropped rather
        // than retried. The log above reads the value before this reset.
        updateInfo = ""
    }

    override fun onRawBodyParsed(rawBody: JsonObject, msg: AbsWssPushProcessor<OrderNotice>.ParsedPushMessage) {
        super.onRawBodyParsed(rawBody, msg)
        // In background the body is cached and replayed in onConditionMet
        if (!ActivityTracker.isForeground) {
            updateInfo = rawBody.toJson()
            LogManager.logWarning(TAG) {
                "Write push body into sp $updateInfo."
            }
        }
    }

    private const val TAG = "OrderChangeUpdateProcessor"

}
